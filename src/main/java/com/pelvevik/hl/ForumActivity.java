// Not finished: see the issue "Start and floating window: the app starts, checks root, and shows its floating frame over the game"
package com.pelvevik.hl;

import android.app.Activity;

public class ForumActivity extends Activity {
}
