/*
 * Small network helpers built on ConnectivityManager, plus a background form POST to the report
 * URL.
 */
package com.pelvevik.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service or a missing active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 1 wifi, 2 mobile, 0 when there is no connection or another kind.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		// Other connected kinds, such as ethernet, also return 0.
		return 0;
	}

	/**
	 * Reads until end of stream and closes it. The whole byte buffer is decoded as UTF-8 only at
	 * the end, so a character split across two 4096-byte reads is still decoded intact.
	 */
	public static String readStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * Tells the service which device runs which script, on a thread of its own; a failed report
	 * is dropped.
	 */
	public static void reportDevice(Context context, String script) {
		String deviceId;
		try {
			deviceId = AppUtils.getDeviceId();
		} catch (SecurityException e) {
			// Without permission, the device id becomes null, and String.valueOf then sends the
			// text "null".
			deviceId = null;
		}
		// Final so the Runnable below can capture it. The values are built here, on the caller's
		// thread.
		final List params = new ArrayList();
		params.add(new BasicNameValuePair("device", String.valueOf(deviceId)));
		params.add(new BasicNameValuePair("script", String.valueOf(script)));
		params.add(new BasicNameValuePair("ver", Config.versionName));
		// Android does not allow network calls on the main thread, so the POST runs on a new
		// thread each call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(Config.reportUrl);
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// The response body is consumed so the connection is released. Nothing from
					// the reply is used.
					new DefaultHttpClient().execute(post).getEntity().consumeContent();
				} catch (Exception e) {
					Logger.info("report:" + e.toString());
				}
			}
		}).start();
	}
}
