/*
 * Tests the script settings screen on the demo script unpacked into the app's files folder.
 * Settings are read from the screen's rows and written to `config.ini`, which the test reads back
 * with `IniConfig`. Messages that the activity posts through the `AppUtils` handler are copied
 * into `sent` so they can be checked after the main looper runs.
 */
package com.pelvevik.hl.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.archive.ArchiveUtils;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.IniConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScriptConfigActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> sent = new ArrayList<Message>();
	private File dir;
	private ScriptConfigActivity activity;

	@Before
	public void setUp() throws Exception {
		AppUtils.initWithHandler(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once it has been
				// handled.
				sent.add(Message.obtain(msg));
			}
		});
		dir = new File(app.getFilesDir(), "gamescript/com.example.game");
		// Unpacks the same script archive the stub server serves, so the screen finds its
		// `config.ini`.
		ArchiveUtils.extract("stubs/data/web/files/script_demo.zip", dir.getPath());
		Intent intent = new Intent(app, ScriptConfigActivity.class).putExtra("pack", "com.example.game")
				.putExtra("name", "Demo Game").putExtra("ver", "1.0.1").putExtra("scriptpath", dir.getPath());
		activity = Robolectric.buildActivity(ScriptConfigActivity.class, intent).setup().get();
	}

	private EditText setting(int row) {
		// Each row of the settings list is a horizontal layout whose second child is the value's
		// edit box; row 0 is loop and row 1 is delay.
		return (EditText) ((LinearLayout) ((LinearLayout) activity.findViewById(R.id.settingList)).getChildAt(row)).getChildAt(1);
	}

	private String saved(String key) throws Exception {
		// Reads the file fresh from disk, so only what was actually saved is seen.
		return (String) new IniConfig(new FileInputStream(new File(dir, "config.ini"))).getValue("config", key, null);
	}

	@Test
	public void aChangedSettingIsSavedInTheConfigFile() throws Exception {
		assertEquals("脚本:Demo Game", ((TextView) activity.findViewById(R.id.item_tvSubTitle)).getText().toString());
		assertEquals("3", setting(0).getText().toString());
		setting(1).setText("250");
		activity.findViewById(R.id.BtSave).performClick();
		assertEquals("250", saved("delay"));
		// Saving writes every setting, so the unchanged loop value of 3 is stored along with the
		// new delay.
		assertEquals("3", saved("loop"));
		// Save alone keeps the screen open; only use finishes it.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void useMakesItTheCurrentScriptAndReturns100() throws Exception {
		setting(0).setText("5");
		activity.findViewById(R.id.BtStart).performClick();
		// Use saves the edited settings first, then records the script in the saved preferences.
		assertEquals("5", saved("loop"));
		HashMap prefs = AppConfig.getSavedPrefs();
		assertEquals("com.example.game", prefs.get("script"));
		assertEquals("Demo Game", prefs.get("appname"));
		assertEquals(dir.getPath(), prefs.get("scriptpath"));
		assertEquals("1.0.1", prefs.get("ver"));
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// The message is posted, not sent at once, so the looper has to run before `sent` holds
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(301, sent.get(0).what);
		assertEquals(18, sent.get(0).arg1);
	}
}
