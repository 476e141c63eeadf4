/*
 * Handles a download/install result delivered as a Bundle by reading its "cmd", "ret" and "data"
 * entries. Only cmd 0 is acted on: the data string is parsed into a TaskInfo, and the matching
 * entry is looked up in the activity's taskMap by its url. A ret of 1 counts as success: it shows
 * a toast, clears the stored download and marks the entry installed. Any other ret only shows a
 * failure toast.
 */
package com.pelvevik.hl.plug;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pelvevik.download.TaskInfoParser;
import com.pelvevik.model.TaskInfo;
import com.pelvevik.utils.AppUtils;

final class AppDownResultListener implements DownloadResultCallback{
    final AppDownActivity activity;
    AppDownResultListener(AppDownActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void onBundleResult(Bundle bundle) {
		int cmd=bundle.getInt("cmd");
		int ret=bundle.getInt("ret");
		String datas=bundle.getString("data");
		Log.v("zhangsan","cmd:"+cmd+";ret:"+ret);
		if(cmd==0)
		{
			TaskInfo taskInfo=TaskInfoParser.parse(datas);//解析appInfo
			Log.v("zhangsan",datas);
			if(taskInfo!=null)
			{
				// The lookup key is the parsed task's url, so taskMap must be filled with the same
				// url strings the download was started with.
				PluginInfo info=(PluginInfo)activity.taskMap.get(taskInfo.url);
				if(ret==1)//安装成功
				{
					Toast.makeText(AppUtils.getContext(), info.name+"安装完成", Toast.LENGTH_SHORT).show();
					AppDownActivity.clearDownload(taskInfo.url);
					info.installed=true;
				}
				else
				{
					Toast.makeText(AppUtils.getContext(), info.name+"安装失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
