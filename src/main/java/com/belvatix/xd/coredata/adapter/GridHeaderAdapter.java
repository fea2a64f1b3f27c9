/*
 * Builds the grouped media grid by handing the shared helper the GRID view mode. Through the
 * simple adapter interface, the sticky grid header widget can use it.
 */
package com.belvatix.xd.coredata.adapter;

import android.content.Context;

import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.fragment.VBaseFrag;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * The grid form of the media lists (pictures, videos), with a header per group.
 */
public class GridHeaderAdapter extends GridAdapterHelper implements StickyGridHeadersSimpleAdapter {

	public GridHeaderAdapter(Context context, VBaseFrag fragment) {
		// The view mode passed here is all that sets this class apart from StickyListAdapter,
		// which passes LIST.
		super(context, fragment, ViewMode.GRID);
	}
}
