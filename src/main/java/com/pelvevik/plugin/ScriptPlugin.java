/*
 * Page for running game scripts. activate reads the script name, app name, path and version from
 * AppConfig's saved preferences, or uses fixed test values after enableTestMode. It builds the
 * empty view and test view once, with ScriptClickListener on their buttons, and starts an
 * UpdateCheckTask. It returns true so that callers hide the grid. showWaitView puts a loading view
 * that names the app into the container. onMessage and onPause do nothing.
 */
package com.pelvevik.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppUtils;

import java.util.HashMap;

public final class ScriptPlugin extends PluginItem
{
	public HashMap scriptConfig = new HashMap();
	public HashMap scriptMap = null;
	View emptyView = null;
	TextView emptyText;
	View waitView = null;
	TextView waitText;
	View testView = null;
	boolean loaded = false;
	/**
	 * Bound to the looper of the thread that constructs the page.
	 */
	Handler uiHandler = new Handler();
	String scriptPath = "";
	String scriptName = "";
	String appName = "";
	String version = "";
	/**
	 * Set only by enableTestMode. PluginManager calls it on the order-10 page right after creating
	 * it.
	 */
	boolean testMode = false;

	public ScriptPlugin(int order, String title, ViewGroup container)
	{
		super( R.drawable.ico_script, order, title, container );
	}

	/**
	 * 启动性接口
	 */
	@Override
	public final boolean activate()
	{
		// The preferences are read on every activate, so a changed value takes effect the next
		// time the page opens.
		HashMap webTestConfig = AppConfig.getSavedPrefs();

		// 实际运行时传递进来的参数
		if ( testMode == false )
		{
			// A missing key gives null here. showWaitView turns an empty or null appName into "".
			this.scriptName = ((String) webTestConfig.get( "script" ));
			this.appName = ((String) webTestConfig.get( "appname" ));
			this.scriptPath = ((String) webTestConfig.get( "scriptpath" ));
			this.version = ((String) webTestConfig.get( "ver" ));
		}
		else
		{
			// 测试脚本运行流程, 脚本逻辑开发等
			this.scriptName = "com.pelvevik.hl";
			this.appName = "测试脚本";
			this.scriptPath = "/mnt/sdcard/hytemp";
			this.version = "1.0";
		}

		// 创建出几个界面
		if ( this.emptyView == null ) {
			this.emptyView = (LayoutInflater.from( AppUtils.getContext() )).inflate( R.layout.layout_script_empty, null) ;
			this.emptyText = ((TextView) this.emptyView.findViewById( R.id.empty ));
			this.emptyText.setOnClickListener( this.clickListener );
		}

		if (testView == null)
		{
			AppUtils.getContext();
			this.testView = ((LayoutInflater.from( AppUtils.getContext())).inflate( R.layout.layout_script_test, null) );
			this.testView.findViewById( R.id.runScript ).setOnClickListener( this.clickListener );
			Button capButton = (Button)this.testView.findViewById( R.id.cap );
			capButton.setOnClickListener( this.clickListener );
			((Button)this.testView.findViewById( R.id.testScript )).setOnClickListener( this.clickListener );
			Button switchButton = (Button)this.testView.findViewById( R.id.switchScript );
			// In test mode the capture button shows and the switch button hides. Otherwise both
			// keep their layout visibility.
			if ( this.testMode == true ) {
				capButton.setVisibility( View.VISIBLE );
				switchButton.setVisibility( View.GONE );
			}
			this.testView.findViewById( R.id.stopScript ).setOnClickListener( this.clickListener );
			this.testView.findViewById( R.id.scriptcfg ).setOnClickListener( this.clickListener );
			this.testView.findViewById( R.id.switchScript ).setOnClickListener( this.clickListener );
		}
		
		// Each activate starts a new task with no arguments.
		new UpdateCheckTask( this ).execute( new Integer[0] );
		return true;
	}

	/**
	 * This initializer runs during construction, so the listener is ready before any activate even
	 * though it is declared below.
	 */
	private View.OnClickListener clickListener = new ScriptClickListener( this );

	public final void enableTestMode()
	{
		this.testMode = true;
	}

	@Override
	public final void onMessage( Message msg )
	{
	}

	protected final void showWaitView()
	{
		// The wait view is inflated on first use and reused after that.
		if (waitView == null)
		{
			waitView = (LayoutInflater.from( AppUtils.getContext() )).inflate( R.layout.layout_wait, null);
			this.waitText = ((TextView) this.waitView.findViewById( R.id.wait_text ));
		}
		// TextUtils.isEmpty is also true for null, so a missing appname shows as "正在加载脚本".
		if (TextUtils.isEmpty( this.appName ) )
			this.appName = "";
		
		this.waitText.setText( ("正在加载" + this.appName + "脚本" ));
		showView( waitView );
	}

	@Override
	public final void onPause()
	{
	}
}
