/*
 * Saves a row's open checkbox state. It sets bOpen on the plugin's GameDataSave and writes
 * asstr_open to config.xml under the plugin's libpath, keeping the other properties loaded from
 * that file. Rows without saved data pass a null saveData, and toggling them changes nothing.
 */
package com.pelvevik.hl.plug;

import android.widget.CompoundButton;

import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.GameDataSave;
import com.pelvevik.utils.Logger;

import java.io.FileOutputStream;
import java.util.Properties;

final class OpenCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final GameDataSave saveData;
	final PlugListAdapter adapter;

	OpenCheckListener(PlugListAdapter paramPlugListAdapter, GameDataSave paramGameDataSave) {
		this.adapter = paramPlugListAdapter;
		this.saveData = paramGameDataSave;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		if (this.saveData == null)
			return;
		this.saveData.bOpen = paramBoolean;
		String strFile = this.saveData.libpath + "/config.xml";
		Properties proPerties = AppConfig.loadProperties(strFile);
		proPerties.setProperty("asstr_open", String.valueOf(paramBoolean));
		try {
			// Opening with append false rewrites the whole file with the full property set. A
			// write error is only logged, while bOpen has already changed in memory.
			FileOutputStream fos = new FileOutputStream(strFile, false);
			proPerties.store(fos, "");
			fos.close();
		} catch (Exception e) {
			Logger.info("save config:" + e.toString());
		}
	}
}
