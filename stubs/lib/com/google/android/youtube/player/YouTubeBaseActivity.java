// Stand-in for the YouTube Android player's base activity (the player library is not served here): a plain
// platform Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
