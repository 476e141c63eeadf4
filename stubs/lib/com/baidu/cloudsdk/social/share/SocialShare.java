// Stand-in for the Baidu social share SDK, which can't be had here: show hands the content on to
// Android's own share chooser.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class SocialShare {
	public enum UIWidgetStyle {
		DEFAULT
	}

	private final Context context;

	private SocialShare(Context context) {
		this.context = context;
	}

	/** The API key is the SDK's own business; the chooser needs none. */
	public static SocialShare getInstance(Context context, String apiKey) {
		return new SocialShare(context);
	}

	/** Shares content as text and, when given, the image at its address, through the chooser. */
	public void show(View rootView, String content, UIWidgetStyle style, String image) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		if (image != null && image.length() > 0) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
		}
		context.startActivity(Intent.createChooser(send, null));
	}
}
