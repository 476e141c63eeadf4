package com.pelvevik.hl.plug;

import android.content.Intent;
import android.view.View;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;

final class ScriptButtonClickListener implements View.OnClickListener {
	final ScriptAdapter adapter;
	private final int position;
	private final AppInfo item;

	ScriptButtonClickListener(ScriptAdapter aThis, int position, AppInfo item) {
		this.adapter = aThis;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		int tag = ((Integer) v.getTag()).intValue();

		DownloadManager ins;
		if (tag == 3) {
			this.adapter.fragment.deleteScript(this.position);
			ins = DownloadManager.getInstance();
			ins.download(this.item.ver, this.adapter.fragment.scriptDir,
					this.adapter.fragment.downloadListener);
		} else if (tag == 0) {
			ins = DownloadManager.getInstance();
			ins.download(this.item.ver, this.adapter.fragment.scriptDir,
					this.adapter.fragment.downloadListener);
		} else if (tag == 1) {
			ins = DownloadManager.getInstance();
			ins.pause(this.item.ver);
		} else if (tag == 2) {
			String pack = this.item.packageName;
			if (!this.adapter.fragment.savedData.containsKey(pack)) {
				AppUtils.showShortToast("请先安装");
				return;
			}

			Intent intent = new Intent(this.adapter.fragment.getActivity(),
					ScriptConfigActivity.class);
			intent.putExtra("pack", this.item.packageName);
			intent.putExtra("name", this.item.appName);
			String ver = ((GameDataSave) this.adapter.fragment.savedData.get(pack)).plug_ver;
			intent.putExtra("ver", ver);
			StringBuilder sb = new StringBuilder();
			String pa = String.valueOf(this.adapter.fragment.scriptDir);
			sb.append(pa);
			sb.append("/");
			sb.append(this.item.packageName);
			intent.putExtra("scriptpath", sb.toString());
			this.adapter.fragment.startActivityForResult(intent, 10);
		}
	}
}
