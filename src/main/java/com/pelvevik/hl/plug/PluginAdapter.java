/*
 * Binds the plugin list held by the activity to rows, filling each row from its PluginInfo plus
 * live figures that the download manager returns for the item's download URL. Download callbacks
 * reach PluginDownloadListener, which posts them to PluginHandler. That handler updates the
 * visible row directly with formatSize and updateButtons, the same helpers getView uses. Click
 * listeners created on each bind start, pause or install the item the row currently shows.
 */
package com.pelvevik.hl.plug;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

import java.text.DecimalFormat;

public final class PluginAdapter extends BaseAdapter {
	private ImageLoadingListener iconLoader = new ImageFadeListener();
	/**
	 * Shared by every download this adapter starts, so all progress flows to the one handler
	 * below.
	 */
	DownloadListener downloadListener = new PluginDownloadListener(this);
	/**
	 * Handler() binds to the looper of the constructing thread, so the adapter must be built on a
	 * thread with a looper, normally the UI thread, since the handler touches views.
	 */
	Handler handler = new PluginHandler(this);
	final AppDownActivity activity;

	public PluginAdapter(AppDownActivity activity) {
		this.activity = activity;
	}

	/**
	 * Turns a byte count into text with one decimal place: 1536 gives 1.5KB, 1048576 gives 1.0M,
	 * 500 gives 500B, and zero or negative counts give 0KB.
	 */
	static String formatSize(int size) {
		String sizeText = "0KB";
		if (size >= 1048576) {
			DecimalFormat df = new DecimalFormat("0.0");
			double dsize = size * 1.0D / 1048576.0D;

			sizeText = df.format(dsize) + "M";
		} else if (size >= 1024) {
			DecimalFormat df = new DecimalFormat("0.0");
			double dsize = size * 1.0D / 1024.0D;

			sizeText = df.format(dsize) + "KB";
		} else if (size > 0) {
			sizeText = size + "B";
		}

		return sizeText;
	}

	/**
	 * Shows exactly one of the three buttons: pause for states 1 and 2, install for state 4,
	 * download for any other state (8 is GONE, 0 is VISIBLE).
	 */
	static void updateButtons(int state, PluginDownViewHolder holder) {
		if ((state == 2) || (state == 1)) {
			holder.downButton.setVisibility(8);
			holder.installButton.setVisibility(8);
			holder.pauseButton.setVisibility(0);
		} else if (state == 4) {
			holder.downButton.setVisibility(8);
			holder.installButton.setVisibility(0);
			holder.pauseButton.setVisibility(8);
		} else {
			holder.downButton.setVisibility(0);
			holder.installButton.setVisibility(8);
			holder.pauseButton.setVisibility(8);
		}
	}

	/**
	 * Makes the same download call as the download button, but does not set the item's downloading
	 * flag or switch layouts.
	 */
	public final void startDownload(String url) {
		DownloadManager.getInstance().download(url, this.activity.downloadDir, this.downloadListener);
	}

	@Override
	public final int getCount() {
		return this.activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Child views are inflated and cached in a holder only for a new row; recycled rows reuse the
	 * holder from the tag, so every field below must be set on each call or values from another
	 * item remain.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PluginDownViewHolder holder;
		if (convertView == null) {
			holder = new PluginDownViewHolder(this.activity);
			Context context = AppUtils.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.plugin_item_down, null);
			holder.nameText = ((TextView) convertView.findViewById(R.id.item_tvSubTitle));
			holder.logoView = ((ImageView) convertView.findViewById(R.id.item_ivLogo));
			holder.versionText = ((TextView) convertView.findViewById(R.id.textVersion));
			holder.sizeText = ((TextView) convertView.findViewById(R.id.item_size));
			holder.downButton = ((Button) convertView.findViewById(R.id.btDownAndInstall));
			holder.pauseButton = ((Button) convertView.findViewById(R.id.btPause));
			holder.installButton = ((Button) convertView.findViewById(R.id.btInstall));
			holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progress_down));
			holder.progressText = ((TextView) convertView.findViewById(R.id.tv_pb));
			holder.speedText = ((TextView) convertView.findViewById(R.id.tv_speed));
			holder.staticInfoLayout = convertView.findViewById(R.id.laystaticinfo);
			holder.downInfoLayout = convertView.findViewById(R.id.laydowninfo);
			convertView.setTag(holder);
		} else {
			holder = (PluginDownViewHolder) convertView.getTag();
		}

		PluginInfo item = (PluginInfo) this.activity.items.get(position);
		holder.nameText.setText("插件名称:" + item.name);
		holder.versionText.setText("当前版本:" + item.version);
		// The size shown is the server's text as received, not formatSize output.
		holder.sizeText.setText("当前大小:" + item.size);
		this.activity.imageLoader.displayImage(item.logoUrl, holder.logoView,
				this.activity.displayOptions, this.iconLoader);

		// These figures come from the download manager by URL, so a row rebuilt after scrolling
		// shows the current progress of a download started earlier.
		int maxNum = DownloadManager.getInstance().getTotalSize(item.downloadUrl);
		int downNum = DownloadManager.getInstance().getDownloadedSize(item.downloadUrl);
		int speed = DownloadManager.getInstance().getSpeed(item.downloadUrl);

		holder.progressBar.setMax(maxNum);
		holder.progressBar.setProgress(downNum);
		String downStr = formatSize(downNum) + "//" + formatSize(maxNum);
		holder.progressText.setText(downStr);
		holder.speedText.setText(formatSize(speed) + "/s");

		int state = DownloadManager.getInstance().getStatus(item.downloadUrl);
		updateButtons(state, holder);
		if (item.installed) {
			holder.downButton.setText("已安装");
		} else {
			holder.downButton.setText("下载安装");
		}

		// The progress area stays visible while the item is flagged as downloading, even before
		// the manager knows a total, and whenever a total is known. Only an idle item with no size
		// falls back to the static info.
		if ((!item.downloading) && (maxNum <= 0)) {
			holder.downInfoLayout.setVisibility(8);
			holder.staticInfoLayout.setVisibility(0);
		} else {
			holder.downInfoLayout.setVisibility(0);
			holder.staticInfoLayout.setVisibility(8);
		}

		// New listeners on each bind tie the buttons to the item now shown, since the holder's
		// buttons may have served another position before.
		holder.downButton.setOnClickListener(new PluginDownloadClickListener(this, item, holder));
		holder.installButton.setOnClickListener(new PluginInstallClickListener(this, item));
		holder.pauseButton.setOnClickListener(new PluginPauseClickListener(this, item));

		return convertView;
	}
}
