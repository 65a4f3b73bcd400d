package com.ijunhai.sdk.common.util;

/** Stand-in for the Junhai SDK's configuration: it holds the game id the game is configured with. */
public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();
    private String gameId = "1001";

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }
}
