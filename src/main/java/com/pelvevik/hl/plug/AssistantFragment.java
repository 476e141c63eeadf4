// Not finished: see the issue "Game assist tab and script config: scripts, assist packs and their settings"
package com.pelvevik.hl.plug;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssistantFragment extends Fragment {
	List pluginList = new ArrayList();
	HashMap pluginMap = new HashMap();
	HashMap gameData = new HashMap();
	HashMap installedApps = new HashMap();
	String libDir = "";
	String tempDir = "";
	PlugListAdapter adapter = new PlugListAdapter(this);
	Handler handler = new AssistantMessageHandler(this);
	Dialog loadingDialog;
	PopupWindow popupWindow;

	static String formatSize(int size) {
		return size + "B";
	}

	static void updateButtons(int status, ItemViewHolder holder, boolean update) {
	}

	final void setLoadState(int state) {
	}

	final void updateProgress(int position, int progress, int speed) {
	}

	final void cancelDownload(int position) {
	}
}
