/*
 * Shows the collection through the shared list page, with a LocalFileLibrary in place of the file
 * loader. The library lists on request and reports back through onFinishedRequest, which stores
 * the list, redraws and dismisses the loading dialog. Entering folders, going up and the path
 * shown all go to the library.
 */
package com.belvatix.xd.fragment;

import android.os.Bundle;
import android.view.View;

import com.belvatix.a.thumbs.BookOpener;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.FragmentType;
import com.belvatix.xd.vfs.FileRequestListener;
import com.belvatix.xd.vfs.LocalFileLibrary;
import com.belvatix.xd.vfs.exception.VfsException;
import com.ln.wenjianguanli.R;

import java.util.List;

/**
 * The collection: the collected files in the folders they are sorted into. A tap on a file opens
 * the file on storage.
 */
public class CollectionFrag extends XDBaseListFrag implements FileRequestListener {

	/**
	 * Made once and kept across view rebuilds; the path line and every listing come from it.
	 */
	LocalFileLibrary library;

	@Override
	protected void onViewReady(View v, Bundle savedInstanceState) {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		title = getString(R.string.opt_action_collection);
		titleView.setText(title);
		// Only the first initData creates the library, so a rebuilt view keeps the folder it was
		// in.
		if (library == null) {
			library = new LocalFileLibrary(getActivity());
			library.setFileRequestListener(this);
		}
		library.refresh();
	}

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.FRAGMENT_COLLECTION;
	}

	/** Lists the open folder of the collection again. */
	public void refresh() {
		if (library != null) {
			library.refresh();
		}
	}

	@Override
	protected String getCurrentPath() {
		// Before the library exists the path reads as the root.
		return library != null ? library.getCurrentPath() : "/";
	}

	@Override
	protected void openFolder(FileItem item) {
		try {
			library.enterDirectory(item.getPath());
			library.refresh();
		} catch (VfsException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void openFile(View view, int position) {
		// Opens by the file's path on storage instead of passing the view and the whole list as
		// the base class does.
		BookOpener.open(getActivity(), ((FileItem) fileItems.get(position)).getFilePath());
	}

	@Override
	protected void goUp() {
		library.goUp();
	}

	@Override
	public void onFinishedRequest(List list) {
		// Stored before the activity check, so a result that lands while detached is still shown
		// by the next reloadItems.
		loadedFiles = list;
		if (getActivity() != null) {
			reloadItems();
		}
		// Runs even when detached; onRequestDone checks for an activity itself.
		onRequestDone();
	}

	@Override
	public void onDestroy() {
		if (library != null) {
			// The library's collection store is closed with the fragment, not with its view.
			library.getCollectionStore().close();
		}
		super.onDestroy();
	}
}
