/*
 * Runs on the download thread to choose where the APK goes and to download it, reporting only
 * through the manager's handler. When external storage is mounted, writable and has room, it
 * resumes any partial file with an HTTP Range request and then checks the MD5. Otherwise it
 * downloads the whole file into the app's private files directory. Message 1 reports progress, 2
 * success, 3 to 6 storage states, and 7 failures, carrying the text to show.
 */
package com.pelvevik.net;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Message;

import com.pelvevik.utils.Logger;

final class StorageCheckTask implements Runnable {
	static final String NETWORK_ERROR = "由于您的网络异常,下载资源缺失,请重新下载!";
	final UpdateManager manager;
	
	StorageCheckTask(UpdateManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		int downloadSize = 0;
		HttpURLConnection localHttpURLConnection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream localInputStream = null;
		// A new StoragePaths is built on each run. This resets rootPath to the relative plugin
		// folder before the external root is prepended below; reusing the old one would prefix the
		// root twice.
		manager.storage = new StoragePaths(manager);
		StoragePaths storage = manager.storage;
		boolean res = false;
		// 获取sdcard路径状态
		String storageState = Environment.getExternalStorageState();
		int storageStatus;
		// The storage state maps to status codes: 1 mounted, 2 shared, 3 anything else.
		if (storageState.equals("mounted")) {
			storageStatus = 1;
		} else if (storageState.equals("shared")) {
			storageStatus = 2;
		} else {
			storageStatus = 3;
		}
		// 创建程序包的根目录
		if (1 == storageStatus) {
			storage.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ storage.rootPath;
			storage.downloadDir = new File(storage.rootPath);
			// Status 10 means the folder exists or was created. Status 20 means creation failed
			// and leads to message 5 below.
			if (!storage.downloadDir.exists() && !storage.downloadDir.mkdirs()) {
				storageStatus = 20;
			} else {
				storageStatus = 10;
			}
		}
		if (3 == storageStatus) {
			manager.handler.sendEmptyMessage(3);
			// 传送消息
			res = false;
		} else if (2 == storageStatus) {
			manager.handler.sendEmptyMessage(4);
			// 传送消息
			res = false;
		} else if (10 != storageStatus) {
			manager.handler.sendEmptyMessage(5);
			// 传送消息
			res = false;
		} else {
			res = true;
		}
		// storageReady also tells UpdateHandler which location to install from.
		manager.storageReady = res;
		// 返回sdcard的操作结果
		if (manager.storageReady) {
			// Stored in the static field so UpdateHandler can find the file when installing.
			UpdateManager.downloadDir = manager.storage.downloadDir;
			// 安装包下载的位置
			int remoteSize = 0;
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = statFs.getBlockSize();
			// blockSize is a long, so the product is computed without int overflow. For example,
			// 1,000,000 blocks of 4096 bytes gives 4,096,000,000. getRemoteFileSize returns 0 when
			// the request fails, which passes the space check.
			long fstoragesize = statFs.getAvailableBlocks() * blockSize;
			// 获取剩余空间大小
			int ffilesize = manager.getRemoteFileSize();
			// 获取远程文件大小
			if (fstoragesize >= ffilesize) {
				// 如果有可用空间
				try {
					// This is the second call to getRemoteFileSize, so it opens a second
					// connection.
					File file = new File(UpdateManager.downloadDir,
							manager.apkFileName);
					remoteSize = manager.getRemoteFileSize();
					// 获取远程文件大小
					downloadSize = (int) file.length();
					// 获取本地安装包大小
					localHttpURLConnection = (HttpURLConnection) new URL(
							manager.apkUrl).openConnection();
					// The local file length is the resume offset; a missing file gives 0. With
					// 400,000 bytes saved of a 1,000,000-byte file, the request asks for
					// "bytes=400000-999999". Identity encoding keeps the lengths in raw bytes.
					localHttpURLConnection.setDoInput(true);
					// 使用http连接进行读入
					localHttpURLConnection.setRequestMethod("GET");
					// get方法请求URL
					localHttpURLConnection.setUseCaches(false);
					// 不使用缓存
					localHttpURLConnection.setRequestProperty("Accept-Encoding",
							"identity");
					// 不压缩传输
					String sProperty = "bytes=" + downloadSize + "-"
							+ (remoteSize - 1);
					// 构造range
					localHttpURLConnection.setRequestProperty("Range",
							sProperty);
					// 设置range
					localHttpURLConnection.setConnectTimeout(10000);
					// 设置连接超时
					localHttpURLConnection.setReadTimeout(5000);
					// 设置读数据超时
					localHttpURLConnection.connect();
					// 连接
					int contentLength = localHttpURLConnection.getContentLength();
					// 获取服务器返回内容大小
					if (-1 != contentLength) {
						// 正确的连接后
						localInputStream = localHttpURLConnection.getInputStream();
						// 获取网络连接的输入流
						randomAccessFile = new RandomAccessFile(file, "rwd");
						// 获取本地文件输出流
						randomAccessFile.seek(downloadSize);
						// 定位至文件大小
						byte[] arrayOfByte = new byte[8192];
						int len = -1;
						// The file is opened in "rwd" mode and positioned at the saved length, so
						// new bytes are appended.
						int readSize = downloadSize;
						// Cancellation is tested only after a chunk has been written.
						do {
							len = localInputStream.read(arrayOfByte);
							// 读取数据
							if (len < 0) {
								break;
							}
							// contentLength is the remaining part, so progress is measured against
							// the full size. For example, 700,000 bytes read out of (600,000 +
							// 400,000) gives 70. The byte cast leaves 0 to 100 unchanged.
							readSize += len;
							// 已下载的大小
							manager.downloadedBytes = readSize;
							// 更新downloadsize
							manager.downloadPercent = ((byte) (int) ((float) readSize
									/ (contentLength + downloadSize) * 100.0F));
							// 计算下载进度
							manager.handler.sendEmptyMessage(1);
							// 交予handler更新进度条
							randomAccessFile.write(arrayOfByte, 0, len);
							// 写数据到输出流
						} while (!manager.downloadCancelled);
						// 未取消时继续循环
						randomAccessFile.close();
						// 关闭文件
						localInputStream.close();
						// 关闭输入流
					}
					// Nothing is reported after a cancel; the progress dialog was already closed
					// by CancelDownloadListener.
					if (!manager.downloadCancelled) {
						// 未取消的情况下
						boolean isSameMd5Code = manager.verifyApkMd5();
						// 取得MD5效验结果
						if (isSameMd5Code){
							manager.handler.sendEmptyMessage(2);
							// 更新成功
							Logger.info("updatemanager md5码是一样的");
						}
						else{
							Logger.info("updatemanager md5码不一样");
							String msg_err="";
							// verifyApkMd5 has just raised attemptCount. The first mismatch shows
							// NETWORK_ERROR; later mismatches show the second text.
							if(manager.attemptCount <= 1){
								msg_err = NETWORK_ERROR;
							}else{
								msg_err = "您的网络状况太差,建议在wifi环境下下载更新,或下载完整客户端直接安装!";
							}
							Message msg = new Message();
							msg.what =7;
							msg.obj = msg_err;
							manager.handler.sendMessage(msg);
						}
					}
				} catch (Exception exception2) {
					// Covers timeouts (10 s connect, 5 s read) and I/O errors. Each is reported as
					// message 7 unless the user cancelled.
					Logger.info("Exception e :"+exception2.toString());
					if (!manager.downloadCancelled)
						manager.handler.obtainMessage(7, NETWORK_ERROR).sendToTarget();
				} finally {
					try {
						if (null != randomAccessFile)
							randomAccessFile.close();
						if (null != localInputStream)
							localInputStream.close();
					} catch (Exception e) {
					}
					if (null != localHttpURLConnection)
						localHttpURLConnection.disconnect();
				}
				// Returning here skips the private-directory fallback after an external download
				// attempt, whatever its outcome.
				return;
			}
			//如果没有可用空间,安装包改在应用私有目录中
			manager.storageReady = false;
			// storageReady is cleared so UpdateHandler installs from the private files path.
			// Message 6 reports the lack of space.
			manager.handler.sendEmptyMessage(6);
		}
		//sdcard不可用或空间不足时,下载到应用私有目录
		FileOutputStream fout = null;
		// Reached when storage is shared, unmounted, not creatable, or too full. There is no Range
		// request here, so every attempt restarts from byte 0.
		try {
			// MODE_WORLD_READABLE lets the system package installer, which runs in another
			// process, read this private file.
			fout = manager.context.openFileOutput(manager.apkFileName,
					Context.MODE_WORLD_READABLE);
			//在应用私有目录中创建安装包文件
			localHttpURLConnection = (HttpURLConnection)  new URL(manager.apkUrl).openConnection();
			localHttpURLConnection.setDoInput(true);
			//使用http连接进行读入
			localHttpURLConnection.setUseCaches(false);
			//不使用缓存
			localHttpURLConnection.setRequestProperty("Accept-Encoding", "identity");
			//不压缩传输
			localHttpURLConnection.setConnectTimeout(10000);
			//设置连接超时
			localHttpURLConnection.setReadTimeout(5000);
			//设置读数据超时
			localHttpURLConnection.connect();
			//连接
			int downloadSize1 = localHttpURLConnection.getContentLength();
			//获取服务器返回内容大小
			if (-1 != downloadSize1) {
				//正确的连接后
				InputStream input = localHttpURLConnection.getInputStream();
				//获取网络连接的输入流
				byte[] bytes = new byte[2048];
				int len = -1;
				int readSize =0;
				// Progress is measured against the full length. For example, 512,000 of 2,048,000
				// bytes gives 25. Cancellation is checked after each write.
				while ((len = input.read(bytes)) >= 0) {
					//读取数据
					readSize += len;
					//已下载的大小
					manager.downloadPercent = (int) ((float) readSize
							/ downloadSize1 * 100.0F);
					//计算下载进度
					manager.handler.sendEmptyMessage(1);
					//交予handler更新进度条
					fout.write(bytes, 0, len);
					//写数据到输出流
					if(manager.downloadCancelled)	{
						//下载被取消
						break;
					}
				}
				fout.close();
				//关闭文件
				input.close();
				//关闭输入流
				
			}
			// This path does not check the MD5. Success only requires that the server reported a
			// content length.
			if(!manager.downloadCancelled){
				//未取消的情况下
				if (-1 != downloadSize1) {
					manager.handler.sendEmptyMessage(2);
					//更新成功
				} else {
					manager.handler.obtainMessage(7, NETWORK_ERROR).sendToTarget();
				}
			}
			
		}catch(Exception e1){
			if (!manager.downloadCancelled)
				manager.handler.obtainMessage(7, NETWORK_ERROR).sendToTarget();
		} finally {
			try {
				if (null != fout)
					fout.close();
			} catch (Exception e) {
			}
		}
	}
}
