/*
 * Downloads an APK from a fixed URL into an external-storage folder, shows its progress and size,
 * and opens the installer for it. onCreate binds the buttons and restores progress if
 * DownloadManager already reports a total size for the URL. onClick prepares the folder and starts
 * the download with listener as its callback. The static downloadDir is set there and read by
 * installApk.
 */
package com.pelvevik.hl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.download.DownloadListener;
import com.pelvevik.download.DownloadManager;
import com.pelvevik.util.SystemUtils;
import com.pelvevik.widget.HLProgressView;

import java.io.File;
import java.text.DecimalFormat;

public class RootTipActivity extends Activity implements View.OnClickListener {
	Button downButton;
	private Button cancelButton;
	HLProgressView progressView = null;
    String downloadUrl = "http://products.mgyun.com/api/downjump?productcode=romastersu&channelCode=YOUR_CHANNEL_CODE";
    /**
     * Static so installApk can find the downloaded file. It stays empty until the download button
     * is pressed while storage is mounted.
     */
    static String downloadDir = "";
    Handler handler = new RootTipHandler(this);
    DownloadListener listener = new DownloadCallbackAdapter(this);
    TextView sizeText;
	
	/**
	 * Uses the largest unit the byte count reaches, with one decimal for KB and M: 1536 gives
	 * "1.5KB", 1048576 gives "1.0M", 500 gives "500B", and zero or negative stays "0KB".
	 */
	public static String formatSize(int size)
	{
		 String fileSizeString = "0KB"; 
	        if (size >= 1024 * 1024) { 
	            DecimalFormat df = new DecimalFormat("0.0"); 
	            fileSizeString = df.format((double)size/(1024 * 1024)) + "M"; 
	        } 
	        else if (size >= 1024) { 
	            DecimalFormat df = new DecimalFormat("0.0"); 
	            fileSizeString = df.format((double) size / 1024) + "KB"; 
	        } 
	        else if (size > 0) { 
	            fileSizeString = size + "B"; 
	        }
	        
	        return fileSizeString;
	}
	
	/**
	 * Stops the service for the app path first, then ends the whole process rather than just
	 * finishing this activity.
	 */
	public static void exitApp()
	{
		 String path = SystemUtils.getAppPath();
         ServiceManager.stop(path);
         // 退出程序
         System.exit(0);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) 
    { 
        // Only the first key-down of a Back press exits. Repeats and key-up go to the default
        // handling.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) 
        { 
            exitApp();
        }
        return super.dispatchKeyEvent(e);  
    } 

    @Override
    public void onClick(View view) 
    {
    	if( view.getId() == R.id.BtDown )
    	{
	    	boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
	        if (sdCardExist) 
	        {    
	            //获取根目录
	        	downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator +"/hyxgq";
	        	File dirs = new File(downloadDir);
	            boolean bFlag = false;
	            if (!dirs.exists()) 
	            {
	            	// mkdir creates only the last folder, so it returns false if the parent is
	            	// missing. A folder that already exists counts as success.
	            	bFlag = dirs.mkdir();
	            }
	            else
	            {
	            	bFlag = true;
	            }
	            
	                    
	            if( bFlag )
	            {            	
	            	downButton.setText("准备..");
		            // The manager tracks downloads by this URL, the same key that onCreate and
		            // installApk use.
		            DownloadManager.getInstance().download(downloadUrl, downloadDir, listener);
	            }
	            else
	            {
	            	Toast.makeText(this, "没有sd卡或者sd卡不可用，无法下载", Toast.LENGTH_SHORT).show();
	            }
	        } 
	        else 
	        {
	            Toast.makeText(this, "没有sd卡或者sd卡不可用，无法下载", Toast.LENGTH_SHORT).show();
	        }
    	}
    	else if (view.getId() == R.id.BtCancel)
    	{
    		 exitApp(); 
    	}
    }
    
    final void installApk()
	 {
    	
		 // Rebuilds the destination from the shared folder and the name derived from the URL.
		 // Nothing happens if that file is absent.
		 String path = RootTipActivity.downloadDir;
		 DownloadManager.getInstance();
		 String fileName = DownloadManager.getFileName(downloadUrl);

		 File dest = new File(path,fileName);
		 //会访问sdcard，加入<uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
		 if (dest.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		    intent.setDataAndType(Uri.parse("file://" + dest.toString()), "application/vnd.android.package-archive");
		    startActivity(intent);
		 }
	 }
	 
    @Override  
    protected void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);  //必须在第一行
        setContentView(R.layout.layout_downroot); 

		downButton = (Button) findViewById(R.id.BtDown);
		cancelButton = (Button)findViewById(R.id.BtCancel);
		sizeText = (TextView)findViewById(R.id.tv_size);
		progressView = (HLProgressView)findViewById(R.id.DownRoot);

		downButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		progressView.init();

		// Restores the bar when the manager already tracks this URL, for example when the screen
		// is reopened mid-download. A total of zero or less leaves the bar as init set it.
		int iSize = DownloadManager.getInstance().getTotalSize(downloadUrl);
		int iCurrent = DownloadManager.getInstance().getDownloadedSize(downloadUrl);
		if( iSize > 0)
		{			
			progressView.setMax(iSize);
			progressView.setProgress(iCurrent);
			sizeText.setText("文件大小: " + RootTipActivity.formatSize(iSize));
		}
	}
}
