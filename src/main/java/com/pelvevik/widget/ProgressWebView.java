/*
 * A WebView that adds a thin horizontal progress bar as a child and keeps it pinned to the visible
 * top while the page scrolls. It also installs page and chrome client objects built around this
 * view.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView
{
    ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        //在webView中用它自带的方法写一个“滚动条”
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A width of -1 fills the view, with a height of 10 px, placed at content position 0,0.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(-1, 10, 0, 0);
        this.progressBar.setLayoutParams(params);
        addView(this.progressBar);

        this.setWebViewClient(new PageClient(this));
        this.setWebChromeClient(new ChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int x, int y, int oX, int oY)
    {
        //把进度条“悬浮”在屏幕的顶部
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.progressBar.getLayoutParams();
        // Children move with the content, so the bar is set to the scroll offset. For example, at
        // a scroll y of 300 it is placed at y 300, which is the visible top.
        params.x = x;
        params.y = y;
        this.progressBar.setLayoutParams(params);
        super.onScrollChanged(x, y, oX, oY);
    }

}
