// Stand-in for the Unity engine's player activity, which the engine ships and this project can't have.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
