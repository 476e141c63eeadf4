/*
 * On click, gets the share SDK instance for the activity using its shareApiKey. It shows the
 * default share panel with the activity's shareContent and shareImage, anchored at the window's
 * decor view.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.baidu.cloudsdk.social.share.SocialShare;

final class ShareClickListener implements View.OnClickListener{
    final PlugDesActivity activity;
    ShareClickListener(PlugDesActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void onClick(View view) {
		SocialShare share=SocialShare.getInstance(activity, activity.shareApiKey);
		View rootView = activity.getWindow().getDecorView(); // rootView是整个activity最外层布局

        // 展示出分享UI，参数1：分享控件最底部对应Activity的rootView；参数2：分享内容；参数3：分享UI样式。
		share.show(rootView, activity.shareContent, SocialShare.UIWidgetStyle.DEFAULT,activity.shareImage);
	}

}
