/*
 * Hosts four tabs, each showing a plugin or app activity, and switches between them from four
 * custom channel views. onCreate sets AppUtils.running and sends a message (what 301, arg1 16)
 * through AppUtils before super.onCreate. It then adds the tabs and routes clicks on all four
 * channel views to onClick. onClick resets every icon, selects the matching tab by tag and
 * highlights that tab's icon. An extra "script" equal to 1 opens the game-assist tab by simulating
 * a click. Back needs a second press within 2000 ms to go through, and finish clears the running
 * flag, saves the game list and stops and releases downloads.
 */
package com.pelvevik.hl.plug;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppUtils;

import org.apkplug.app.FrameworkInstance;

public class PluginActivity extends TabActivity implements OnClickListener
{
	
	/**
	 * These tag strings are the keys for both addTab and setCurrentTabByTag, so a tab can only be
	 * selected by the same string it was added with.
	 */
	public static String appDownTag = "appdown";
		public Intent plugDownIntent;
		public Intent appDownIntent;
		public Intent panelIntent;
		public static String plugDownTag = "plugdown";
		public static String panelTag = "panel";
		public static String gamePlugTag = "gameplug";
		public Intent gamePlugIntent;
			/**
			 * tabHost and instance are static and are overwritten by each onCreate, so they refer
			 * to the latest activity.
			 */
			public static TabHost tabHost;
			public static PluginActivity instance;
			public ImageView plugIcon;
			public ImageView gameIcon;
			public ImageView manageIcon;
			public ImageView assistIcon;
			public View channel3View = null;
			public View channel1View = null;
			public View channel2View = null;
			public View channel4View = null;

			public Handler tabHandler = new PluginActivityHandler(this);
			
			/**
			 * Event time of the last back press that showed the toast. It starts at 0.
			 */
			long lastBackTime = 0;

			public FrameworkInstance frameworkInstance = null;
	/**
	 * 创建选项卡
	 * @param tag 索引
	 * @param name 名字
	 * @param icon 图标
	 * @param intent 要绑定的意图
	 */
	 private TabHost.TabSpec createTabSpec(String tag, String name, int icon, Intent intent)
	 {
	     return tabHost.newTabSpec(tag).setIndicator(name, getResources().getDrawable(icon)).setContent(intent);
	 }   
	  



	 @Override
	public  boolean dispatchKeyEvent(KeyEvent event) {
         // Only the first down event of a back press is intercepted; repeats and the up event take
         // the default path.
         if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0))
         { 
	       		// For example, a press at 10000 ms shows the toast and records 10000. A press at
	       		// 11500 is within 2000 ms and passes through to normal back handling. A press at
	       		// 12500 would instead show the toast again.
	       		if (event.getEventTime() - lastBackTime < 2000)
             {
	       			return super.dispatchKeyEvent(event);
             }
             else
             {
            	 
            	 Toast.makeText(this,"再按一次返回修改器",Toast.LENGTH_SHORT).show();
                 lastBackTime = event.getEventTime();
                 
                 return true;
             }
         }
         return super.dispatchKeyEvent(event);
			}

	 @Override
	public void finish() {
		AppUtils.running = false;
		
		AppConfig.saveGameList();
		DownloadManager.stop();
		DownloadManager.release();
		
		super.finish();
	}

	 @Override
	public void onClick(View view)
	 {
		 // All four icons are reset first, so at most one is highlighted afterwards. A view id
		 // that matches no case leaves every icon unselected.
		 plugIcon.setImageResource(R.drawable.tab_plug);
			manageIcon.setImageResource(R.drawable.tab_manage);
	 	gameIcon.setImageResource(R.drawable.tab_game);
	 	assistIcon.setImageResource(R.drawable.ico_assist);
	 	switch (view.getId())
		 {
		 	
		 case R.id.channel1:
		 		tabHost.setCurrentTabByTag(panelTag);
			 	manageIcon.setImageResource(R.drawable.tab_manage_p);
		 	break;
		 case R.id.channel2:
		 		tabHost.setCurrentTabByTag(plugDownTag);
				plugIcon.setImageResource(R.drawable.tab_plug_p);
		 	break;
		 case R.id.channel4:
		 		tabHost.setCurrentTabByTag(gamePlugTag);
		 		assistIcon.setImageResource(R.drawable.ico_assist_p);
		 	break;
		 case R.id.channel3:
		 		tabHost.setCurrentTabByTag(appDownTag);
				
			 	gameIcon.setImageResource(R.drawable.tab_game_p);
		 	break;
		 }
	 }

	 /** Called when the activity is first created. */
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 // The flag is set and the message sent before the layout exists.
		 AppUtils.running=true;
		Message msg = new Message();
		msg.what = 301;
		msg.arg1 = 16;
		AppUtils.sendMessage(msg);
		
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_plugin);
	     instance = this;
	
	     plugDownIntent = new Intent(this, PlugDownActivity.class);
	     panelIntent = new Intent(this,PlugPanelActivity.class);
	     appDownIntent = new Intent(this,AppDownActivity.class);
	     gamePlugIntent = new Intent(this,GamePlugActivity.class);

	     
	     tabHost = getTabHost();

	     tabHost.addTab(createTabSpec(panelTag, "已安装插件", R.drawable.tab_manage, panelIntent));

		 tabHost.addTab(createTabSpec(plugDownTag, "插件列表", R.drawable.tab_plug, plugDownIntent));

		 tabHost.addTab(createTabSpec(gamePlugTag, "游戏辅助", R.drawable.tab_game, gamePlugIntent));
		 // The game-assist tab and the app list tab use the same tab_game indicator drawable.
		 tabHost.addTab(createTabSpec(appDownTag, "应用列表", R.drawable.tab_game, appDownIntent));

		 // The icons must be found before any click, including the performClick below, because
		 // onClick sets all four unconditionally.
		 plugIcon = (ImageView)findViewById(R.id.imageView2);
		 manageIcon = (ImageView)findViewById(R.id.imageView1);
		 gameIcon = (ImageView)findViewById(R.id.imageView3);
		 assistIcon = (ImageView)findViewById(R.id.imageView4);
		
	     channel1View = findViewById(R.id.channel1);
	     channel1View.setOnClickListener(this);
	        
	     channel2View = findViewById(R.id.channel2);
	     channel2View.setOnClickListener(this);
	     
	     channel3View =  findViewById(R.id.channel3);
	     channel3View.setOnClickListener(this);
	     channel4View =  findViewById(R.id.channel4);
	     channel4View.setOnClickListener(this);
	     
		Bundle bd = getIntent().getExtras();
		
		if (bd != null)
		{
			// getInt gives 0 when "script" is absent, so only an explicit 1 selects the assist
			// tab; otherwise the first tab added, the panel, stays current.
			int script = bd.getInt("script");
			if (script == 1)
				channel4View.performClick();
		}
	     
	 }

	
}
