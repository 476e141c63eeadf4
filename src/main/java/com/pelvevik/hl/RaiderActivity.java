// Not finished: see the issue "Tool pages of the frame: memory search, speed, volume, key sprite, screenshot, anti-flash, script, extension apps, guides"
package com.pelvevik.hl;

import android.app.Activity;

public class RaiderActivity extends Activity {
}
