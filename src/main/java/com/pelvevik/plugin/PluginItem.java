/*
 * Base class of every page in the plugin panel. Each constructor adds the instance to a static
 * list, which sendMessageTo and dispatchMessageTo search by exact class to deliver messages
 * through that instance's handler. The static target fields describe the game being worked on and
 * are shared by all pages. Subclasses implement activate, onPause and onMessage, and show their
 * content by swapping a view into the shared container.
 */
package com.pelvevik.plugin;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.utils.AppUtils;

import java.util.ArrayList;

/**
 * 插件抽象类
 *
 */
public abstract class PluginItem {

	protected static int targetPid = 0;
	protected static String targetName;
	protected static String targetPackage;
	private String title;
	private int iconRes = 0;
	/* 在此容器中展示内容 */
	protected ViewGroup container = null;
	protected int viewState = 0;
	private int loadCount = 0;
	/**
	 * This value is set only by the constructor. For example, HelpPlugin passes 9 and the two
	 * ScriptPlugin pages pass 5 and 10.
	 */
	public int order = 0;
	/**
	 * 保存所有插件实例
	 */
	private static ArrayList instances = new ArrayList();

	/**
	 * packageName goes to targetPackage and name to targetName. HelpPlugin reads targetName.
	 */
	protected static void setLastState(int pid, String packageName, String name) {
		targetPid = pid;
		targetName = name;
		targetPackage = packageName;
	}

	/**
	 * The pid of the game the pages work on: targetPid, looked up by the package targetPackage
	 * while it is 0. 0 when there is no game to work on.
	 */
	protected static int gamePid() {
		if (targetPid == 0)
			targetPid = AppUtils.getProcessPid(targetPackage);
		return targetPid;
	}

	public static void sendMessageTo(Class clazz, int what, int arg) {
		// 将消息转发到指定类型的插件
		PluginItem page = null;
		// The loop scans every instance and keeps the last match. When a class has two instances,
		// as ScriptPlugin does, the most recently constructed one gets the message.
		for (int i = 0; i < PluginItem.instances.size(); i++) {
			PluginItem p = (PluginItem) PluginItem.instances.get(i);
			if (p.getClass() == clazz) {
				page = (PluginItem) PluginItem.instances.get(i);
			}
		}

		// If no instance of the class exists, the message is dropped without notice.
		if (page != null) {
			Message msg = page.handler.obtainMessage(what,
					arg, 0);
			// The message is queued on the handler, not handled inside this call.
			page.handler.sendMessage(msg);
		}
	}

	public static void dispatchMessageTo(Class clazz, Message msg) {
		// 将消息转发到指定类型的插件
		PluginItem page = null;
		for (int i = 0; i < PluginItem.instances.size(); i++) {
			PluginItem p = (PluginItem) PluginItem.instances.get(i);
			if (p.getClass() == clazz) {
				page = (PluginItem) PluginItem.instances.get(i);
			}
		}

		// The given Message is sent as it is, and its target and fields are not changed here.
		if (page != null) {
			page.handler.sendMessage(msg);
		}
	}

	public PluginItem(int icon, int order, String title,
			ViewGroup container) {
		this.order = order;
		this.iconRes = icon;
		this.title = title;
		this.container = container;
		if (PluginItem.instances == null)
			PluginItem.instances = new ArrayList();
		if (PluginItem.instances != null)
			PluginItem.instances.add(this);
	}

	/**
	 * 接收转发给本插件的消息
	 */
	private Handler handler = new PluginItemHandler(this );

	/*
	 * 以下方法由子类实现
	 */
	public abstract boolean activate();

	/**
	 * 通知页面不再显示
	 */
	public abstract void onPause();

	/**
	 * Receives the messages sent to this page's class through sendMessageTo or dispatchMessageTo.
	 */
	public abstract void onMessage(Message msg);

	/**
	 * 使容器包含单个view
	 * 
	 */
	protected final void showView(View view) {
		// Removing first also detaches this view if it is already shown, because addView throws
		// for a child that still has a parent.
		container.removeAllViews();
		container.addView(view);
	}

	/**
	 * 使容器包含指定的view
	 */
	protected final void showViewWithParams(View rootView, LinearLayout.LayoutParams layoutParams) {
		// The container is cleared first for the same reason as in showView.
		container.removeAllViews();
		container.addView(rootView, layoutParams);
	}

	/**
	 * 访问本插件的图标的ID，如果是bundle则是-1
	 */
	public final int getIconRes() {
		return iconRes;
	}

	/**
	 * 获取标题
	 */
	public final String getTitle() {
		return title;
	}
}
