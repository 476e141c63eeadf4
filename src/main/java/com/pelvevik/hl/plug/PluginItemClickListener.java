/*
 * On a row click, copies the chosen PluginItem's title, version, description, image URL, download
 * URL and size into an Intent. The Intent carries type "plug" and opens PlugDesActivity for a
 * result with request code 0.
 */
package com.pelvevik.hl.plug;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class PluginItemClickListener implements AdapterView.OnItemClickListener{
    final PlugDownActivity activity;
    PluginItemClickListener(PlugDownActivity activity)
    {
    	super();
    	this.activity=activity;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
	 	intent.setClass(activity, PlugDesActivity.class);
	 	// position indexes activity.items directly, the same list the adapter's getItem uses, so
	 	// the list must not change between display and click.
	 	String title=((PluginItem)activity.items.get(position)).title;
	 	String version=((PluginItem)activity.items.get(position)).version;
	 	String descript=((PluginItem)activity.items.get(position)).description;
	 	String imgUrl=((PluginItem)activity.items.get(position)).imageUrl;
	 	String downUrl=((PluginItem)activity.items.get(position)).downloadUrl;
	 	String size=((PluginItem)activity.items.get(position)).size;
	 	intent.putExtra("type", "plug");
	 	intent.putExtra("title", title);
	 	intent.putExtra("version", version);
	 	intent.putExtra("imgUrl", imgUrl);
	 	intent.putExtra("downUrl", downUrl);
	 	intent.putExtra("descript", descript);
	 	intent.putExtra("size", size);
	 	activity.startActivityForResult(intent, 0);
	}
}
