/*
 * Callback through which the game receives every login outcome as JSON.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface LoginListener {
    void onLoginResult(JSONObject result);
}
