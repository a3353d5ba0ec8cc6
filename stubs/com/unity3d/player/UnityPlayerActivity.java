// Stand-in for Unity's player activity, which hosts the game's engine on a device. Here it is
// a plain Activity, so that the project's activity can run without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
