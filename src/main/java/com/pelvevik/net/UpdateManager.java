/*
 * Coordinates the update check and download. startCheck starts CheckUpdateThread and a 60-second
 * CountdownThread. A newer server version leads through the handler to showUpdateTip, and
 * accepting the prompt opens the progress dialog and runs StorageCheckTask on a new thread. State
 * lives in package-private fields that the threads, listeners and UpdateHandler read and write
 * directly. The handler is created in the constructor, so the constructing thread needs a Looper.
 */
package com.pelvevik.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.pelvevik.utils.Logger;

public final class UpdateManager {
	/**
	 * Set by StorageCheckTask only when external storage is ready, and read by UpdateHandler to
	 * locate the APK.
	 */
	public static File downloadDir;
	private Dialog updateDialog;
	ProgressDialog progressDialog;
	Handler handler;
	
	/**
	 * Includes bytes saved by earlier attempts, since the resume loop starts counting from the
	 * local file length.
	 */
	int downloadedBytes;
	/**
	 * Parsed from the descriptor in bytes; showUpdateTip divides it by 1,000,000 to show MB.
	 */
	int apkSize;
	Context context;
	String apkFileName = "";
	
	//下载的url参数地址
	private String updateUrlParam = "";
	//下载进度
	int downloadPercent;
	
	//更新说明
	String updateNotes = "更新说明:";
	public String apkUrl = "";
	public String extraInfo = "";
	/**
	 * Only CancelDownloadListener sets this, and both download loops in StorageCheckTask read it.
	 */
	public boolean downloadCancelled = false;
	boolean forceUpdate = false;
	//发布的服务器版本号
	String serverVersion;
	//最低支持的终端版本号
	String minVersion;
	//下载线程
	private Thread downloadThread;
	public boolean storageReady;
	StoragePaths storage;
	/**
	 * Seconds left before the check times out. startCheck sets it to 60 and CountdownThread
	 * decrements it.
	 */
	int releaseCountdown=0;
	//检查流程是否已结束
	boolean checkDone = false;
	//检查更新完
	boolean checkFinished = false;
	/**
	 * When true, showUpdateTip skips the prompt and opens the download progress dialog directly.
	 */
	private boolean tipShown = false;
	//服务器端的md5校验码
	String serverMd5 = "";
	//md5校验次数
	int attemptCount = 0;
	/**
	 * One shared task instance; each startDownloadThread runs it on a new Thread.
	 */
	private Runnable storageCheckTask = new StorageCheckTask(this);;
	public UpdateManager(Context context) {
		Logger.info("show_update_tip2222 = "+tipShown);
		this.context = context;
		handler = new UpdateHandler(this);
	}

	/**
	 * GETs the descriptor with the current time and app version code appended. The timestamp makes
	 * each URL unique. Connect and read timeouts are 30 seconds each, and the method returns null
	 * on any exception.
	 */
	static String fetchUpdateInfo() {
		String result=null;
		DefaultHttpClient httpClient=null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpGet request = new HttpGet(Config.updateUrl+"&time="+System.currentTimeMillis()+"&sp="+Config.appVersionCode);
			httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response=httpClient.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != responseCode) {
				request.abort();
			}
			result=NetUtil.readStreamToString(response.getEntity().getContent());
		} catch (Exception e) {
			Logger.info("UpdateManager err:" + e.toString());
		} finally {
			if (httpClient != null) {
				// Shutting down the connection manager releases its connections after each check.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * True only when minVersion is greater than the installed version, meaning the installed build
	 * is below the supported minimum. Versions that cannot be parsed give false.
	 */
	boolean isNewerVersion() {
		boolean flag = false;
		try {
			if (Float.valueOf(minVersion).floatValue() > Float.valueOf(
					Config.versionName).floatValue()) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
	/**
	 * Each call creates a new progress dialog and a new download thread. Dismissing the dialog
	 * with the back key does not set downloadCancelled; only the cancel button does.
	 */
	void showDownloadProgress() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("示例版本更新");
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setButton("取消", new CancelDownloadListener(this));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		progressDialog.show();
		startDownloadThread();
	}

	boolean verifyApkMd5() {
		boolean res=false;
		try {
			// The count rises even if hashing throws, so failed hashes also count as attempts.
			attemptCount++;
			// Hashes the file at the external path and compares it with serverMd5, trimmed and
			// ignoring case. Any exception yields false.
			String file_md5 = Md5Util.md5OfFile(storage.rootPath
					+ apkFileName);
			Logger.info("updatemanager  file_md5 = "+file_md5+"  server_md5 = "+serverMd5);
			if(file_md5.trim().equalsIgnoreCase(serverMd5.trim())){
				res=true;
			}
			Logger.info("res = "+res);
		} catch (Exception e) {
			res=false;
		}
		return res;
	}

	/**
	 * Returns the content length from a GET with identity encoding, so the length is the raw file
	 * size. Returns 0 on a non-200 response or on any exception.
	 */
	int getRemoteFileSize() {
		int size = 0;
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(apkUrl)
					.openConnection();
			httpURLConnection.setConnectTimeout(3000);
			httpURLConnection.setRequestProperty("Accept-Encoding",
					"identity");
			httpURLConnection.setRequestMethod("GET");
			int responseCode = httpURLConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				size = httpURLConnection.getContentLength();
			} else {
				size = 0;
			}
		} catch (Exception e) {
			size = 0;
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return size;
	}
	
	public final void startCheck() {
		// forceUpdate and the countdown flags are reset on each call, so the check can be
		// repeated.
		forceUpdate = false;
			//更新url
		updateUrlParam = Config.updateUrl+"&time="+System.currentTimeMillis();
		//开启更新检查线程
		new CheckUpdateThread(this).start();
		//检查超时倒计时(秒)
		releaseCountdown = 60;
		// checkDone and checkFinished are cleared together with the 60-second countdown before
		// CountdownThread starts.
		checkDone = false;
		checkFinished =false;
		new CountdownThread(this).start();
	}

	public final void startUpdateDownload() {
		showDownloadProgress();
	}

	/**
	 * Shows the update prompt with a network-dependent message and the size in MB. Exceptions are
	 * ignored.
	 */
	public final void showUpdateTip() {
		try {
			Logger.info("show_update_tip1111 = "+tipShown);
			if (!tipShown) {
				int netWorkType = NetUtil.getNetworkType(context);
				// 获取当前网络状态
				String msg = "您没有网络连接";
				// 默认的是没有网络
				float fsize = this.apkSize / 1000000.0F;
				// 将apk大小换算为MB
				DecimalFormat localDecimalFormat = new DecimalFormat("#0.00");
				// Two decimals in MB; for example, an apkSize of 5,242,880 gives "5.24".
				String size = localDecimalFormat.format(fsize);
				// 得到以MB为单位的字符串
				switch (netWorkType) {
				//根据网络状态进行提示
				case 1:
					// Type 1 gets the WIFI text and 2 the mobile text. Any other type keeps the
					// no-network text.
					msg = "您现在处于WIFI网络模式中," + "\n" + "将要更新约" + size
							+ "MB" + "的程序包," + "\n";
					break;
				case 2:
					msg = "您现在处于2G/3G网络模式中," + "\n" + "将要更新约" + size
							+ "MB" + "的程序包," + "\n";
					break;
				}
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						context);
				localBuilder.setCancelable(false);
				localBuilder.setTitle("游戏版本更新");
				localBuilder.setMessage(msg + "更新后务必重启一次手机");
				localBuilder.setPositiveButton("立即更新",
						new StartDownloadListener(this));
				localBuilder.setNegativeButton("稍后再说",
						new ForceUpdateCancelListener(this));
				updateDialog = localBuilder.create();
				updateDialog.setCanceledOnTouchOutside(false);
				updateDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				updateDialog.show();
			} else {
				showDownloadProgress();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a new Thread on the shared StorageCheckTask each time; downloadThread keeps only the
	 * latest one.
	 */
	public final void startDownloadThread() {
		downloadThread = new  Thread(storageCheckTask);
		downloadThread.start();
	}
}
