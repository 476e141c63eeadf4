/*
 * Fragment that lists downloadable game scripts in a pull-to-refresh list. It loads pages through
 * ScriptLoadTask and switches between a loading view and a tap-to-retry empty tip. Each row's
 * download is tracked in the DownloadManager singleton by the script's download URL, and
 * refreshItemProgress repaints only the visible row that changed. savedData, keyed by package
 * name, holds records of installed scripts; it is used to detect updates and to find the folders
 * that deleteScript removes. onViewCreated binds the views, adapter, popup and listeners, so the
 * other methods depend on it having run.
 */
package com.pelvevik.hl.plug;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.task.ConfigMessage;
import com.pelvevik.task.IpcServer;
import com.pelvevik.utils.AppConfig;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;
import com.pelvevik.utils.Logger;
import com.pelvevik.widget.OnFooterRefreshListener;
import com.pelvevik.widget.OnHeaderRefreshListener;
import com.pelvevik.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ScriptFragment extends Fragment implements View.OnClickListener ,OnFooterRefreshListener,OnHeaderRefreshListener{

	TextView noneTipView;
	/**
	 * scripts holds the AppInfo rows in list order, so a list position indexes it directly.
	 */
	public HashMap scriptInfos=null;
	public ArrayList scripts=new ArrayList();
	public HashMap scriptIndex=new HashMap();
	DisplayImageOptions displayOptions;
	/**
	 * Starts null and maps package name to GameDataSave. refreshItemProgress and deleteScript read
	 * it, so it must be filled before they run.
	 */
	public HashMap savedData=null;
	
	View waitView=null;
	ScriptAdapter listAdapter=new ScriptAdapter(this);
	PullToRefreshView refreshView;
	/**
	 * Zero-based page number; onFooterRefresh advances it before loading the next page.
	 */
	private int page=0;
	String scriptDir="";
	ListView listView=null;
	ImageLoader imageLoader;
	
	PopupWindow popupWindow;
	
	DownloadListener downloadListener=new ScriptDownloadListener(ScriptFragment.this);
	Handler handler=new ScriptDownloadHandler(ScriptFragment.this);
	
	/**
	 * Same unit rules as the plugin adapter: 1536 gives "1.5KB", 2621440 gives "2.5M", and 0 or
	 * less gives "0KB".
	 */
	public static String formatSize(int length)
    {
        if (length >= 0x100000)
            return (new StringBuilder(String.valueOf((new DecimalFormat("0.0")).format((double)length * 1.0000000000000000D / 1048576D)))).append("M").toString();
        if (length >= 1024)
            return (new StringBuilder(String.valueOf((new DecimalFormat("0.0")).format((double)length * 1.0000000000000000D / 1024D)))).append("KB").toString();
        if (length > 0)
            return (new StringBuilder(String.valueOf(length))).append("B").toString();
        else
            return "0KB";
    }
	/**
	 * The tag stores the button's current action as a number, read back on click. Status 1 or 2
	 * gives tag 1, and any status other than 1, 2 or 4 gives tag 0. Status 4 gives tag 2 when the
	 * flag is false and tag 3 when it is true. refreshItemProgress passes its update-available
	 * result as that flag.
	 */
	protected static void updateButton(int status,ScriptViewHolder holder,boolean isInstalled)
    {
    	if(status==2||status==1)
    	{
    		holder.downButton.setTag(1);
    		holder.downButton.setText("暂停");
    	}
    	else
    	{
    		if(status==4)
    		{
    			if(!isInstalled)
    			{
    				holder.downButton.setTag(2);
    				holder.downButton.setText("打开");
    			}
    			else
    			{
    				holder.downButton.setTag(3);
        			holder.downButton.setText("更新");
    			}
    		}
    		else
    		{
    			holder.downButton.setTag(0);
        		holder.downButton.setText("安装");
    		}
    	}
    }
	// 0: hide both, 1: show loading view, 3: show empty tip
	static void showLoadState(ScriptFragment fragment,int state)
	{
		// Any other state value, such as 2, leaves both views unchanged.
		if(state==0)
		{
			fragment.noneTipView.setVisibility(View.GONE);
			fragment.waitView.setVisibility(View.GONE);
		}
		else if(state==1)
		{
			fragment.noneTipView.setVisibility(View.GONE);
			fragment.waitView.setVisibility(View.VISIBLE);
		}
		else if(state==3)
		{
			fragment.noneTipView.setVisibility(View.VISIBLE);
			fragment.waitView.setVisibility(View.GONE);
		}
	}
	/**
	 * Same visible-row check as the plugin adapter: with the first visible position 3, position 5
	 * maps to child 2. Rows off screen are skipped.
	 */
	static void refreshItemProgress(ScriptFragment fragment,int position,int progress,int speed)
	{
		int first=fragment.listView.getFirstVisiblePosition();
		int last=fragment.listView.getLastVisiblePosition();
		if(position>=first&&position<=last)
		{
			int childIndex=position-first;
			if(childIndex>=0)
			{
				AppInfo info=(AppInfo)fragment.scripts.get(position);
				ScriptViewHolder holder=(ScriptViewHolder)fragment.listView.getChildAt(childIndex).getTag();
				int maxValue=DownloadManager.getInstance().getTotalSize(info.downloadUrl);
				holder.progressBar.setMax(maxValue);
				holder.progressBar.setProgress(progress);
				String scalValue=formatSize(progress)+"//"+formatSize(maxValue);
				holder.progressText.setText(scalValue);
				holder.speedText.setText(formatSize(speed)+"/s");
				int status=DownloadManager.getInstance().getStatus(info.downloadUrl);
				GameDataSave saved=(GameDataSave)fragment.savedData.get(info.packageName);
				boolean hasUpdate;
				// An update exists only when a saved record is present and the listed version
				// parses higher. For example, parsed values 12 against a saved 10 give true, and
				// equal values give false.
				if(saved!=null)
				{
					int savedVersion=AppUtils.parseVersionCode(saved.plug_ver);
					if(AppUtils.parseVersionCode(info.versionName)>savedVersion)
					{
						hasUpdate=true;
					}
					else
					{
						hasUpdate=false;
					}
				}
				else
				{
					hasUpdate=false;
				}
				String url=info.downloadUrl;
				updateButton(status,holder,hasUpdate);
			}
		}
	}
	@Override
	public final void onFooterRefresh() {
		page++;
		new ScriptLoadTask(ScriptFragment.this,page).execute();
	}
	/**
	 * Removes one script row's data. An active download (status 1 or 2) is cancelled. Otherwise
	 * the downloaded file is deleted and status 5 is reported through downloadListener. The method
	 * then deletes the saved library folder and the unpacked folder, saves the script map and
	 * notifies the IPC peer with cmd 258. Any exception ends the method silently, so the steps
	 * after the failing one do not run.
	 */
	public final void deleteScript(int pos)
	{
		try{
			String url=((AppInfo)scripts.get(pos)).downloadUrl;
			// The record is removed before the folders are deleted, and its libpath is still used
			// by the later steps.
			GameDataSave saved=(GameDataSave)savedData.remove(((AppInfo)scripts.get(pos)).packageName);
			String fName=DownloadManager.getInstance().getFileName(url);
			int status=DownloadManager.getInstance().getStatus(url);
			if(status==2||status==1)
			{
				DownloadManager.getInstance().cancelDownload(url);
			}
			else
			{
				Logger.info("smart delete:"+url+";"+DownloadManager.getInstance().getSavePath(url));
				DownloadManager.getInstance().delete(url);
				// Reports the deletion through the same listener the DownloadManager uses, so the
				// row refreshes by the usual message path.
				downloadListener.onStatusChanged(url, 5, 0);
			}
			
			AppUtils.deleteDirectory(saved.libpath);
			AppConfig.saveScriptMap();
			Logger.info("path:"+saved.libpath);
			AppUtils.deleteDirectory(scriptDir+"/"+fName);
			HashMap maps=AppConfig.getSavedPrefs();
			maps.get("script");
			maps.get("appname");
			String scriptPath=(String)maps.get("scriptpath");
			// The saved script selection is cleared only when it points at the folder just
			// deleted.
			if(!TextUtils.isEmpty(scriptPath)&&scriptPath.equals(saved.libpath))
			{
				AppConfig.saveScriptPrefs("", "", "", "");
			}
			
			ConfigMessage message=ConfigMessage.newBuilder().setCmd(258).build();
			IpcServer.getInstance(AppUtils.getContext()).sendMessage(message);
		}catch(Exception exc){}
	}
	/**
	 * Ends the pull-down at once without reloading the list.
	 */
	@Override
	public final void onHeaderRefresh() {
		refreshView.onHeaderRefreshComplete();
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A result code of 100 from a launched screen closes the whole plugin activity, not only
    	// this fragment.
    	if(resultCode==100)
    	{
    		PluginActivity.instance.finish();
    	}
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onClick(View view) {
		// Tapping the empty tip retries the current page.
		if (view.getId() == R.id.noneTip) {
			new ScriptLoadTask(ScriptFragment.this,page).execute();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_assist, null);
	}
	@Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noneTipView=(TextView)view.findViewById(R.id.noneTip);
		waitView=view.findViewById(R.id.Wait);
		listView=(ListView)view.findViewById(R.id.listView);
		refreshView=(PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		
		listView.setAdapter(listAdapter);
		
		// Rows show the launcher icon while loading, for an empty URI and on failure. Loaded
		// images are cached in memory and on disk, with corners rounded by 20.
		displayOptions = new DisplayImageOptions.Builder()
	       .showImageOnLoading(R.drawable.ic_launcher)
	       .showImageForEmptyUri(R.drawable.ic_launcher)
	       .showImageOnFail(R.drawable.ic_launcher)
	       .cacheInMemory(true)
	       .cacheOnDisk(true)
	       .considerExifParams(true)
	       .displayer(new RoundedBitmapDisplayer(20)).build();
		page=0;
		noneTipView.setOnClickListener(this);
		imageLoader=ImageLoader.getInstance();
		// The first page is requested here with page reset to 0.
		new ScriptLoadTask(ScriptFragment.this,page).execute();
		scriptDir=AppUtils.getContext().getFilesDir().getAbsolutePath();
		// Scripts are unpacked under the app's private files directory. A missing folder is
		// created, and any failure to create it is ignored.
		scriptDir+="/gamescript";
		try{
			File scriptDirFile=new File(scriptDir);
			if(!scriptDirFile.exists())
			{
				scriptDirFile.mkdir();
			}
		}catch(Exception exc){}		
		LayoutInflater flater=LayoutInflater.from(getActivity());
        View layout=flater.inflate(R.layout.layout_listpop, null);
        popupWindow=new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
        popupWindow.setOutsideTouchable(true);
        // An ARGB value with zero alpha, so the background is fully transparent. A background is
        // set so that outside touches dismiss the popup.
        ColorDrawable cd = new ColorDrawable(0x000000); 
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOnDismissListener(new ScriptPopupDismissListener(ScriptFragment.this));
        listView.setOnItemClickListener(new ScriptItemClickListener(ScriptFragment.this));
        // The long-click listener receives the popup's layout so it can fill and show the popup
        // for the pressed row.
        listView.setOnItemLongClickListener(new ScriptItemLongClickListener(ScriptFragment.this,layout));
	}
}
