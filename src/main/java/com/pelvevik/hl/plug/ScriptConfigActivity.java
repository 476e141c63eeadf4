// Not finished: see the issue "Game assist tab and script config: scripts, assist packs and their settings"
package com.pelvevik.hl.plug;

import android.app.Activity;

public class ScriptConfigActivity extends Activity {
}
