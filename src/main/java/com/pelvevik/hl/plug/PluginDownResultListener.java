/*
 * Handles an OSGi plugin install result. It takes the bundle's location, removes a leading "file:"
 * scheme and parses the path into a TaskInfo. The PluginItem is then found in itemMap by url. Type
 * 0 marks the item installed and shows a toast; every other type marks it not installed. In both
 * cases the download record is cleared.
 */
package com.pelvevik.hl.plug;

import android.util.Log;
import android.widget.Toast;

import com.pelvevik.download.TaskInfoParser;
import com.pelvevik.model.TaskInfo;
import com.pelvevik.utils.AppUtils;

import org.osgi.framework.Bundle;

final class PluginDownResultListener implements PluginResultCallback{
    final PlugDownActivity activity;
    PluginDownResultListener(PlugDownActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void onPluginResult(int type, Bundle bundle) {
		String path=bundle.getLocation();
		if(path.startsWith("file:"))
		{
			// "file:" is five characters long, so "file:/data/x.apk" becomes "/data/x.apk" before
			// parsing.
			path=path.substring(5);
		}
		TaskInfo taskInfo=TaskInfoParser.parse(path);//解析appInfo
		Log.v("zhangsan","path:"+path);
		if(type==0)//安装成功
		{
			if(taskInfo!=null)
			{
				PluginItem item=(PluginItem)activity.itemMap.get(taskInfo.url);
				item.installed=true;
				Toast.makeText(AppUtils.getContext(), item.title+"安装完成", Toast.LENGTH_SHORT).show();
				PlugDownActivity.clearDownload(taskInfo.url);
			}
		}
		else if(taskInfo!=null)
		{
			PluginItem item=(PluginItem)activity.itemMap.get(taskInfo.url);
			item.installed=false;
			PlugDownActivity.clearDownload(taskInfo.url);
		}
	}
}
