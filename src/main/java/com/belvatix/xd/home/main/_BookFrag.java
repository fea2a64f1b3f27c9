/*
 * Shows the bookshelf home page: a pager of up to four recently read books with indicator dots,
 * and a grid of shelf books loaded from CoreBookDB. onResume reloads both lists from the database
 * each time the page returns. The options menu puts the page into edit mode: the shelf slides to
 * the top and grid taps select books instead of opening them. XDHome drives select all, deselect
 * all and delete through the EditModeHost methods. The shelf books and their adapter are shared by
 * the grid click handler, the selection methods and the delete dialog.
 */
package com.belvatix.xd.home.main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belvatix.common.cache.CoverCache;
import com.belvatix.a.thumbs.BookOpener;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.coredata.callback.BackHandler;
import com.l.core.engine.db.CoreBookDB;
import com.l.core.engine.db.CoreDBHistory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class _BookFrag extends Fragment implements AdapterView.OnItemClickListener,
		BackHandler, EditModeHost {

	@ViewInject(value = R.id._home_home_book_viewpager)
	private XDSubViewPager bookViewPager;
	@ViewInject(value = R.id._home_bookshelf_gv)
	private GridView shelfGrid;

	@ViewInject(value = R.id._home_book_indecator_layout)
	private LinearLayout indicatorLayout;

	private LayoutInflater inflater;

	/**
	 * Remembers the default cover index chosen for each book id, so a book without a cover keeps
	 * the same placeholder on every refresh.
	 */
	private CoverCache coverCache;
	@ViewInject(value = R.id.book_shelf_no_nearly_tip)
	private View noNearlyTip;
	@ViewInject(value = R.id._home_book_shelf_none_tip)
	private View noShelfTip;

	// 书架列表的控件和它的父容器view
	@ViewInject(value = R.id.book_shelf_parent_view)
	private View shelfParentView;
	// 最近阅读的父容器view
	@ViewInject(value = R.id.book_nearly_read_parent_view)
	View nearlyParentView;

	@ViewInject(value = R.id.bookshelf_root_view)
	private View rootView;

	CoreBookDB bookDb;

	BookShelfAdapter shelfAdapter;

	// 最近阅读近期书籍的apdater
	private NearlyReadAdapter nearlyAdapter;
	/**
	 * 封面的图片的id
	 */
	private int[] coverResIds = new int[] { R.drawable.cover0,
			R.drawable.cover1, R.drawable.cover2, R.drawable.cover3,
			R.drawable.cover4, R.drawable.cover5, R.drawable.cover6,
			R.drawable.cover7, R.drawable.cover8 };

	/**
	 * 最近阅读的书籍
	 */
	private ArrayList nearlyBooks = new ArrayList();

	/**
	 * 书架的书
	 */
	ArrayList shelfBooks = new ArrayList();

	/**
	 * 最近阅读每一项的视图
	 */
	List nearlyViews = new ArrayList();

	/**
	 * 记录指示器的点
	 */
	List indicatorDots = new ArrayList();

	/**
	 * Added in onResume and removed in onPause, so it is registered at most once while the page is
	 * visible.
	 */
	ViewPager.OnPageChangeListener pageListener = new BookPageListener(
			this);// viewpager监听事件

	/**
	 * While true, grid taps toggle selection, the import button does nothing and back exits edit
	 * mode.
	 */
	boolean editMode = false;

	public _BookFrag() {

	}

	/**
	 * 添加指示器的点
	 */
	private void addIndicatorDots(int count) {
		// Old dots are removed first, so a refresh with fewer pages leaves no stale dots; a count
		// below 1 leaves the row empty.
		indicatorLayout.removeAllViews();
		indicatorDots.clear();
		if (count < 1) {
			return;
		}

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(6, 6, 6, 6);
			// The pager starts on page 0, so only the first dot is drawn as selected.
			if (i == 0) {
				imageView.setImageResource(R.drawable.indecator_selected_dot_bg);
			} else {
				imageView.setImageResource(R.drawable.indecator_normal_dot_bg);
			}
			indicatorDots.add(imageView);
			indicatorLayout.addView(imageView, lp);
		}
	}

	/**
	 * 装载最近阅读的书籍
	 */
	final void loadNearlyBooks() {
		if (nearlyBooks != null) {
			nearlyBooks.clear();
		}
		// The database result replaces the list and may be null or empty; refreshNearlyView
		// handles both.
		nearlyBooks = bookDb.selectNearlyBook();
		// 开始刷新ViewPager
		refreshNearlyView();

	}

	/** 刷新最近阅读 */
	private void refreshNearlyView() {
		if (nearlyViews != null) {
			nearlyViews.clear();
		}
		// With no recent books the tip is shown, the pager is hidden, and the method returns
		// before any page view is built.
		if (nearlyBooks != null && !nearlyBooks.isEmpty()) {
			noNearlyTip.setVisibility(View.GONE);
			bookViewPager.setVisibility(View.VISIBLE);
		} else {
			noNearlyTip.setVisibility(View.VISIBLE);
			bookViewPager.setVisibility(View.GONE);
			return;
		}
		// 上次阅读时间
		String timeFormatPattern = getString(R.string.str_bookshelf_nearly_bookread_time);
		// 作者
		String authorFormatPattern = getString(R.string.str_bookshelf_nearly_bookread_author);

		// The field is not set by onCreateView, so it is created lazily on the first refresh.
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		if (inflater == null) {
			return;
		}
		nearlyViews.clear();
		// 遍历得到item里面的控件
		DeleteBookClickListener deleteListener = null;
		int i = 0;
		for (CoreDBHistory historyData : (ArrayList<CoreDBHistory>) nearlyBooks) {
			// i counts the pages already built, so the loop stops after four: 6 history rows give
			// 4 pages.
			if (i > 3)// 最多显示四本
			{
				break;
			}
			View view = inflater.inflate(R.layout.home_nearly_read_item, null);
			// 书的封面
			ImageView bookcoverView = (ImageView) view
					.findViewById(R.id.nearly_item_img_thumb);
			// 书名
			TextView bookNameView = (TextView) view
					.findViewById(R.id.nearly_item_tv_bookname);
			// 作者
			TextView bookauthorView = (TextView) view
					.findViewById(R.id.nearly_item_tv_author);
			// 阅读时间
			TextView bookReadTimeView = (TextView) view
					.findViewById(R.id.nearly_item_tv_read_time);
			// 删除书籍按钮
			ImageView deleteButton = (ImageView) view
					.findViewById(R.id.home_book_nearly_read_delete);

			// Each delete button gets its own listener bound to that page's history record.
			deleteListener = new DeleteBookClickListener(this, historyData);
			deleteButton.setOnClickListener(deleteListener);

			if (historyData.getBookcover() != null
					&& !historyData.getBookcover().equals("")) {
				Glide
						.with(getActivity()).load(historyData.getBookcover())
						.into(bookcoverView);
			} else {
				// Only indexes 0 to 7 come out: Math.random() of 0.93 gives 9, and 9 % 8 gives 1.
				int len = 8;
				int randomIndex = (int) (Math.random() * 10) % len;
				bookcoverView.setImageResource(coverResIds[randomIndex]);
				// 获取默认封面的id
				int coverId = coverCache.getCoverIndex(historyData.getBookid());
				// A stored index wins; a negative result means no entry yet, so the random index
				// is shown and saved for later refreshes.
				if (coverId >= 0) {
					bookcoverView.setImageResource(coverResIds[coverId]);
				} else {
					// 没找到，则随机写入一个
					bookcoverView.setImageResource(coverResIds[randomIndex]);
					coverCache.putCoverIndex(historyData.getBookid(), randomIndex);
				}
			}
			// The book title brackets 《 and 》 are stripped from the displayed name.
			bookNameView.setText(historyData.getBookname()
					.replace("《", "").replace("》", ""));
			long lastReadTime = historyData.getLastReadTime();
			bookReadTimeView.setText(String.format(timeFormatPattern,
					new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
							.format(new Date(lastReadTime))));
			bookauthorView.setText(String.format(authorFormatPattern,
					historyData.getAuthor()));
			// 为Item设置点击事件
			view.setOnClickListener(new BookClickListener(this, historyData));
			nearlyViews.add(view);
			i++;
		}
		// 设置适配器
		nearlyAdapter = new NearlyReadAdapter(this);
		bookViewPager.setAdapter(nearlyAdapter);
		// Dots follow the pages actually built (i), not the size of nearlyBooks.
		addIndicatorDots(i);
	}

	/**
	 * 装载书架的书籍
	 */
	final void loadShelfBooks() {
		// Cleared first so repeated resumes do not append duplicates; on an empty result the grid
		// is hidden and the old adapter stays set.
		shelfBooks.clear();
		ArrayList list = bookDb.selectBookShelfBook();
		if (list == null || list.isEmpty()) {
			shelfGrid.setVisibility(View.GONE);
			noShelfTip.setVisibility(View.VISIBLE);
			return;
		} else {
			shelfGrid.setVisibility(View.VISIBLE);
			noShelfTip.setVisibility(View.GONE);
		}
		// Each history row becomes a BookItem; the path stored here is what onItemClick opens.
		for (CoreDBHistory history : (ArrayList<CoreDBHistory>) list) {
			BookItem item = new BookItem();
			item.setName(history.getBookname());
			item.setCover(history.getBookcover());
			item.setType(history.getType());
			item.setBookId(history.getBookid());
			item.setPath(history.getBookpath());
			shelfBooks.add(item);
		}
		shelfAdapter = new BookShelfAdapter(getActivity(), shelfBooks);
		shelfGrid.setAdapter(shelfAdapter);

	}

	@Override
	public boolean handleBackPress() {
		// Returns true only in edit mode, after asking XDHome to leave it, so back exits editing
		// instead of leaving the screen.
		boolean handled = false;
		if (editMode) {
			((XDHome) getActivity()).exitEditMode();
			editMode = false;
			handled = true;
		}
		return handled;
	}

	@Override
	public void exitEditMode() {
		editMode = false;
		// The shelf slides back to one third of the root height: a height of 900 gives y 300.
		ObjectAnimator shelfAni = ObjectAnimator.ofFloat(shelfParentView,
				"y", rootView.getHeight()/3);
		shelfAni.setDuration(400);
		// 恢复编辑前的位置
		shelfAni.addListener(new EditDismissListener(this));
		shelfAni.start();
		ObjectAnimator nearlyAni = ObjectAnimator.ofFloat(nearlyParentView,
				"alpha", 1f);
		nearlyAni.setDuration(400);
		// The recent-reads area fades back in 100 ms after the shelf starts moving.
		nearlyAni.setStartDelay(100);
		nearlyAni.start();
		// The adapter is null when no shelf book was ever loaded.
		if (shelfAdapter != null) {
			shelfAdapter.exitEditMode();
		}
	}

	@Override
	public void selectAll() {
		if (shelfAdapter == null || shelfBooks == null) {
			return;
		}
		// Toggling flips an item, so the selection is cleared first; otherwise items already
		// selected would become unselected.
		shelfAdapter.clearSelected();
		int count = shelfBooks.size();
		for (int i = 0; i < count; i++) {
			shelfAdapter.toggleSelected(i);
		}
		((XDHome) getActivity()).updateSelectedCount(count);

	}

	@Override
	public void deselectAll() {
		if (shelfAdapter == null) {
			return;
		}
		shelfAdapter.clearSelected();
		shelfAdapter.notifyDataSetChanged();
		((XDHome) getActivity()).updateSelectedCount(0);
	}

	/** 删除书籍的确认对话框 */
	protected CustomDialog dialog;

	@Override
	public void deleteSelected() {
		// With no shelf books there is nothing to delete and no dialog is shown.
		if (shelfBooks == null || shelfBooks.isEmpty()) {
			return;
		}
		// Zero selected items gives a toast instead of the dialog.
		int count = shelfAdapter.selectedItems.size();
		if (count <= 0) {
			Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
			return;
		}
		// The selected count fills the message; the dialog cannot be cancelled, so only its two
		// buttons close it.
		dialog = new CustomDialog(getActivity());
		dialog.setMessage(
				String.format(getString(R.string.dialog_delete_book), count))
				.setPositiveButton(getString(R.string.dialog_sure),
						new DeleteConfirmListener(
								this)).setNegativeButton(
						getString(R.string.dialog_cancle),
						new DeleteCancelListener(
								this)).setCancelable(false)
				.show();
	}

	@OnClick(value = { R.id.book_shelf_import_from_doc_btn })
	public void onClick(View v) {
		// The intent asks the details screen for module type 0 when the import button is pressed.
		Intent intent = new Intent(getActivity(), XDModleDetails.class);
		switch (v.getId()) {
		case R.id.book_shelf_import_from_doc_btn:
			intent.putExtra(IntentKeys.MODULE_TYPE, 0);
			break;
		default:
			break;
		}
		// Taps on the import button are ignored while editing.
		if (!editMode) {
			getActivity().startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_book_frag_layout_,
				container, false);
		ViewUtils.inject(this, rootView);
		// The database opened here is closed in onDestroyView.
		bookDb = new CoreBookDB(getActivity());
		coverCache = new CoverCache(getActivity());
		// This assigns the inflater parameter, which shadows the field of the same name.
		inflater = LayoutInflater.from(getActivity());
		setHasOptionsMenu(true);
		shelfGrid.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (bookDb != null) {
			bookDb.close();
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap toggles that item and reports the new selection size to XDHome.
		if (shelfAdapter != null && shelfAdapter.isEditMode()) {
			shelfAdapter.toggleSelected(position);
			((XDHome) getActivity())
					.updateSelectedCount(shelfAdapter.selectedItems
							.size());
		} else {
			// Outside edit mode the position is range checked before the book's path is opened.
			if (shelfBooks != null && !shelfBooks.isEmpty() && position >= 0
					&& position < shelfBooks.size()) {
				String bookPath = ((BookItem) shelfBooks.get(position)).getPath();
				BookOpener.open(getActivity(), bookPath);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_bookshelf_edit) {
			editMode = !editMode;
			// Hiding the recent-reads area and moving the shelf to y 0 gives the grid the whole
			// page while editing.
			nearlyParentView.setVisibility(View.GONE);
			ObjectAnimator shelfAni = ObjectAnimator.ofFloat(shelfParentView,
					"y", 0);
			shelfAni.setDuration(400);
			shelfAni.start();
			((XDHome) getActivity()).enterEditMode();
			if (shelfAdapter != null) {
				shelfAdapter.setEditMode(true);
				shelfAdapter.notifyDataSetChanged();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		bookViewPager.removeOnPageChangeListener(pageListener);
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first so this page's items replace any present instead of adding to
		// them.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.xdbookshelf, menu);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		bookViewPager.addOnPageChangeListener(pageListener);
		// Both lists are reloaded on every resume, so books read or shelved elsewhere appear on
		// return.
		loadNearlyBooks();
		loadShelfBooks();
		super.onResume();
	}

}
