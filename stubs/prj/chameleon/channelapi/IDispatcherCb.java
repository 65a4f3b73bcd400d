package prj.chameleon.channelapi;

import org.json.JSONObject;

/** Stand-in for the channel SDK's result callback. */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
