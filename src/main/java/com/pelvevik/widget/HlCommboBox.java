/*
 * A compound control that pairs a text field with an image and can float a full-screen overlay
 * window holding a list panel. The constructor reads the hint, builds both views and fixes the
 * overlay's window parameters once. Clicks on the image go to a listener object built around this
 * widget. showList attaches the overlay and moves the panel under the control's screen position,
 * and closeList detaches it, so each showList must be matched by one closeList before the next.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.hl.R;
import com.pelvevik.hl.StyleableAttrs;
import com.pelvevik.utils.Logger;

public class HlCommboBox extends LinearLayout
{
    private String hint;
    private LayoutInflater inflater;

    private EditText editText;
    private ImageView imageView;
    View controlView;
    View popupView;
    View mainView = null;
    int state = 0;

    private int measuredHeight;
    private boolean expanded = false;
    WindowManager windowManager;
    WindowManager.LayoutParams popupParams;

    public HlCommboBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Index 0 of the styled array is read as the hint; if the attribute is absent the hint is
        // null. recycle returns the array to the shared pool, so it must not be read afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.attrs);
        hint = typedArray.getString(0);
        typedArray.recycle();

        context = getContext();
        inflater = LayoutInflater.from(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Inflated without a parent, so its size comes only from popupParams when it is added as
        // its own window.
        popupView = inflater.inflate(R.layout.layout_cblist, null);
        // The inner panel whose margins showList sets; its layout params must be RelativeLayout
        // params or the cast there fails.
        mainView = popupView.findViewById(R.id.mainView);
        popupView.setFocusableInTouchMode(true);
        // keyListener is already set here because field initializers run before the constructor
        // body, even though they appear below it.
        popupView.setOnKeyListener(keyListener);

        popupParams = new WindowManager.LayoutParams();
        popupParams.format = PixelFormat.RGBA_8888;
        popupParams.gravity = Gravity.CENTER_VERTICAL;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The overlay spans the whole display in pixels, which is why showList can use raw screen
        // coordinates as panel margins.
        popupParams.width = metrics.widthPixels;
        popupParams.height = metrics.heightPixels;
        popupParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        popupParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        // Inflated against this layout but not attached to it, then added below with -1
        // (MATCH_PARENT) for both width and height.
        controlView = inflater.inflate(R.layout.layout_cbctrl, this, false);
        editText = (EditText) controlView.findViewById(R.id.textView1);
        imageView = (ImageView) controlView.findViewById(R.id.imageView1);
        editText.setHint(hint);
        measuredHeight = controlView.getMeasuredHeight();
        imageView.setOnClickListener(clickListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        addView(controlView, params);
    }

    // Removes the popup list window
    void closeList()
    {
        Logger.info("close list");
        windowManager.removeView(popupView);
    }

    // Shows the popup list window positioned just below the control view
    void showList()
    {
        Logger.info("show list");
        controlView.getWidth();
        int height = controlView.getHeight();
        // Bottom edge of the control on the screen, e.g. top 40 plus height 60 gives 100, so the
        // list in the full-screen window starts just below it.
        int[] location = new int[2];
        controlView.getLocationOnScreen(location);
        int top = location[1] + height;
        int left = location[0];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // The window is attached first, then the panel margins are applied and the window is laid
        // out again so they take effect.
        windowManager.addView(popupView, popupParams);
        mainView.setLayoutParams(layoutParams);
        windowManager.updateViewLayout(popupView, popupParams);
    }

    private OnKeyListener keyListener = new KeyListener(this);
    private OnClickListener clickListener = new ClickListener(this);
}
