/*
 * Shows a list of FileItem entries as rows of an icon plus a title, reusing recycled row views
 * through a holder kept in each view's tag.
 */
package com.belvatix.xd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.xd.coredata.FileItem;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list held by reference, not copied. getView casts each element to FileItem, so the list
	 * must hold only FileItems.
	 */
	private ArrayList items;
	
	public FileListAdapter(Context context,ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their child views cached in the tag, so recycled rows
		// reuse that holder and skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout._test_menu_ltem1, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.item_thumb1);
			holder.text = (TextView)convertView.findViewById(R.id.item_text1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(((FileItem)items.get(position)).getIconRes());
		holder.text.setText(((FileItem)items.get(position)).getTitle());
		return convertView;
	}

}
