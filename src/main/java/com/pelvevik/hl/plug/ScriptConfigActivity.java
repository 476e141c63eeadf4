package com.pelvevik.hl.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.IniConfig;
import com.pelvevik.utils.IniSection;
import com.pelvevik.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows a script (extras pack, name, ver, scriptpath) and the settings of the [config] section of
 * config.ini in its folder. Save writes them back; use also makes it the current script of the
 * frame's script page and returns 100, which closes the plugin centre.
 */
public class ScriptConfigActivity extends Activity implements View.OnClickListener {
	static final String SECTION = "config";
	String pack;
	String name;
	String ver;
	String scriptPath;
	File configFile;
	IniConfig config = new IniConfig();
	List settingEdits = new ArrayList();
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scriptconfig);
		Intent intent = getIntent();
		pack = intent.getStringExtra("pack");
		name = intent.getStringExtra("name");
		ver = intent.getStringExtra("ver");
		scriptPath = intent.getStringExtra("scriptpath");
		((TextView) findViewById(R.id.item_tvSubTitle)).setText("脚本:" + name);
		((TextView) findViewById(R.id.textVersion)).setText("版本:" + ver);
		configFile = new File(scriptPath, "config.ini");
		try {
			config = new IniConfig(new FileInputStream(configFile));
		} catch (Exception e) {
			Logger.info("script config:" + e.toString());
		}
		LinearLayout list = findViewById(R.id.settingList);
		IniSection section = config.getSection(SECTION);
		Map settings = section == null ? new HashMap() : section.getEntries();
		for (Iterator it = settings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			LinearLayout row = new LinearLayout(this);
			TextView label = new TextView(this);
			label.setText((String) entry.getKey());
			EditText edit = new EditText(this);
			edit.setTag(entry.getKey());
			edit.setText(entry.getValue().toString());
			row.addView(label);
			row.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			list.addView(row);
			settingEdits.add(edit);
		}
		findViewById(R.id.BtSave).setOnClickListener(this);
		findViewById(R.id.BtStart).setOnClickListener(this);
		// Opened from the frame's script page, the frame would cover this screen: fold it into the ball.
		handler.post(new ScriptConfigLoadRunnable(this));
	}

	/** Writes the settings shown into config.ini; false when it can't. */
	final boolean saveSettings() {
		if (settingEdits.isEmpty()) {
			return true;
		}
		for (int i = 0; i < settingEdits.size(); i++) {
			EditText edit = (EditText) settingEdits.get(i);
			config.setValue(SECTION, (String) edit.getTag(), edit.getText().toString());
		}
		try {
			config.save(new FileOutputStream(configFile));
			return true;
		} catch (Exception e) {
			Logger.error("script config:" + e.toString());
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		if (!saveSettings()) {
			AppUtils.showShortToast("保存失败");
		} else if (view.getId() == R.id.BtSave) {
			AppUtils.showShortToast("已保存");
		} else {
			AppConfig.saveScriptPrefs(ver, pack, name, scriptPath);
			setResult(100);
			finish();
		}
	}
}
