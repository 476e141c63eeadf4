/*
 * Performs the UI steps of the update flow on the thread whose Looper created it, while the worker
 * threads only post message codes. Code 1 updates the progress bar and 2 launches the installer.
 * Code 7 shows the download error dialog, and 50 and 70 show the forced-update exit prompt. Codes
 * 100 and 101 start the download or show the update prompt.
 */
package com.pelvevik.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import java.io.File;

final class UpdateHandler extends Handler {
	
	final UpdateManager manager;
	
	UpdateHandler(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// downloadPercent runs from 0 to 100, matching setMax(100) in showDownloadProgress.
			manager.progressDialog.setProgress(manager.downloadPercent);
			break;
		case 2:
			// The reference is cleared after dismissal, so a repeated message 2 skips the dismiss.
			if(manager.progressDialog != null){
				manager.progressDialog.dismiss();
				manager.progressDialog = null;
			}
			// The install location follows storageReady, matching where StorageCheckTask wrote the
			// file.
			if(manager.storageReady){
				File apkfile = new File(UpdateManager.downloadDir,manager.apkFileName);
				if (!apkfile.exists()) {
					return;
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. The
					// package-archive MIME type routes the file URI to the system installer.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
							"application/vnd.android.package-archive");
					manager.context.startActivity(intent);
				}
			}else{//安装包在应用私有目录中
				Intent installApkIntent = new Intent();
				installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				installApkIntent.setAction(Intent.ACTION_VIEW);
				installApkIntent.setDataAndType(Uri.parse("file://"+manager.context.getFilesDir().getAbsolutePath()+"/"+manager.apkFileName), 
						"application/vnd.android.package-archive");
				manager.context.startActivity(installApkIntent);
			}
			//强制更新时发送消息50
			if(manager.forceUpdate){
				// For a forced update, the exit-or-update prompt appears right after the installer
				// is launched.
				manager.handler.sendEmptyMessage(50);
			}
			break;
		case 7://异常信息提示框
			String err_msg = (String)msg.obj;
			AlertDialog.Builder download_err_builder = new AlertDialog.Builder(manager.context);
			download_err_builder.setCancelable(false);
			download_err_builder.setTitle("游戏资源更新");
			download_err_builder.setMessage(err_msg);
			download_err_builder.setPositiveButton("确定",new DeleteRetryListener(manager));
			// The exit button is offered only until one MD5 check has run. After that, the only
			// button is confirm, which deletes the file and exits through DeleteRetryListener.
			if(manager.attemptCount <= 1){
				download_err_builder.setNegativeButton("取消",new DeleteExitListener(manager));
			}
			Dialog download_err_dialog = download_err_builder.create();
			download_err_dialog.setCanceledOnTouchOutside(false);
			// TYPE_SYSTEM_ALERT lets the dialog appear even when context is not an Activity. It
			// requires the system alert window permission.
			download_err_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			download_err_dialog.show();
			break;
		case 50://forced update handed to the installer: while the old version runs, the same exit choice
		case 70://强制更新包,取消更新退出
			AlertDialog.Builder localBuilder2 = new AlertDialog.Builder(manager.context);
			localBuilder2.setCancelable(false);
			localBuilder2.setTitle("游戏版本更新");
			localBuilder2.setMessage("此次更新是强制更新,如果选择不更新将无法进入游戏,您确定不更新?");
			// Confirm quits the app; "update now" restarts the download through
			// RetryDownloadListener.
			localBuilder2.setPositiveButton("确定", new ExitAppListener(this));
			localBuilder2.setNegativeButton("立即更新", new RetryDownloadListener(this));
			Dialog localDialog2 = localBuilder2.create();
			localDialog2.setCanceledOnTouchOutside(false);
			localDialog2.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			localDialog2.show();
			break;
		case 100:
			manager.startUpdateDownload();
			break;
		case 101:
			manager.showUpdateTip();
			break;
		default:
			break;
		}
	}
};
