/*
 * Shows a full-screen system-alert overlay that offers to download and install an APK from a fixed
 * URL. The constructor inflates the layout, sizes the window to the display, wires the buttons and
 * restores any earlier progress from DownloadManager. show and dismiss add and remove the root
 * view, guarded by the attached flag. A download click prepares a directory on external storage
 * and starts DownloadManager with DownloadProgressListener, whose callbacks post to uiHandler (a
 * DownloadHandler) so widget updates run on the handler's thread. The cancel button or a back-key
 * release ends the app through exitApp.
 */
package com.pelvevik.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.hl.ServiceManager;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.widget.HLProgressView;

import java.io.File;
import java.text.DecimalFormat;

public final class DownloadDialog implements View.OnClickListener{

	/**
	 * Static, so every dialog instance shares it; it is assigned in onClick and read by
	 * openInstaller to find the downloaded file.
	 */
	static String downloadDir = "";
	Button downloadButton;
	HLProgressView progressView = null;
	TextView sizeText;
	private WindowManager windowManager;
	private View rootView;
	private View dialogBox = null;
	private WindowManager.LayoutParams layoutParams;
	private Button cancelButton;
	/**
	 * True while rootView is added to the window manager, so show never adds it twice and dismiss
	 * never removes a view that is not attached.
	 */
	private boolean attached = false;
	String downloadUrl = "http://products.mgyun.com/api/downjump?productcode=romastersu&channelCode=YOUR_CHANNEL_CODE";
	/**
	 * Bound to the looper of the thread that builds the dialog; download callbacks go through it
	 * so widget changes happen on that thread.
	 */
	Handler uiHandler = new DownloadHandler(this);
	 DownloadListener listener = new DownloadProgressListener(this);
	private View.OnKeyListener keyListener = new DialogKeyListener(this);
	private View.OnClickListener noopClickListener = new EmptyClickListener(this);

	public DownloadDialog(Context context) {
		this.windowManager = ((WindowManager) context
				.getSystemService("window"));
		this.rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_downroot, null);
		this.dialogBox = this.rootView.findViewById(R.id.AlertDialog);

		// The root view must be focusable in touch mode to receive key events, otherwise the
		// back-key listener never fires.
		this.rootView.setFocusableInTouchMode(true);
		this.rootView.setOnKeyListener(this.keyListener);
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.gravity = Gravity.CENTER_VERTICAL;
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		this.windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
		// The overlay spans the whole display in pixels; show uses these sizes to centre the
		// dialog box inside it.
		this.layoutParams.width = localDisplayMetrics.widthPixels;
		this.layoutParams.height = localDisplayMetrics.heightPixels;
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		this.downloadButton = ((Button) this.rootView.findViewById(R.id.BtDown));
		this.cancelButton = ((Button) this.rootView.findViewById(R.id.BtCancel));
		this.sizeText = ((TextView) this.rootView.findViewById(R.id.tv_size));
		this.progressView = ((HLProgressView) this.rootView
				.findViewById(R.id.DownRoot));
		this.downloadButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		// Reset first so that a dialog with no earlier download starts from an empty bar.
		this.progressView.reset();

		DownloadManager localDownloadManager = DownloadManager.getInstance();
		// Sizes recorded for this URL by an earlier or running download; when the total is 0 or
		// less the bar and size text keep their defaults.
		int i = localDownloadManager.getTotalSize(this.downloadUrl);
		DownloadManager localDownloadManager2 = DownloadManager.getInstance();
		int j = localDownloadManager2.getDownloadedSize(this.downloadUrl);
		if (i > 0) {
			this.progressView.setMax(i);
			this.progressView.setProgress(j);
			this.sizeText.setText("文件大小: " + formatSize(i));
		}
	}

	/**
	 * Picks the largest unit the value reaches: from 1048576 up in M with one decimal, from 1024
	 * up in KB, positive values in B, and 0 or negative as 0KB. Examples: 1572864 gives 1.5M, 1536
	 * gives 1.5KB, 500 gives 500B.
	 */
	public static String formatSize(int paramInt) {

		String str = "0KB";
		if (paramInt >= 1048576) {
			DecimalFormat localDecimalFormat = new DecimalFormat("0.0");
			StringBuilder localStringBuilder2 = new StringBuilder(String
					.valueOf(localDecimalFormat
							.format(paramInt * 1.0D / 1048576.0D)));
			str = localStringBuilder2.append("M").toString();
		}

		else if (paramInt >= 1024) {
			DecimalFormat localDecimalFormat = new DecimalFormat("0.0");
			StringBuilder localStringBuilder1 = new StringBuilder(String
					.valueOf(localDecimalFormat
							.format(paramInt * 1.0D / 1024.0D)));
			str = localStringBuilder1.append("KB").toString();
		}

		else if (paramInt > 0) {
			StringBuilder localStringBuilder = new StringBuilder(
					String.valueOf(paramInt));
			str = localStringBuilder.append("B").toString();
		}
		return str;
	}

	/**
	 * Stops the app's services, then terminates the process; System.exit does not return normally.
	 */
	public static void exitApp() {
		ServiceManager.stopServices(AppUtils.getContext());
		System.exit(0);
	}

	/**
	 * Joins downloadDir with the file name DownloadManager gives the URL; a missing file returns
	 * silently, otherwise a VIEW intent typed as an Android package hands the file to the system
	 * installer.
	 */
	final void openInstaller() {
		String str = downloadDir;
		DownloadManager localDownloadManager = DownloadManager.getInstance();
		File localFile = new File(str,
				localDownloadManager.getFileName(this.downloadUrl));
		if (!(localFile.exists())) {
			return;
		}
		Intent localIntent = new Intent("android.intent.action.VIEW");
		// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, required when starting an activity from a
		// non-activity context.
		localIntent.setFlags(268435456);
		localIntent.setDataAndType(Uri.parse("file://" + localFile.toString()),
				"application/vnd.android.package-archive");
		AppUtils.getContext().startActivity(localIntent);
		return;
	}

	public final void show() {
		if (!(this.attached)) {
			RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.dialogBox
					.getLayoutParams();
			// Margins centre the box in the full-screen root, e.g. a 1080-pixel window and a
			// 600-pixel box give a left margin of 240.
			localLayoutParams.leftMargin = ((this.layoutParams.width - localLayoutParams.width) / 2);
			localLayoutParams.topMargin = ((this.layoutParams.height - localLayoutParams.height) / 2);
			// The view is added before the new margins are applied, then relaid out so they take
			// effect.
			this.windowManager.addView(this.rootView, this.layoutParams);
			this.dialogBox.setLayoutParams(localLayoutParams);
			this.windowManager.updateViewLayout(this.rootView,
					this.layoutParams);
		}
		this.attached = true;
	}

	public final void dismiss() {
		if (this.attached)
			this.windowManager.removeView(this.rootView);
		this.attached = false;
	}

	@Override
	public final void onClick(View view) {
		// Stays false unless storage is mounted and the directory already exists or mkdir
		// succeeds; false leads to the no-storage toast.
		boolean dirReady = false;
		if (view.getId() == R.id.BtDown) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				downloadDir = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "/hyxgq";
				File dir = new File(downloadDir);
				if (!dir.exists()) {
					// mkdir creates only the last path element and returns false if it cannot.
					dirReady = dir.mkdir();
				} else {
					dirReady = true;
				}
			}
			
		if (dirReady) {
			// The label changes at once; DownloadHandler replaces it when status messages arrive.
			this.downloadButton.setText("准备..");
			DownloadManager.getInstance().download(this.downloadUrl, downloadDir,
					this.listener);
		} else {
			AppUtils.showShortToast("没有sd卡或者sd卡不可用，无法下载");
		}
		}else if (view.getId() == R.id.BtCancel)
			  exitApp();


	}
}
