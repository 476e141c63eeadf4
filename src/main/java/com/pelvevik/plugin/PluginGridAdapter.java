/*
 * Adapter for one three-by-three page of the plugin grid. Each instance holds its page index and
 * cell count, and maps a cell position to manager.sortedItems at page*9 + position. New cells are
 * inflated from item_grid_view, with the icon sized to the cell height minus the title height.
 * Built-in items take their icon from a drawable resource and bundle items from the bundle's
 * bitmap. The centre cell gets a red title.
 */
package com.pelvevik.plugin;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

/**
 * 自定义Grid适配器
 *
 */
final class PluginGridAdapter extends BaseAdapter {

	private final String tag = "MyListAdapter";
	private LayoutInflater inflater;
	private ImageView iconView;
	private int itemHeight;
	private int itemWidth;
	private final Context context;
	
	final PluginManager manager;
	
	/**
	 * This is the number of cells on this page: 9, or the remainder on the last page, as
	 * layoutPages computes it.
	 */
	private int itemCount;
	private int pageIndex;

	public PluginGridAdapter( PluginManager manager,Context context, int w, int h, int index, int nums ) {
		super();
		this.manager = manager;
		this.context = context;
		this.itemHeight = h;
		this.itemWidth = w;
		this.itemCount = nums;
		this.pageIndex = index;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.v( "hulei", "index:"+index + ";"+nums );
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// For example, page 1, position 3 gives index 12. An index past the end of the list
		// returns null.
		int idx = pageIndex*9 + position; 
		if ( idx < manager.sortedItems.size() )
			return manager.sortedItems.get( idx );

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0. The click listener works from the position and the grid tag
		// instead.
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		Context mContext = AppUtils.getContext();
		PluginItem item = (PluginItem) getItem(position);

		// Sizing happens only when a cell is first inflated. Recycled cells keep the icon size set
		// at that time.
		if ( convertView == null )
		{
			convertView = inflater.inflate( R.layout.item_grid_view, null );
			// If either size is 0, the icon keeps the size given in the layout.
			if (itemHeight != 0 && itemWidth != 0)
			{
				TextView textView = (TextView) convertView.findViewById( R.id.ItemGridViewName );
				Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
				// 图标高度要扣除标题文字所占的高度
				int titleHeight = (int) Math.ceil( fontMetrics.descent - fontMetrics.ascent ) + 3;
				
				// Once layoutPages has measured the testheight view, that height replaces the
				// font-metrics estimate.
				if ( manager.testViewHeight > 0 )
					titleHeight = manager.testViewHeight;
					
				// For example, a cell 300 high with a title of 40 leaves 260 for the icon.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( itemWidth, itemHeight-titleHeight );
				iconView = (ImageView) convertView.findViewById( R.id.ItemGridView );
				iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iconView.setLayoutParams(params);
			}
		}
		
		// A null item leaves the cell as it was inflated or recycled.
		if (item != null) {
			ImageView icoView = (ImageView) convertView.findViewById(R.id.ItemGridView);
			
			// -1 marks a bundle item, whose bitmap comes from BundlePlugin.bundle.
			if (item.getIconRes() != -1)
				icoView.setImageDrawable(mContext.getResources().getDrawable(item.getIconRes()));
			else			
				icoView.setImageBitmap( ((BundlePlugin)item).bundle.getBundle_icon() );

			TextView nameView = (TextView) convertView.findViewById( R.id.ItemGridViewName );
			// Position 4 is the middle cell of the three-by-three page.
			if ( position == 4 ) {
				nameView.setTextColor( 0xFFFF0020 );
			} else {
				// a reused centre cell gets back the white of item_grid_view
				nameView.setTextColor( 0xFFFFFFFF );
			}

			nameView.setText( item.getTitle() );
		}
		
		return convertView;
	}
}
