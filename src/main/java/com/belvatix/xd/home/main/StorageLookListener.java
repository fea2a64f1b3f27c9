/*
 * Starts XDModleDetails from the activity hosting _MainFrag, passing the storage's root path as
 * the source path and a fixed tab index. The storage is bound when the listener is created for its
 * page, so each page's button opens its own root.
 */
package com.belvatix.xd.home.main;

import android.content.Intent;
import android.view.View;

import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.vfs.storage.StorageInfo;

/**
 * The "look" button of a storage page: opens the local browser at the storage's root.
 */
class StorageLookListener implements View.OnClickListener {

	final _MainFrag frag;
	private final StorageInfo storage;

	StorageLookListener(_MainFrag frag, StorageInfo storage) {
		this.frag = frag;
		this.storage = storage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(frag.getActivity(), XDModleDetails.class);
		intent.putExtra(IntentKeys.EXTRA_TAB_INDEX, 5);
		intent.putExtra(IntentKeys.EXTRA_SOURCE_PATH, storage.path);
		frag.getActivity().startActivity(intent);
	}
}
