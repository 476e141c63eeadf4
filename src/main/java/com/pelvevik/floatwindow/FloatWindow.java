package com.pelvevik.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.hl.MainActivity;
import com.pelvevik.hl.R;
import com.pelvevik.net.Config;
import com.pelvevik.plugin.PluginManager;
import com.pelvevik.task.CommandServer;
import com.pelvevik.task.IpcServer;
import com.pelvevik.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public final class FloatWindow {

	ImageView ballView = null;
	private View mainFrameLayout = null;
	View menuView = null, frameView = null;
	private View overlayView = null;
	View speedView = null;
	WindowManager windowManager = null;
	WindowManager.LayoutParams ballParams;
	private WindowManager.LayoutParams frameParams;
	/**
	 * 16 means nothing is attached by switchMode, 17 means the full frame, 18 means the floating
	 * ball and 21 means the overlay.
	 */
	int mode = 0;

	int rotation = 0;
	/**
	 * Stays -1 until selectProcess picks a pid.
	 */
	int targetPid = -1;

	/**
	 * -1 means no height has been captured yet. The first restoring layout pass records the XML
	 * height here.
	 */
	int savedHeight = -1;
	private ImageView menuButton;
	private ImageView qunButton;
	private ImageView backButton = null;
	private ImageView smallButton = null;

	String processName = "", packageName = "";// 当前连接状态
	PluginManager pluginManager = null;// 插件管理
	private Timer refreshTimer = null;// 刷新状态定时器
	TextView resetButton = null;
	private ImageView msgButton = null;
	boolean isShown = false;
	/**
	 * Set to 260 in initialize and multiplied by density, so it acts as a height in dp.
	 */
	float heightRatio = 0;

	Timer speedTimer = null;
	DownloadDialog downloadDialog;
	private MainActivity mainActivity = null;
	private TextView versionView = null;
	private LinearLayout pageLayout = null;

	Handler messageHandler = new ServiceMessageHandler(this);
	private Handler taskHandler = new ScriptResultHandler(this);
	private TimerTask refreshTask = new ForegroundWatcher(this);
	private View.OnKeyListener keyListener = new BackKeyListener(this);
	private View.OnClickListener clickListener = new MenuClickListener(this);
	private View.OnTouchListener touchListener = new MenuTouchListener(this);
	private View.OnTouchListener ballTouchListener = new DragTouchListener(this);

	// 选中目标进程并加载插件
	static void selectProcess(FloatWindow window, int pid, String pkgName) {
		// An empty app name falls back to a fixed label, so the title is never blank.
		window.processName = AppUtils.getAppLabel(pkgName);
		if (window.processName.length() == 0) {
			window.processName = "系统应用";
		}
		((TextView) window.frameView.findViewById(R.id.ProcessName))
				.setText(window.processName);
		window.targetPid = pid;
		window.packageName = pkgName;
		window.menuView.setVisibility(View.GONE);
		// The plugin manager is reset before attach, so the previous target's state is gone before
		// the new pid is attached.
		window.pluginManager.showPluginList();
		window.pluginManager.resetPlugins(window.targetPid, pkgName,
				window.processName);
	}

	static void showFrame(FloatWindow window) {
		window.switchMode(17);
		Message msg = new Message();
		msg.what = 1;
	}

	/**
	 * The ball moves only while attached. With CENTER gravity the origin is the screen centre, and
	 * x = width/2 pushes the ball to the right edge. For height 1920 and ratio 0.25, y = 480 - 960
	 * = -480, which is 480 px from the top.
	 */
	public void updateBallPosition(double ratio) {
		if (ballView.getParent() != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);

			ballParams.x = metrics.widthPixels / 2;
			ballParams.y = (int) (metrics.heightPixels * ratio)
					- metrics.heightPixels / 2;
			windowManager.updateViewLayout(ballView, ballParams);
		}
	}

	/**
	 * The view of the current mode is detached first. mode changes only for 16, 17 and 18; any
	 * other value just detaches.
	 */
	public void switchMode(int mode2) {
		if (mode == 17 && frameView.getParent() != null) {// 先关闭
			windowManager.removeView(frameView);
		}

		if (mode == 18 && ballView.getParent() != null) {// 先关闭
			windowManager.removeView(ballView);
		}

		if (mode == 21) {// 先关闭
			if (overlayView.getParent() != null) {
				windowManager.removeView(overlayView);
			}
			windowManager.removeView(overlayView);
		}
		if (mode2 == 18) {
			// The ball is added only when detached, because WindowManager throws on adding a view
			// that is already attached.
			if (mode != 18 || ballView.getParent() == null) {
				windowManager.addView(ballView, ballParams);
				mode = 18;
			}
		} else if (mode2 == 16) {
			mode = 16;
		} else if (mode2 == 17) {
			// Adding is always safe here: a previous mode of 17 removed the frame above.
			windowManager.addView(frameView, frameParams);
			mode = 17;
			// 19 matches neither 11 nor 20, so the saved height is restored.
			updateFrameLayout(19);
		}
	}

	// 初始化过程
	public void initialize(Context context) {
		heightRatio = 260.0f;
		Log.v("FloatWindow", "hight:" + heightRatio);
		mainActivity = new MainActivity();// 只是用 用完就扔！

		// 初始化
		AppUtils.initWithHandler(context, messageHandler);

		CommandServer.setHandler(messageHandler);
		IpcServer.getInstance(context).setHandler(taskHandler);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 全屏页面
		frameView = LayoutInflater.from(context).inflate(R.layout.layout_frame,
				null);
		// The frame has no FLAG_NOT_FOCUSABLE, so it takes focus and the key listener receives
		// back presses.
		frameView.setFocusableInTouchMode(true);
		frameView.setOnKeyListener(keyListener);
		frameView.setOnTouchListener(touchListener);
		// 全屏参数
		frameParams = new WindowManager.LayoutParams();
		frameParams.format = PixelFormat.RGBA_8888;
		frameParams.gravity = Gravity.CENTER_VERTICAL;
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// The size is taken at start-up. updateFrameLayout refreshes it after rotation.
		frameParams.width = metrics.widthPixels;
		frameParams.height = metrics.heightPixels;
		// TYPE_SYSTEM_ALERT needs the SYSTEM_ALERT_WINDOW permission.
		frameParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		frameParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		Log.i("FloatWindow", "density:" + AppUtils.getDensity() + ";" + metrics.xdpi
				+ ";" + metrics.ydpi);

		// 全屏点击事件
		pageLayout = (LinearLayout) frameView.findViewById(R.id.page);
		mainFrameLayout = frameView.findViewById(R.id.MainFrameLayout);
		mainFrameLayout.setOnTouchListener(touchListener);
		menuView = frameView.findViewById(R.id.MainFrameMenu);
		menuView.setVisibility(View.GONE);// 不想显示
		menuButton = (ImageView) frameView.findViewById(R.id.MainFrameMenuBtn);
		menuButton.setOnClickListener(clickListener);

		frameView.findViewById(R.id.MainFrameLog).setOnClickListener(
				clickListener);
		frameView.findViewById(R.id.MainFrameMenu_exit).setOnClickListener(
				clickListener);
		frameView.findViewById(R.id.MainFrameMenu_help).setOnClickListener(
				clickListener);
		frameView.findViewById(R.id.MainFrameMenu_Share).setOnClickListener(
				clickListener);
		frameView.findViewById(R.id.MainFrameMenu_reback).setOnClickListener(
				clickListener);

		// 背景版本号
		versionView = ((TextView) frameView.findViewById(R.id.MainFrameVersion));

		backButton = (ImageView) frameView.findViewById(R.id.BtBack);
		smallButton = (ImageView) frameView.findViewById(R.id.btsmall);
		msgButton = (ImageView) frameView.findViewById(R.id.btMsg);
		msgButton.setVisibility(View.GONE);
		msgButton.setOnClickListener(clickListener);
		smallButton.setVisibility(View.GONE);
		smallButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		backButton.setVisibility(View.GONE);
		qunButton = (ImageView) frameView.findViewById(R.id.MainFrameQunBtn);
		qunButton.setOnClickListener(clickListener);
		this.resetButton = ((TextView) frameView.findViewById(R.id.BtReset));
		resetButton.setOnClickListener(clickListener);

		this.speedView = frameView.findViewById(R.id.MainFrameSpeedView);
		frameView.findViewById(R.id.ItemBtnQun).setOnClickListener(
				clickListener);
		speedView.setVisibility(View.GONE);

		versionView.setText("晃游修改大师 " + Config.versionName);
		ballView = new ImageView(context);
		ballView.setOnTouchListener(ballTouchListener);
		ballView.setBackgroundResource(R.drawable.ic_tool);

		ballParams = new WindowManager.LayoutParams();
		// 1 is the constant value of PixelFormat.RGBA_8888, the same format as the frame.
		ballParams.format = 1;
		ballParams.alpha = 0.8f;
		// A 50 dp square, so density 3 gives 150 px.
		ballParams.width = (int) (AppUtils.getDensity() * 50);
		ballParams.height = (int) (AppUtils.getDensity() * 50);
		ballParams.gravity = Gravity.CENTER;
		ballParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Touches outside the ball reach the apps below, and keys are never taken.
		ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		downloadDialog = new DownloadDialog(context);
		refreshTimer = new Timer();// 定时刷新当前状态
		// Runs on the Timer thread, not the UI thread: first after 200 ms, then every 50 ms at
		// fixed rate.
		refreshTimer.scheduleAtFixedRate(refreshTask, 200, 50);// 延迟200ms启动
		rotation = windowManager.getDefaultDisplay().getRotation();// 记录当前方向

		LinearLayout plugliner = (LinearLayout) frameView
				.findViewById(R.id.hlplugliner);

		pluginManager = new PluginManager(pageLayout, (ViewGroup) frameView
				.findViewById(R.id.MainFrameChildLayout), plugliner);
	}

	// 服务结束: 停止跟随前台, 收起所有窗口
	public void destroy() {
		refreshTimer.cancel();
		switchMode(16);
		downloadDialog.dismiss();
	}

	// 因横版和竖版改变宽和高
	@SuppressLint("NewApi")
	public void updateFrameLayout(int showPlugin) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		frameParams.width = metrics.widthPixels;
		frameParams.height = metrics.heightPixels;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainFrameLayout
				.getLayoutParams();
		if (showPlugin == 11) {
			layoutParams.height = (int) (AppUtils.getDensity() * heightRatio);
		} else if (showPlugin == 20) {
			layoutParams.height = (int) (AppUtils.getDensity() * heightRatio);

		} else {
			if (savedHeight == -1) {
				savedHeight = layoutParams.height;
			} else {
				layoutParams.height = savedHeight;
			}
			// updateViewLayout throws for a view that is not attached.
			if (mode != 17)
				return;
		}
		// For a screen width of 1080 and a layout width of 900, leftMargin = 90.
		layoutParams.leftMargin = (frameParams.width - layoutParams.width) / 2;
		layoutParams.topMargin = (frameParams.height - layoutParams.height) / 2;
		// A plugin height stored here becomes the value that later restoring calls reapply.
		savedHeight = layoutParams.height;
		mainFrameLayout.setLayoutParams(layoutParams);
		windowManager.updateViewLayout(frameView, frameParams);
		// The reset button is only hidden here, never shown.
		if (frameView.findViewById(R.id.hlplugliner).getVisibility() == View.VISIBLE) {// 选择插件页面
			backButton.setVisibility(View.GONE);
			smallButton.setVisibility(View.VISIBLE);
			msgButton.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			smallButton.setVisibility(View.GONE);
			msgButton.setVisibility(View.GONE);
		}
	}

}
