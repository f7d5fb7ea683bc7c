/*
 * Shows the stored bookmarks as a list under a header row and opens a choice screen for the tapped
 * one. getAllBookmark reads the rows through a database helper opened read-only, closing any
 * earlier cursor and helper first, so mCursor and mHelper hold only the latest query. setListitem
 * puts that cursor into a new adapter, and onBackToThisScreen calls it again so changes made on
 * later screens show up. bindView writes each row's id, method, title and URL into text views, and
 * the click handler reads them back from those views, using the cursor only for the icon. destroy
 * closes the cursor and the database.
 */
package jp.co.velralio.isdk.browser.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.ScreenDialog;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.db.SmartSdkBrowserDbOpenHelper;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * The bookmark edit list screen.
 */
public class BookMarkEditListScreen extends Screen {

	/** TAG. */
	private static final String TAG = "BmEditListScrn";

	/** The m list view. */
	private ListView mListView;

	/** Adapter of list. */
	private CustomListAdapter mAdapter;

	/** Class for database. */
	private SmartSdkBrowserDbOpenHelper mHelper;

	/** Cursor for SmartSdkBrowserDbOpenHelper. */
	private Cursor mCursor;

	/**
	 * Constructor of BookMarkEditListScreen.
	 * 
	 * @param parentDialog
	 *            parentDialog
	 */
	public BookMarkEditListScreen(ScreenDialog parentDialog) {
		// No previous screen is passed, so this screen starts its dialog's chain.
		super(null, parentDialog);
	}

	@Override
	public View getView(Context context) {
		Log.d(TAG, "getView()");
		LayoutInflater inflater = (LayoutInflater) mScreenDialog.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.g2_bookmarkedit_list_screen, null);

		mListView = (ListView) parent.findViewById(R.id.bookmarkedit_list_screen_list_view);
		View headerView = inflater.inflate(R.layout.g2_bookmarkedit_list_screen_header, null);

		// The header is added before setListitem sets the adapter, so the list wraps that adapter
		// in a HeaderViewListAdapter, which the click handler casts back, and every data row's
		// list position is one higher than its cursor position.
		mListView.addHeaderView(headerView);

		setListitem(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position != 0) {
					SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

					HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent.getAdapter();
					CustomListAdapter ad = (CustomListAdapter) adapter.getWrappedAdapter();
					Cursor cursor = ad.getCursor();
					// These values are parsed from the row's text views that bindView filled;
					// parseInt throws if the text is not an integer.
					int bookmarkId = Integer.parseInt(((TextView) view.findViewById(R.id.text_id)).getText().toString());
					// With the header at position 0, the list position equals the number bindView
					// shows: the third bookmark has position 3 and is shown as "003".
					int no = position;
					String title = ((TextView) view.findViewById(R.id.text_title)).getText().toString();
					String url = ((TextView) view.findViewById(R.id.text_url)).getText().toString();
					int method = Integer.parseInt(((TextView) view.findViewById(R.id.text_method)).getText().toString());
					// moveToFirst then move(position - 1) lands on cursor row position - 1, so
					// list position 3 reads cursor row 2, the row drawn in the tapped view.
					cursor.moveToFirst();
					cursor.move(position - 1);
					byte[] blob = cursor.getBlob(cursor.getColumnIndex("icon"));
					Bitmap bmp = null;
					// Without a stored icon the bitmap stays null and is passed on as null.
					if (blob != null) {
						bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
					}
					Screen screen = new BookMarkManipulateChoiceScreen(BookMarkEditListScreen.this, mScreenDialog, bookmarkId, no, title, url, method, bmp);
					moveToNext(screen);
				}
			}
		});

		return parent;
	}

	@Override
	public void onBackToThisScreen(Bundle data) {
		Log.d(TAG, "onBackToThisScreen");
		// Builds a new cursor and adapter; if the query returns null, the list keeps its previous
		// adapter.
		setListitem(mListView);
		mAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
	}

	@Override
	public void notifyInputResult(Intent resultData) {
	}

	@Override
	public void onPreviousButtonClick() {
		Log.d(TAG, "onPreviousButtonClick()");
	}

	@Override
	public void onNextButtonClick() {
		Log.d(TAG, "onNextButtonClick()");
		// The OK button closes the whole dialog rather than going back a screen.
		closeParentActivity();
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
	}

	@Override
	public int getPreviousButtonLabelResourceId() {
		Log.d(TAG, "getPreviousButtonLabelResourceId()");
		return NO_BUTTON_RESOURCE_ID;
	}

	@Override
	public int getNextButtonLabelResourceId() {
		Log.d(TAG, "getNextButtonLabelResourceId()");
		return R.string.string_button_ok;
	}

	@Override
	public int getScreenTitleResourceId() {
		Log.d(TAG, "getScreenTitleResourceId()");
		return R.string.string_menu_title_setting_bookmark;
	}

	@Override
	protected void destroy() {
		Log.i(TAG, "destroy()");
		super.destroy();
		// mCursor is set to null after closing so that no later call closes it again.
		if (null != mCursor && false == mCursor.isClosed()) {
			mCursor.close();
			mCursor = null;
		}
		if (null != mHelper) {
			mHelper.closeDatabase();
		}
	}

	/**
	 * set ListItem.
	 * 
	 * @param listView
	 *            the listView for setting ListItem
	 */
	private void setListitem(final ListView listView) {
		mCursor = getAllBookmark(mScreenDialog);

		if (mCursor != null) {
			Log.d(TAG, "Cursor count = " + mCursor.getCount());
		}

		if (mCursor != null) {
			// Each name must be a column of the cursor; bindView below is overridden and fills the
			// row views itself.
			String[] listCols = new String[] { "_id", "title", "url", "method", "icon" };
			int[] listViews = new int[] { R.id.text_id, R.id.text_title, R.id.text_url, R.id.text_method, R.id.image_icon };
			// The constructor taking flags exists only from API 11, so API 10 and below use the
			// older one; flags 0 means the adapter registers no content observer.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				mAdapter = new CustomListAdapter(mScreenDialog, R.layout.g2_layout_list_bookmark, mCursor, listCols, listViews);
			} else {
				mAdapter = new CustomListAdapter(mScreenDialog, R.layout.g2_layout_list_bookmark, mCursor, listCols, listViews, 0);
			}
			listView.setAdapter(mAdapter);
		}
	}

	/**
	 * get the all bookmark data.
	 * 
	 * @param context
	 *            the context
	 * @return the all bookmark data
	 */
	private Cursor getAllBookmark(Context context) {
		Log.d(TAG, "getAllBookmark()");
		String[] colum = new String[] { "_id", "user", "title", "url", "method", "icon" };
		// Releasing the previous cursor and database before opening new ones keeps at most one of
		// each open across repeated refreshes.
		if (mCursor != null && false == mCursor.isClosed()) {
			mCursor.close();
		}
		if (null != mHelper) {
			mHelper.closeDatabase();
		}
		// Bookmarks are always queried for the fixed user "GUEST".
		String user = "GUEST";
		mHelper = WebViewUtility.createSmartSdkBrowserDbOpenhelper(context);
		// Opened read-only because this screen only reads bookmarks; edits are made on later
		// screens.
		mHelper.openDatabaseReadOnly();
		return WebViewUtility.getBookMark(user, colum, mHelper);
	}

	/**
	 * ListAdaptor customized.
	 */
	public class CustomListAdapter extends SimpleCursorAdapter {

		/**
		 * Instantiates a new custom list adapter.
		 * 
		 * @param context
		 *            the context
		 * @param layout
		 *            the layout
		 * @param c
		 *            the c
		 * @param from
		 *            the from
		 * @param to
		 *            the to
		 */
		public CustomListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}

		/**
		 * Instantiates a new custom list adapter.
		 * 
		 * @param context
		 *            the context
		 * @param layout
		 *            the layout
		 * @param c
		 *            the c
		 * @param from
		 *            the from
		 * @param to
		 *            the to
		 * @param flags
		 *            the flags
		 */
		@SuppressLint("NewApi")
		public CustomListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.context = context;
			this.layout = layout;
		}

		/** The context. */
		private Context context;

		/** The layout. */
		private int layout;

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Log.d(TAG, "newView()");
			LayoutInflater inflater = LayoutInflater.from(context);
			// attachToRoot is false because the ListView adds the row itself; passing the parent
			// still gives the row correct layout parameters.
			View v = inflater.inflate(layout, parent, false);
			return v;
		}

		/**
		 * ViewHolder class for list_bookmark.
		 */
		class ViewHolder {

			/** The text view no. */
			public TextView textViewNo;

			/** The text view url. */
			public TextView textViewURL;

			/** The image view icon. */
			public ImageView imageViewIcon;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int colIndexTitle = cursor.getColumnIndex("title");
			int colIndexUrl = cursor.getColumnIndex("url");
			int colIndexId = cursor.getColumnIndex("_id");
			int colIndexMethod = cursor.getColumnIndex("method");
			int colIndexIcon = cursor.getColumnIndex("icon");
			String title = cursor.getString(colIndexTitle);
			String url = cursor.getString(colIndexUrl);
			int id = cursor.getInt(colIndexId);
			int method = cursor.getInt(colIndexMethod);
			byte[] blob = cursor.getBlob(colIndexIcon);

			// One-based number from the cursor position: position 0 gives 1, shown as "001";
			// Locale.US keeps the digits ASCII.
			int no = cursor.getPosition() + 1;

			TextView no_text = (TextView) view.findViewById(R.id.list_bookmark_no);
			// Each view is null-checked, so a row layout without some of these views still binds.
			if (no_text != null) {
				no_text.setText(String.format(Locale.US, "%03d", no));
			}

			TextView title_text = (TextView) view.findViewById(R.id.text_title);
			if (title_text != null) {
				title_text.setText(title);
			}

			TextView url_text = (TextView) view.findViewById(R.id.text_url);
			if (url_text != null) {
				url_text.setText(url);
			}

			TextView id_text = (TextView) view.findViewById(R.id.text_id);
			if (id_text != null) {
				// The id and method are kept as text in the row so the click handler can parse
				// them back without the cursor.
				id_text.setText(Integer.toString(id));
			}
			TextView method_text = (TextView) view.findViewById(R.id.text_method);
			if (method_text != null) {
				method_text.setText(Integer.toString(method));
			}

			ImageView icon_view = (ImageView) view.findViewById(R.id.list_bookmark_icon);
			if (icon_view != null) {
				Bitmap bitmap = null;
				// Rows without a stored icon get the app's default drawable.
				if (blob == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sys_icon_app_browsersdkshortcut);
				} else {
					bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
				}
				icon_view.setImageBitmap(bitmap);
			}

			ImageView slide_icon = (ImageView) view.findViewById(R.id.list_bookmark_slide_icon);
			if (slide_icon != null) {
				slide_icon.setVisibility(View.VISIBLE);
			}

		}
	}

}
