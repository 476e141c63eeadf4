/*
 * List adapter that reads straight from the owner's items list, so whoever changes that list must
 * call notifyDataSetChanged, as LookNearHandler and SelectAllListener do. Item ids are just
 * positions.
 */
package com.pelvevik.plugin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

final class ResultAdapter extends BaseAdapter{

	private final ResultPopup owner;
	
	ResultAdapter(ResultPopup owner){
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated, with its holder stored as the tag, only when convertView is null;
		// otherwise the recycled row's holder is reused.
		ItemHolder holder = null;
		// 每次利用缓存的视图加入进来
		if (convertView == null) {
			holder = new ItemHolder(owner);
			convertView = LayoutInflater.from(AppUtils.getContext()).inflate(
					R.layout.item_list_view, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.Address_value);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.Select);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Each row reads "description  address : value", and its checkbox mirrors the entry's
		// checked flag, so flag changes show only after a refresh.
		String content = ((ItemEntry)owner.items.get(position)).description + "  "
				+ ((ItemEntry)owner.items.get(position)).address + " : "
				+ ((ItemEntry)owner.items.get(position)).value;
		holder.textView.setText(content);
		holder.checkBox.setChecked(((ItemEntry)owner.items.get(position)).checked);
		return convertView;
	}
	
}
