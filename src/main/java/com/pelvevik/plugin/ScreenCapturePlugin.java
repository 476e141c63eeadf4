package com.pelvevik.plugin;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

/**
 * 游戏截屏: the capture button hides the frame and has the helper capture the screen to sharePath
 * (message 310); when the helper has written it (306), the page shows the image and offers it to
 * share. The frame then stays hidden until the game shared from is in front again.
 */
public final class ScreenCapturePlugin extends PluginItem {
	public static String sharePath = "";
	private View rootView = null;
	private ImageView imageView;
	/** The package of the game whose screenshot is being shared, until it is in front again. */
	private String sharedFrom = null;

	public ScreenCapturePlugin(String title, ViewGroup container) {
		super(R.drawable.ic_capture, 7, title, container);
	}

	@Override
	public final boolean activate() {
		if (rootView == null) {
			rootView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_capture, null);
			imageView = (ImageView) rootView.findViewById(R.id.captureImage);
			rootView.findViewById(R.id.BtCapture).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.sendMessageWithArgs(310, 0);
				}
			});
		}
		showView(rootView);
		return true;
	}

	@Override
	public final void onPause() {
		// Called on each change of the app in front; the frame comes back as after the app's own screens.
		if (sharedFrom != null && sharedFrom.equals(AppUtils.getTopPackageName())) {
			sharedFrom = null;
			AppUtils.sendMessageWithArgs(301, 0);
		}
	}

	@Override
	public final void onMessage(Message msg) {
		if (msg.what == 306) {
			imageView.setImageBitmap(AppUtils.loadBitmap(sharePath));
			sharedFrom = targetPackage;
			AppUtils.shareWithImage(AppUtils.getContext(), "分享截图", "游戏截图", "我的游戏截图", sharePath);
		}
	}
}
