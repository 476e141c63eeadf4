/*
 * Binds the search panel's items list to its ListView, one row per PanelItem. Each row shows
 * "address : value" and a check box that mirrors the item's checked flag. Rows are recycled
 * through a PanelItemHolder kept as the view's tag, and positions double as ids.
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

final class PanelResultAdapter extends BaseAdapter {
    final SearchPanel owner;

    PanelResultAdapter(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final int getCount() {
        // Reads the panel's live list, so every add or clear must be followed by a notify call for
        // the ListView to stay consistent.
        return this.owner.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.owner.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        PanelItemHolder holder;
        View row = v;
        // A new row is inflated without a parent and gets its holder as the tag, which
        // PanelItemClickListener also reads.
        if (v == null) {
            holder = new PanelItemHolder(this.owner);
            row = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.item_list_view, null);
            holder.textView = (TextView) row.findViewById(R.id.Address_value);
            holder.checkBox = (CheckBox) row.findViewById(R.id.Select);
            row.setTag(holder);
        } else {
            holder = (PanelItemHolder) row.getTag();
        }
        // Example: address "7ffc0010" with value "99" shows as "7ffc0010 : 99".
        holder.textView.setText(new StringBuilder(String.valueOf(((PanelItem) this.owner.items.get(position)).address)).append(" : ").append(((PanelItem) this.owner.items.get(position)).value).toString());
        // The check state is set from the model every time, because a recycled row may still show
        // another item's state.
        holder.checkBox.setChecked(((PanelItem) this.owner.items.get(position)).checked);
        return row;
    }
}
