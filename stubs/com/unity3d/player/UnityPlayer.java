// Stand-in for Unity's player: no game runs here, so each message sent to the game's scripts
// is logged (tag "Unity") for a run to show what the game received.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
