/*
 * Fetches the server's update descriptor on a background thread and parses it into the shared
 * UpdateManager fields. When the server version is newer, it posts message 101 so the handler
 * shows the update prompt. It races CountdownThread through checkFinished and checkDone. If the
 * countdown has already set checkDone, the reply is ignored.
 */
package com.pelvevik.net;

import com.pelvevik.utils.Logger;

final class CheckUpdateThread extends Thread {
	final UpdateManager manager;
	CheckUpdateThread(UpdateManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		try{
			Logger.info("startCheckUpdate1111");
			String resultResponse = UpdateManager.fetchUpdateInfo();
			Logger.info("startCheckUpdate2222 no_deal_checkupdate = "+manager.checkDone);
			manager.checkFinished = true;
			
			if(!manager.checkDone){
				manager.checkDone = true;
				//未处理完成前
				if (resultResponse != null) {
					Logger.info("getupdateinfo = "+resultResponse);
					// The reply is split on spaces. Index 0 is the server version, 1 the minimum
					// supported version, 2 the APK URL, 3 the APK size (shown later in MB), and 4
					// the MD5.
					String[] info = resultResponse.split(" ");
					if(info.length > 1){
						info[0] = info[0].trim();
						info[1] = info[1].trim();
						manager.serverVersion = info[0];
						manager.serverMd5 = info[4];
						Logger.info("server_version = "+manager.serverVersion);
						manager.minVersion = info[1];
						
						// A zero server or minimum version means nothing is prompted. Otherwise,
						// if the installed version is lower, forceUpdate is set from
						// isNewerVersion. For example, minimum 2.0 against installed 1.5 makes the
						// update forced.
						if(Float.compare(Float.valueOf(manager.serverVersion), 0F) == 0
								|| Float.compare(Float.valueOf(manager.minVersion), 0F) == 0){
							//未获取到服务器版本号
						} else if (info[0]==null||Float.compare(Float.valueOf(Config.versionName),Float.valueOf(manager.serverVersion) ) < 0){
							//如果比当前版本新
						    manager.forceUpdate = manager.isNewerVersion();	
						    
						    manager.apkFileName = Config.pluginName + "_"
								+ manager.serverVersion + ".apk";				
						    
						    // The MD5 field is appended to the update notes as well as kept in
						    // serverMd5.
						    manager.updateNotes += info[4];
							if(info[2] != null){
								manager.apkUrl = info[2];
								manager.apkSize = Integer.valueOf((info[3]));
								// Message 101 makes UpdateHandler call showUpdateTip on the
								// handler's thread.
								manager.handler.sendEmptyMessage(101);
							}
						}
					}
				}else{
					Logger.info("check fail info is null");
				}
			}
		}catch (Exception e) {
			// Any parsing or network exception ends the check with only a log line and no prompt.
			Logger.info("Exception err = "+e.toString());
		}
	}
}
