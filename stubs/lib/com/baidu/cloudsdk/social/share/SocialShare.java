// Stand-in for the Baidu social share SDK, which can't be had here.
// Not finished: see the issue "Plugin centre: plugin list with details and share, app list with install through the helper"
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

public class SocialShare {
	public enum UIWidgetStyle {
		DEFAULT
	}

	public static SocialShare getInstance(Context context, String apiKey) {
		return new SocialShare();
	}

	public void show(View rootView, String content, UIWidgetStyle style, String image) {
	}
}
