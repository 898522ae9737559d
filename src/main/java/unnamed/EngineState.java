package unnamed;

/**
 * Mutable engine settings shared with the event handler. mChannel is null outside a channel.
 */
public class EngineState {

    public int clientRole;
    public int videoProfile;
    public String mChannel;
    public int mUid;

    EngineState() {
    }

    public void clearChannelName() {
        mChannel = null;
    }
}
