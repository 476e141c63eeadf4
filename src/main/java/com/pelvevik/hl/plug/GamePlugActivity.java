/*
 * Builds a TabHost whose two tabs take their content from frame ids, puts the script and assist
 * fragments into those frames, and lets a radio group choose the tab.
 */
package com.pelvevik.hl.plug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.pelvevik.hl.R;

/**
 * The game-assist tab of the plugin centre: the script list and the assist pack list, switched by
 * the radio buttons above them.
 */
public class GamePlugActivity extends FragmentActivity {
	TabHost tabHost;
	String[] tabTags = { "script", "assist" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameplug);
		tabHost = findViewById(android.R.id.tabhost);
		// setup has to run before addTab when the TabHost is found by id in a layout.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(tabTags[0]).setContent(R.id.scriptTab));
		tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(tabTags[1]).setContent(R.id.assistTab));
		// Fragments are added only on a fresh start. After recreation the fragment manager
		// restores them, and adding them again would stack duplicates in each frame.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.scriptTab, new ScriptFragment())
					.add(R.id.assistTab, new AssistantFragment()).commit();
		}
		((RadioGroup) findViewById(R.id.tabGroup)).setOnCheckedChangeListener(new TabCheckListener(this));
		findViewById(R.id.BtBack).setOnClickListener(new CloseClickListener(this));
	}
}
