package prj.chameleon.channelapi.cbinding;

/** Stand-in for the channel SDK's account listener: told when the channel logs out by itself. */
public interface AccountActionListener {
    void onAccountLogout();
}
