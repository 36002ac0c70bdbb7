// Stand-in for play-services-games' GamesActivityResultCodes (not served): the result code a games
// screen (GamesScreenActivity) returns when the player signed out there.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
