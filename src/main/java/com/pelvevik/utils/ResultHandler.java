/*
 * Runs on the Looper of the thread that created the HttpTask and turns each status message into
 * one onResult call. Status 0 passes the bundle's "data" string. Statuses 1, 2 and 3 show a long
 * toast and pass that same fixed message instead of the bundle data. Any other code is ignored.
 */
package com.pelvevik.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	final HttpTask owner;

	ResultHandler(HttpTask task) {
		super();
		owner = task;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			Bundle bundle = message.getData();
			// data is non-null here because deliver turns a null result into status 3.
			String data = bundle.get("data").toString();
			owner.onResult(0, data);
		} else if (message.what == 1) {
			AppUtils.showLongToast("请先链接网络");
			owner.onResult(1, "请先链接网络");
		} else if (message.what == 2) {
			AppUtils.showLongToast("网络不给力，获取数据异常啊");
			owner.onResult(2, "网络不给力，获取数据异常啊");
		} else if (message.what == 3) {
			AppUtils.showLongToast("获取网络数据异常");
			owner.onResult(3, "获取网络数据异常");
		}
	}
}
