/*
 * Background body of an HttpTask request. When a network is available it performs a GET through
 * HttpTask.httpGet or a form-encoded POST, and it caches results in DataCache. When offline it
 * answers from that cache instead. Results reach the task through deliver with status 0 (data), 1
 * (offline, nothing cached), 2 (exception) or 3 (null result).
 */
package com.pelvevik.utils;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.pelvevik.cache.DataCache;
import com.pelvevik.net.NetUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
public final class RequestRunnable implements Runnable {
	final HttpTask callback;
	private String url;
	private List params;
	private boolean isPost;

	public RequestRunnable(HttpTask callback, String url, List params,
			boolean post) {
		this.callback = callback;
		this.params = null;
		this.url = null;
		this.isPost = false;
		this.url = url;
		this.params = params;
		this.isPost = post;
	}

	private void deliver(int status, String url, String result) {
		Message msg = callback.handler.obtainMessage();
		// a missing result is reported as status 3
		if (result == null)
			status = 3;
		msg.what = status;
		Bundle bundle = new Bundle();
		bundle.putString("data", result);
		msg.setData(bundle);
		// Caching comes after the null check, so a null result is never cached; cached data
		// delivered offline is written back unchanged.
		if (status == 0) {
			DataCache dataCache = DataCache.getInstance(AppUtils.getContext());
			dataCache.put(url, result);
		}
		msg.sendToTarget();
		return;
	}

	@Override
	public final void run() {
		if (NetUtil.isNetworkConnected(AppUtils.getContext()
				.getApplicationContext())) {
			if (!isPost) {
				// An online GET with a null url posts no message, so onResult is never called.
				if (url != null) {
					try {
						String result = HttpTask.httpGet(url);
						Log.v("appdebug", "get:" + url);
						deliver(0, url, result);
					} catch (Exception e) {
						// The exception text travels in the bundle, but ResultHandler shows and
						// passes its own message for status 2.
						deliver(2, url, e.toString());
					}
				}
			} else if (params != null && url != null) {
				// cache key: url with the query parameters appended
				String key = url + "?";
				// For url "u" and params a=1, b=2, the key is "u?a=1&b=2&": values are not
				// encoded, the trailing "&" is kept, and parameter order matters.
				for (Object object : params) {
					NameValuePair param = (NameValuePair) object;
					key += (param.getName() + "=");
					key += (param.getValue() + "&");
				}
				try {
					HttpPost httpPost = null;
					DefaultHttpClient httpClient = null;
					HttpResponse httpResponse = null;
					List nameValuePairs = null;
					HttpEntity entity = null;
					if (null == params)
						nameValuePairs = new ArrayList();
					else {
						nameValuePairs = params;
					}
					httpPost = new HttpPost(url);
					entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
					httpPost.setEntity(entity);
					httpClient = new DefaultHttpClient();
					httpResponse = httpClient.execute(httpPost);
					String result = null;
					// A non-200 reply has no result: status 3, not cached.
					if (httpResponse.getStatusLine().getStatusCode() == 200)
						result = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
					httpClient.getConnectionManager().shutdown();

					deliver(0, key, result);
				} catch (Exception e) {
					// Exceptions, including from building the form entity, are delivered under url
					// rather than key; status 2 is never cached.
					deliver(2, url, e.toString());
				}
			}
		} else if (isPost == false) {
			// The offline GET cache lookup uses the plain url, which is the key deliver used when
			// the GET succeeded.
			DataCache dataCache = DataCache.getInstance(AppUtils.getContext());
			String result = dataCache.get(url);
			if (result != null)
				deliver(0, this.url, result);
			else
				deliver(1, this.url, "null");

		} else {
			if (params != null && url != null) {
				// Built exactly like the online POST key, so only an earlier successful POST with
				// the same parameters in the same order can be served offline.
				String key = url + "?";
				for (Object object : params) {
					NameValuePair param = (NameValuePair) object;
					key += (param.getName() + "=");
					key += (param.getValue() + "&");
				}
				DataCache dataCache = DataCache.getInstance(AppUtils
						.getContext());
				String result = dataCache.get(key);
				if (result != null)
					deliver(0, key, result);
				else
					deliver(1, url, "null");
			} else {
				// Without params or url there is no cache key, so the request goes straight to
				// status 1.
				deliver(1, url, "null");
			}

		}

	}
}
