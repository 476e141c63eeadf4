/*
 * Fills the owning ResultPopup's list from a nearby-memory reply (what 309) and shows the popup.
 * On what 308 it asks CommandServer for that list again using the stored address. Being built
 * through the no-argument Handler constructor, it runs on the Looper of the thread that creates
 * the ResultPopup.
 */
package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvevik.task.CommandServer;

final class LookNearHandler extends Handler{

	private final ResultPopup owner;
	
	LookNearHandler(ResultPopup owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {

		Bundle bundle = msg.getData();
		switch (msg.what) {
		// 附近查找结果
		case 309:
			String header = bundle.getString("msg");
			String content = bundle.getString("content");
			// 查看附近结果
			Log.v("plugin", "result::" + content);
			if (header.equals("msg_looknear_mem")) {

				Log.v("plugin", content);
				if (owner.items.size() > 0) {
					owner.items.clear();
				}

				// 存入结果到列表里面
				String[] result = content.split(" ");
				// The first space-separated token is skipped, and each later token needs exactly
				// three comma parts. For example "x a,b,0 c,d,4" yields two entries and sets
				// selectedAddress to "a"; if several entries end in "0", the last one wins.
				for (int i = 1, length = result.length; i < length; i++) {
					String[] split = result[i].split(",");
					if (split.length == 3) {
						ItemEntry entry = new ItemEntry(owner,split[0], split[1], split[2]);

						owner.items.add(entry);
						if (split[2].equals("0")) {
							owner.selectedAddress = split[0];
						}
					}
				}

				owner.adapter.notifyDataSetChanged(); // 数据更新
				// 展示弹出视图
				owner.show();

			}
			break;
		case 308:
			// An empty selectedAddress means no reply has marked an address yet, so nothing is
			// sent.
			if (owner.selectedAddress.length() != 0
					&& CommandServer.sendMessage("msg_looknear_mem",
							owner.selectedAddress)) {
				Log.v("plugin", "update:" + owner.selectedAddress);
			}
			break;

		}
	}
}
