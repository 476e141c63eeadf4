/*
 * Confirm action of the download error dialog. It deletes the partial APK, then either restarts
 * the download or exits, depending on how many MD5 checks have run.
 */
package com.pelvevik.net;

import android.content.DialogInterface;

import java.io.File;

final class DeleteRetryListener implements android.content.DialogInterface.OnClickListener{
	final UpdateManager manager;
	
	DeleteRetryListener(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		 // attemptCount grows by one per verifyApkMd5 call. After at most one check, a fresh
		 // download is started. After two or more, the process exits. Errors that never reached
		 // the MD5 check leave the count unchanged.
		 if(manager.attemptCount <= 1){//如果是第一次下载提示,删除文件,新开线程重新下载
	    	    File tempFile = new File(manager.storage.rootPath
						+ manager.apkFileName); //定义删除的文件
				if (tempFile.exists()) {
					tempFile.delete();
				}
				// Only a new download thread is started here; the progress dialog is not
				// recreated.
				manager.startDownloadThread();
	     }else if(manager.attemptCount > 1){//如果是第二次下载提示,删除文件,退出游戏
	    	 File tempFile = new File(manager.storage.rootPath
						+ manager.apkFileName); //定义删除的文件
				if (tempFile.exists()) {
					tempFile.delete();
				}
				System.exit(0);
	     }
	}
}
