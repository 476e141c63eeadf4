/*
 * Base for HTTP requests that run on a new background thread and report back through onResult. The
 * constructor binds a ResultHandler to the task. RequestRunnable performs the request, then posts
 * a status message that the handler turns into an onResult call.
 */
package com.pelvevik.utils;

import android.os.Handler;

import java.io.IOException;
import java.util.List;

import com.pelvevik.cache.DataCache;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class HttpTask {
	Handler handler;

	public HttpTask() {
		// The no-argument Handler constructor binds to the current thread's Looper, so a task must
		// be created on a thread with a Looper, and onResult runs there.
		handler = new ResultHandler(this);
	}

	public abstract void onResult(int status, String content);

	public static String httpGet(String url) throws IOException {
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpGet);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// On a non-200 reply the cached body for this exact url is returned, which may be null;
		// RequestRunnable.deliver reports null as status 3.
		if (statusCode != HttpStatus.SC_OK) {
			httpClient.getConnectionManager().shutdown();
			// fall back to the cached response
			DataCache dataCache = DataCache.getInstance(AppUtils.getContext());
			return dataCache.get(url);
		}
		String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Each call starts a new thread; nothing limits concurrent requests.
	 */
	public void getAsync(String url) {
		Thread thread = new Thread(new RequestRunnable(this, url, null, false));
		thread.start();
	}

	public final void postAsync(String postUrl, List params) {
		Thread thread = new Thread(new RequestRunnable(this, postUrl, params,
				true));
		thread.start();
	}
}
