package com.pelvevik.hl.plug;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the assist packs of the games (attach_type=help). A finished download is unpacked into
 * libDir/&lt;package&gt; and recorded in the game list; a long press cancels or uninstalls.
 */
public class AssistantFragment extends Fragment implements View.OnClickListener {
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
	DownloadListener downListener = new AssistantDownListener(this);
	ListView listView;
	View noneTipView;
	View waitView;

	static String formatSize(int size) {
		return ScriptFragment.formatSize(size);
	}

	/**
	 * Status 1 or 2 shows pause (tag 1), 4 shows open (tag 2) or update (tag 3); any other status
	 * shows install (tag 0), which resumes a paused download.
	 */
	static void updateButtons(int status, ItemViewHolder holder, boolean update) {
		if (status == 1 || status == 2) {
			holder.installButton.setTag(1);
			holder.installButton.setText("暂停");
		} else if (status == 4) {
			holder.installButton.setTag(update ? 3 : 2);
			holder.installButton.setText(update ? "更新" : "打开");
		} else {
			holder.installButton.setTag(0);
			holder.installButton.setText(status == 3 ? "继续" : "安装");
		}
	}

	// 0: hide both, 1: show loading view, 3: show empty tip
	final void setLoadState(int state) {
		noneTipView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
		waitView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
	}

	/** Rebinds the row of position while it is on screen, with the progress and speed given. */
	final void updateProgress(int position, int progress, int speed) {
		int first = listView.getFirstVisiblePosition();
		if (position < first || position > listView.getLastVisiblePosition()) {
			return;
		}
		View row = adapter.getView(position, listView.getChildAt(position - first), listView);
		ItemViewHolder holder = (ItemViewHolder) row.getTag();
		holder.progressBar.setProgress(progress);
		holder.progressText.setText(formatSize(progress) + "//" + formatSize(holder.progressBar.getMax()));
		holder.speedText.setText(formatSize(speed) + "/s");
	}

	/**
	 * Stops the download of position and forgets it; an installed pack loses its folder and its
	 * record in the game list.
	 */
	final void cancelDownload(int position) {
		AppInfo info = (AppInfo) pluginList.get(position);
		DownloadManager.getInstance().cancelDownload(info.downloadUrl);
		GameDataSave saved = (GameDataSave) gameData.remove(info.packageName);
		if (saved != null) {
			AppUtils.deleteDirectory(saved.libpath);
			AppConfig.saveGameList();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Tapping the empty tip loads the list again.
		new LoadPlugListTask(this).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_assist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noneTipView = view.findViewById(R.id.noneTip);
		waitView = view.findViewById(R.id.Wait);
		listView = view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		noneTipView.setOnClickListener(this);
		String files = AppUtils.getContext().getFilesDir().getAbsolutePath();
		libDir = files + "/gameplug";
		tempDir = files + "/gameplug_temp";
		DownloadManager.getInstance().setDefaultListener(downListener);

		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_listpop, null);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		listView.setOnItemClickListener(new ItemSelectListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this, layout));

		// Inside the plugin centre's tab the dialog needs the tab activity's window.
		Activity owner = getActivity().getParent() == null ? getActivity() : getActivity().getParent();
		loadingDialog = ProgressDialog.show(owner, null, "正在加载");
		new LoadPlugListTask(this).execute();
	}
}
