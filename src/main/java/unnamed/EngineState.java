package unnamed;

/**
 * Mutable engine settings shared with the event handler. channelName is null outside a channel.
 */
public class EngineState {

    public int clientRole;
    public int videoProfile;
    public String channelName;
    public int profile;

    EngineState() {
    }

    public void clearChannelName() {
        channelName = null;
    }
}
