/*
 * Notifications for a user going offline, a video size change and a successful channel join.
 */
package unnamed;

public interface RtcEventCallback {

    void onUserOffline(final int uid, int reason);

    void onVideoSizeChanged(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);
}
