/*
 * Lists the plugin bundles installed in the app's OSGi framework and installs new .apk files found
 * in a fixed SD-card directory. onCreate gets the framework from the application and fills the
 * public static pluginList with every bundle except the one named "System Bundle". It then binds
 * that list to the adapter and starts a LoadPluginsTask. installNewPlugins compares the
 * directory's files against the bundle locations in pluginList and passes each unmatched .apk to
 * installBundle. installBundle installs through the BundleControl service.
 */
package com.pelvevik.hl.plug;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.pelvevik.hl.HlProxyApp;
import com.pelvevik.hl.R;
import com.pelvevik.plugin.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.installCallback;
import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class PlugPanelActivity extends Activity{
	private static PluginManager pluginManager = null;
	public static List pluginList = null;
	public static PlugPanelActivity activeInstance = null;
	static int refreshCounter = 1;
    private ListView pluginListView;
    View waitView = null;
    FrameworkInstance frameworkInstance = null;
    PlugPanelActivity selfRef = null;
    PluginListAdapter listAdapter = null;
	public Handler updateHandler = new PluginFileInstallHandler(this);

	Handler refreshHandler = new NoPluginHandler(this);

	/**
	 * If the BundleControl reference or service is missing, nothing is installed and call is not
	 * passed anywhere. The service is released after install returns.
	 */
	public final void installBundle( String location, installCallback  call)
	{
		Log.v("hulei","安装 :"+location);
		
		
		BundleContext m_Host_bundleContext;
		m_Host_bundleContext = frameworkInstance.getSystemBundleContext();
        
        ServiceReference ref = m_Host_bundleContext.getServiceReference(BundleControl.class.getName());
        
			//插件安装
			if(ref!=null)
			{
				
				BundleControl bundleAdmin = (BundleControl)m_Host_bundleContext.getService(ref);
				if(bundleAdmin!=null)
				{
					bundleAdmin.install(m_Host_bundleContext, location, call, 1,false);
				}
				m_Host_bundleContext.ungetService(ref);
				
			}
		
	}
	public final boolean installNewPlugins() {
		
		
		List plugFiles = new ArrayList();
		File sdfiles = new File("/mnt/sdcard/hyxgq/plug");
		
		List loadedFiles = new ArrayList();//已经装载的列表
		
		// The locations come from pluginList, so this must run after onCreate has filled it;
		// before that the static list is null and this loop throws.
		for (int i = 0; i < pluginList.size(); i++)//将已存在的模块过滤
		{
			loadedFiles.add(((Bundle)pluginList.get(i)).getLocation());
		}
		
		if (!sdfiles.exists())
			return false;
		File[] files = sdfiles.listFiles();
		if (files == null)
			return false;
		
		int exist = 0;
		for (File f : files) {
			if (f.isFile())
			{
				exist = 0;
				for (int i = 0; i < loadedFiles.size(); i++)
				{
					// A file matches only if its "file:"-prefixed absolute path equals a location
					// exactly. The matched entry is removed, so later files scan a shorter list.
					if (("file:" + f.getAbsolutePath()).equals(loadedFiles.get(i)))
					{
						exist = 1;
						loadedFiles.remove(i);
						break;
					}
				}
				
				if (exist == 0)
				{
					String loc = "file:" + f.getAbsolutePath();
					if (loc.length() > ".apk".length())
					{
						// The suffix test is case-sensitive, so "x.APK" is skipped. For example,
						// "file:/mnt/sdcard/hyxgq/plug/x.apk" ends in ".apk" and is installed.
						if (loc.substring(loc.length() - 4).equals(".apk"))
						{
							// An exception from one install is printed and the loop goes on to the
							// next file.
							try
							{
								installBundle(loc,new PluginInstallCallback(this) );
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						
					}
				}
			}
		}

		
		
		// Every path returns false, so the result says nothing about whether anything was
		// installed.
		return false;
	}
	
	public final void registerBundleListener()
	{
		//注册插件状态监听器
		BundleContext bundleContext = frameworkInstance.getSystemBundleContext();
		bundleContext.addBundleListener(new BundleChangeListener(this));
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plugpanel);

		View backView = findViewById(R.id.BtBack);
		backView.setOnClickListener(new PanelCloseClickListener(this));
		
		activeInstance = this;
		selfRef = this;
		
	    frameworkInstance = ((HlProxyApp) getApplication()).getFrameworkInstance();
	    	   
		
		waitView = findViewById(R.id.Wait);
		waitView.setVisibility(View.VISIBLE);
		 this.pluginListView = ((ListView)findViewById(R.id.main_llPluginList));
		 // A new list replaces the one left by any earlier instance, because the field is static.
		 pluginList = new ArrayList();
		 pluginList.clear();
		 
		BundleContext bundleContext = frameworkInstance.getSystemBundleContext();
		for	(int i=0;i<bundleContext.getBundles().length;i++)
		{
			// The framework's own bundle is excluded by name, so the adapter sees only plugin
			// bundles.
			if (!bundleContext.getBundles()[i]
					.getName().equals("System Bundle"))
				pluginList.add(bundleContext.getBundles()[i]);
		}


		listAdapter = new PluginListAdapter(this,this);

		this.pluginListView.setAdapter(listAdapter);

		LoadPluginsTask refresh = new LoadPluginsTask(this);
		refresh.execute();
	
	}
	@Override
	protected void onRestart() {
		
		System.out.println("inRestart");
		// The framework instance is fetched from the application again on each restart.
		frameworkInstance = ((HlProxyApp) getApplication()).getFrameworkInstance();

		super.onRestart();
	}

	
}
