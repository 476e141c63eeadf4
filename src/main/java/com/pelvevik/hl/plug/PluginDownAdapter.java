/*
 * List adapter for the plugin download screen: each row shows one PluginItem from activity.items.
 * It reads that item's total size, downloaded size, speed and status from the DownloadManager
 * singleton, keyed by the item's download URL. Downloads start through startDownload with one
 * shared listener, which forwards events as messages to the adapter's handler. refreshItemProgress
 * then repaints only the affected visible row instead of rebinding the whole list. getView and
 * refreshItemProgress apply the same button and panel rules, so a change to one of them must be
 * copied to the other.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

import java.text.DecimalFormat;

public final class PluginDownAdapter extends BaseAdapter{
    final PlugDownActivity activity;
    public PluginDownAdapter(PlugDownActivity activity)
    {
    	super();
    	this.activity=activity;
    }
    /**
     * Picks the largest unit the byte count reaches and keeps one decimal. For example 1536 gives
     * "1.5KB", 2621440 gives "2.5M" and 512 gives "512B". Zero and negative counts both give
     * "0KB".
     */
    private static String formatSize(int i)
    {
        if(i >= 0x100000)
            return (new StringBuilder(String.valueOf((new DecimalFormat("0.0")).format((double)i * 1.0000000000000000D / 1048576D)))).append("M").toString();
        if(i >= 1024)
            return (new StringBuilder(String.valueOf((new DecimalFormat("0.0")).format((double)i * 1.0000000000000000D / 1024D)))).append("KB").toString();
        if(i > 0)
            return (new StringBuilder(String.valueOf(i))).append("B").toString();
        else
            return "0KB";
    }
    
    /**
     * Shared by every row, so the first-load fade bookkeeping in PluginIconFadeListener covers the
     * whole list.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener=new PluginIconFadeListener();
    /**
     * One listener for all downloads; it identifies the row by url in the messages it posts to
     * handler below.
     */
    DownloadListener downloadListener=new PluginDownDownloadListener(PluginDownAdapter.this);
    Handler handler=new PlugDownHandler(PluginDownAdapter.this);
    /**
     * Exactly one of the three buttons is left visible. Status 1 or 2 shows only cancel, status 4
     * shows only open, and every other status shows only the download button.
     */
    static void updateButtons(int status,PlugItemViewHolder holder)
    {
    	if(status==2||status==1)
    	{
    		holder.downloadButton.setVisibility(View.GONE);
    		holder.openButton.setVisibility(View.GONE);
    		holder.cancelButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		if(status==4)
    		{
    			holder.downloadButton.setVisibility(View.GONE);
        		holder.openButton.setVisibility(View.VISIBLE);
        		holder.cancelButton.setVisibility(View.GONE);
    		}
    		else
    		{
    			holder.downloadButton.setVisibility(View.VISIBLE);
        		holder.openButton.setVisibility(View.GONE);
        		holder.cancelButton.setVisibility(View.GONE);
    		}
    	}
    }
    /**
     * Repaints a single row from a progress event without notifying the adapter. Rows scrolled off
     * screen are skipped, because getView rebuilds them from DownloadManager when they come back.
     * For example, with the first visible position 3 and position 5, the row is child 2 of the
     * ListView.
     */
    static void refreshItemProgress(PluginDownAdapter adapter,int position,int progress,int speed)
    {
    	int first=adapter.activity.listView.getFirstVisiblePosition();
    	int last=adapter.activity.listView.getLastVisiblePosition();
    	if(position>=first&&position<=last)
    	{
    		int childIndex=position-first;
    		if(childIndex>=0)
    		{
    			PluginItem item=(PluginItem)adapter.activity.items.get(position);
    			// The holder comes from the view tag that getView sets. This works only because
    			// child indexes count from the first visible row.
    			PlugItemViewHolder holder=(PlugItemViewHolder)adapter.activity.listView.getChildAt(childIndex).getTag();
    			int maxValue=DownloadManager.getInstance().getTotalSize(item.downloadUrl);
    			holder.progressBar.setMax(maxValue);
    			holder.progressBar.setProgress(progress);
    			// Gives text such as "1.5KB//2.0M": the downloaded amount, then the total.
    			String scalValue=formatSize(progress)+"//"+formatSize(maxValue);
    			holder.progressText.setText(scalValue);
    			holder.speedText.setText(formatSize(speed)+"/s");
    			updateButtons(DownloadManager.getInstance().getStatus(item.downloadUrl),holder);
    			if(item.installed)
    			{
    				holder.downloadButton.setText("已安装");
    			}
    			else
    			{
    				holder.downloadButton.setText("下载安装");
    			}
    			// The progress panel replaces the button panel as soon as a total size is known,
    			// or earlier when showProgress is set on the item.
    			if(item.showProgress||maxValue>0)
    			{
    				holder.progressLayout.setVisibility(View.VISIBLE);
    				holder.buttonLayout.setVisibility(View.GONE);
    			}
    			else
    			{
    				holder.progressLayout.setVisibility(View.GONE);
    				holder.buttonLayout.setVisibility(View.VISIBLE);
    			}
    		}
    	}
    }
	/**
	 * Saves into activity.downloadDir. Progress and status for this url then come back through
	 * downloadListener.
	 */
	public final void startDownload(String s)
	{
		DownloadManager.getInstance().download(s, activity.downloadDir, downloadListener);
	}
	@Override
	public int getCount() {
		return activity.items.size();
	}
	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}
	@Override
	public long getItemId(int id) {
		return id;
	}
	/**
	 * Standard holder pattern: a new row is inflated and its child views are cached in the tag,
	 * while a recycled row reuses its cached holder. After that, every field is rebound from the
	 * current item and DownloadManager so that no state carries over from the row's previous item.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PlugItemViewHolder holder=null;
		if(view==null)
		{
			holder=new PlugItemViewHolder(activity);
			view=LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.plugin_item_down, null);
			holder.nameText=(TextView)view.findViewById(R.id.item_tvSubTitle);
			holder.logoView=(ImageView)view.findViewById(R.id.item_ivLogo);
			holder.versionText=(TextView)view.findViewById(R.id.textVersion);
			holder.sizeText=(TextView)view.findViewById(R.id.item_size);
			holder.downloadButton=(Button)view.findViewById(R.id.btDownAndInstall);
			holder.cancelButton=(Button)view.findViewById(R.id.btPause);
			holder.openButton=(Button)view.findViewById(R.id.btInstall);
			holder.progressBar=(ProgressBar)view.findViewById(R.id.progress_down);
			holder.progressText=(TextView)view.findViewById(R.id.tv_pb);
			holder.speedText=(TextView)view.findViewById(R.id.tv_speed);
			holder.buttonLayout=view.findViewById(R.id.laystaticinfo);
			holder.progressLayout=view.findViewById(R.id.laydowninfo);
			view.setTag(holder);
		}
		else
		{
			holder=(PlugItemViewHolder)view.getTag();
		}
		PluginItem item=(PluginItem)activity.items.get(position);
		holder.nameText.setText("插件名称:"+item.title);
		holder.versionText.setText("当前版本:"+item.version);
		holder.sizeText.setText("当前大小:"+item.size);
		activity.imageLoader.displayImage(item.imageUrl, holder.logoView, activity.placeholderIcon, imageListener);
		// For a url DownloadManager has not seen, these values decide the state. With a total of 0
		// or less, the button panel stays shown unless showProgress is set.
		int maxValue=DownloadManager.getInstance().getTotalSize(item.downloadUrl);
		int pValue=DownloadManager.getInstance().getDownloadedSize(item.downloadUrl);
		int speedS=DownloadManager.getInstance().getSpeed(item.downloadUrl);
		
		holder.progressBar.setMax(maxValue);
		holder.progressBar.setProgress(pValue);
		String scalValue=formatSize(pValue)+"//"+formatSize(maxValue);
		holder.progressText.setText(scalValue);
		holder.speedText.setText(formatSize(speedS)+"/s");
		//更新状态
		updateButtons(DownloadManager.getInstance().getStatus(item.downloadUrl),holder);
		//更新视图
		if(item.installed)
		{
			holder.downloadButton.setText("已安装");
		}
		else
		{
			holder.downloadButton.setText("下载安装");
		}
		if(item.showProgress||maxValue>0)
    	{
    		holder.progressLayout.setVisibility(View.VISIBLE);
    		holder.buttonLayout.setVisibility(View.GONE);
    	}
    	else
    	{
    		holder.progressLayout.setVisibility(View.GONE);
    		holder.buttonLayout.setVisibility(View.VISIBLE);
    	}
		// New listeners are attached on every bind, because a recycled row must act on its current
		// item rather than the one it was first built for.
		holder.downloadButton.setOnClickListener(new DownloadStartClickListener(this,item,holder));
		holder.openButton.setOnClickListener(new DownloadPageClickListener(this,item));
		holder.cancelButton.setOnClickListener(new DownloadTaskClickListener(this,item));
		return view;
	}

}
