/*
 * Feeds the archive list. It keeps its own list of entries, filled by the activity, and builds
 * each row with size, date and time, name, a folder or extension icon, a pick mark in selection
 * mode, and dimming for hidden entries. Rows are recycled through a view holder, so each visual
 * property set in one branch is reset in the other.
 */
package com.hu.p7zip;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.a.thumbs.ThumbnailLoader;
import com.belvatix.xd.comm.widget.RoundImageView;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;
import java.util.List;

public class XDArchiveAdapter extends BaseAdapter {

	// 放在列表中的数据条目
	private List mArchiveEntities;

	private final Context mContext;
	private final LayoutInflater mLayoutInflater;


	// 是否是选择模式
	private boolean isSelectedMode = false;



	public XDArchiveAdapter(Context context) {
		this.mContext = context;
		mArchiveEntities = new ArrayList<XDArchiveEntityInfo>();
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void add(XDArchiveEntityInfo entityInfo) {
		if( entityInfo != null )
			mArchiveEntities.add(entityInfo);
	}

	/**
	 * Null lists are ignored, so a clear followed by a null addAll leaves the adapter empty.
	 */
	public void addAll(List entityInfoList) {
		if( entityInfoList != null )
			mArchiveEntities.addAll(entityInfoList);
	}

	public void clear() {
		mArchiveEntities.clear();
	}

	@Override
	public int getCount() {
		return mArchiveEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mArchiveEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is resorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BaseLVViewHolder lvVh;
		// A fresh row is inflated and its child views are cached in a holder stored as the view
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			lvVh = new BaseLVViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.comm_gv_lv_item,parent, false);

			lvVh.sizeTv = (TextView) convertView.findViewById(R.id.comm_lv_item_filesize);
			lvVh.tagView = (ImageView) convertView.findViewById(R.id.comm_lv_item_tag);
			lvVh.thumbView = (RoundImageView) convertView.findViewById(R.id.comm_lv_item_filethumb);
			lvVh.titleTv = (TextView) convertView.findViewById(R.id.comm_lv_item_filename);
			lvVh.timeTv = (TextView) convertView.findViewById(R.id.comm_lv_item_filetime);

			convertView.setTag(lvVh);

		} else {
			lvVh = (BaseLVViewHolder) convertView.getTag();
		}

		// 显示基本信息

		// 显示这个文件
		XDArchiveEntityInfo fileInfo = (XDArchiveEntityInfo) getItem(position);
		lvVh.sizeTv.setText(SizeFormat.format(fileInfo.getUncompressedSize()));// 设置大小
		lvVh.timeTv.setText(fileInfo.getDate() + " " + fileInfo.getTime());// 设置时间
		// 设置文件名
		lvVh.titleTv.setText(fileInfo.getName() + "");
		// 有路径时记录路径，否则设置默认图标
		if (fileInfo.getPath() != null && !fileInfo.getPath().equals("")) {
			// The path is stored only as the thumbnail's tag; the image itself is set further
			// down.
			lvVh.thumbView.setTag(fileInfo.getPath());
		} else {
			// 设置文件类型图标
			lvVh.thumbView.setImageResource(R.drawable.other_img);
		}
		// 设置选中标识
		if (isSelectedMode) {
			if (fileInfo.isSelected()) {// 表明已选中
				lvVh.tagView.setVisibility(View.VISIBLE);
				lvVh.tagView.setImageResource(R.drawable.tag_selected);
			} else {
				lvVh.tagView.setVisibility(View.VISIBLE);
				lvVh.tagView.setImageResource(R.drawable.tag_unselected); // 没有被选择
			}
		} else {
			lvVh.tagView.setVisibility(View.GONE); // 没有选择状态下是不会显示的
		}

		// Folders hide the size; files get an icon looked up from the extension of their name,
		// with a dot prepended.
		if (fileInfo.isDirectory()) {// 目录
			lvVh.thumbView.setImageResource(R.drawable.wjj_img);
			lvVh.sizeTv.setVisibility(View.GONE);
		} else {// 文件
			lvVh.thumbView.setImageResource(R.drawable.other_img);
			lvVh.sizeTv.setVisibility(View.VISIBLE);
			// 根据扩展名设置图标
			lvVh.thumbView.setImageResource(ThumbnailLoader.getIconResource(mContext,
					"." + ExtensionUtils.getExtension(fileInfo.getName()), ViewMode.LIST));
		}
		// Hidden entries are drawn at half opacity; the else branch restores full opacity on
		// recycled rows.
		if (fileInfo.isHidden()) {
			lvVh.thumbView.setAlpha(0.5f);
			lvVh.sizeTv.setAlpha(0.5f);
			lvVh.titleTv.setAlpha(0.5f);
			lvVh.timeTv.setAlpha(0.5f);
		} else {
			lvVh.thumbView.setAlpha(1.0f);
			lvVh.sizeTv.setAlpha(1.0f);
			lvVh.titleTv.setAlpha(1.0f);
			lvVh.timeTv.setAlpha(1.0f);
		}
		convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	public boolean isSelectedMode() {
		return isSelectedMode;
	}

	// 设置选择模式
	public void setSelectedMode(boolean isSelectedMode) {
		// Notifies the list so every visible row redraws with or without its mark.
		this.isSelectedMode = isSelectedMode;
		notifyDataSetChanged();
	}

	// 列表条目的视图缓存
	static class BaseLVViewHolder {
		TextView sizeTv;
		ImageView tagView;
		RoundImageView thumbView;
		TextView titleTv;
		TextView timeTv;
	}

}
