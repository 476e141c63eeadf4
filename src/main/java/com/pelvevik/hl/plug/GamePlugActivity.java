// Not finished: see the issue "Game assist tab and script config: scripts, assist packs and their settings"
package com.pelvevik.hl.plug;

import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

public class GamePlugActivity extends FragmentActivity {
	TabHost tabHost;
	String[] tabTags = { "script", "assist" };
}
