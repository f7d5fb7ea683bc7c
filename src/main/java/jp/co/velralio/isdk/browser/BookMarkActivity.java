/*
 * Shows the bookmarks stored for the user id "GUEST" as a dialog-styled list and opens the chosen
 * one in MainWebViewActivity. The database is opened read-only and the list is filled only when
 * onLockResultProc receives true; on false a dialog is shown instead, and its positive button
 * finishes the activity. Cursor and helper are closed in onPause, onStop and onDestroy, each step
 * guarded so repeats do nothing. A receiver registered in onStart finishes the activity when the
 * prepare-finish action arrives. CustomListAdapter writes title, URL, icon and method into each
 * row, and the click handler reads them back from the row views.
 */
package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velralio.isdk.browser.db.SmartSdkBrowserDbOpenHelper;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

public class BookMarkActivity extends SmartSdkBrowserMenuBaseActivity implements OnDismissListener {
	private static final String TAG = "BmAct";
	private CustomListAdapter mCustomListAdapter;
	private Cursor mCursor = null;
	private SmartSdkBrowserDbOpenHelper mHelper = null;
	/**
	 * Filled by setCurrentData from the clicked row; mItemUrl and method go into the intent for
	 * MainWebViewActivity.
	 */
	protected String mItemId = null;
	protected String mItemTitle = null;
	protected String mItemUrl = null;
	protected int method = 0;
	/**
	 * Registered in onStart and unregistered in onStop, or in onDestroy if onStop did not run;
	 * nulling it after unregistering prevents a second unregister.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The "Jaguar" panel type gets its own layout; any other value uses the default one.
		if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE").equals("Jaguar")) {
			setContentView(R.layout.jaguar_dialog_bookmark_list);
		} else {
			setContentView(R.layout.dialog_bookmark_list);
		}

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		findViewById(R.id.dialog_bookmark_list_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

		ListView list_view = (ListView) findViewById(R.id.menu_list);
		list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// This runs on every click, including a click on the header, because it comes
				// before the position check.
				SmartSdkBrowserSharedProperty.getInstance().initAllValueLoadPage();
				// position 0 is the list header
				if (pos == 0) {
					return;
				}
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
				// text_method must hold decimal text, or Integer.valueOf in setCurrentData throws
				// NumberFormatException; bindView writes it with Integer.toString.
				setCurrentData(arg1, pos);
				Intent intent = new Intent(getApplicationContext(), MainWebViewActivity.class);
				// If MainWebViewActivity is already in the task, the activities above it are
				// cleared so it comes to the front instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("url", mItemUrl);
				intent.putExtra("method", method);
				startActivity(intent);
				finish();
			}

		});

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.getAction() != null) {
					if ("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH"
							.equals(intent.getAction())) {
						finish();
					}
				}

			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_PREPARE_FINISH");
		// The permission argument means only senders holding that permission can deliver this
		// broadcast.
		registerReceiver(receiver, intentFilter,
				"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER", null);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");

		// The cursor and helper are nulled after closing, so the same checks in onStop and
		// onDestroy skip them.
		if (mCursor != null && (!mCursor.isClosed())) {
			mCursor.close();
			mCursor = null;
		}
		if (mHelper != null) {
			mHelper.closeDatabase();
			mHelper = null;
		}
		super.onPause();
	}

	@Override
	protected final void onStop() {
		Log.i(TAG, "onStop");
		if (mCursor != null && (!mCursor.isClosed())) {
			mCursor.close();
			mCursor = null;
		}
		if (mHelper != null) {
			mHelper.closeDatabase();
			mHelper = null;
		}
		// onStart registers it again
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Here the cursor is closed but not nulled; the isClosed check keeps this from acting
		// twice.
		if (mCursor != null && (!mCursor.isClosed())) {
			mCursor.close();
		}
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Reads id, title, url and method of the selected row from its views.
	 */
	protected void setCurrentData(View view, int pos) {
		mItemId = ((TextView) view.findViewById(R.id.text_id)).getText().toString();
		Log.d(TAG, "item id = " + mItemId);
		mItemTitle = ((TextView) view.findViewById(R.id.text_title)).getText().toString();
		mItemUrl = ((TextView) view.findViewById(R.id.text_url)).getText().toString();
		method = Integer.valueOf(((TextView) view.findViewById(R.id.text_method)).getText().toString());
	}

	protected void showListItem() {

		// Adds "user" to the adapter's columns; the query result must contain every name in
		// columns, because SimpleCursorAdapter looks each one up when it is built.
		String[] fullColumn = { "_id", "user",
				"title",
				"url", // URL
				"method",
				"icon",
		};

		String[] columns = { "_id", "title", "url",
				"method", "icon", };

		// Matched to columns by index, so both arrays must keep the same length and order.
		int[] to = { R.id.text_id, R.id.text_title, R.id.text_url, R.id.text_method, R.id.list_bookmark_icon };

		// Closes any earlier cursor before the query replaces it.
		if (mCursor != null && (!mCursor.isClosed())) {
			mCursor.close();
		}
		String userId = "GUEST";
		mCursor = WebViewUtility.getBookMark(userId, fullColumn, mHelper);

		if (mCursor == null) {
			Log.e(TAG, "mCursor null");
		} else {
			Log.d(TAG, "Cursor count = " + mCursor.getCount());
			// The constructor that takes flags exists only from API 11, so API 10 and below use
			// the older one.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				mCustomListAdapter = new CustomListAdapter(this, R.layout.g2_layout_list_bookmark, mCursor, columns, to);
			} else {
				// flags 0: no auto requery, no content observer
				mCustomListAdapter = new CustomListAdapter(this, R.layout.g2_layout_list_bookmark, mCursor, columns,
						to, 0);
			}
			ListView list_view = (ListView) findViewById(R.id.menu_list);
			LayoutInflater inflater = LayoutInflater.from(BookMarkActivity.this);
			View mView = inflater.inflate(R.layout.g2_bookmarkedit_list_screen_header, null);
			// Must come before setAdapter, because ListView on older Android versions rejects
			// headers added after an adapter. The header is row 0, which the click handler
			// ignores.
			list_view.addHeaderView(mView);
			((TextView) findViewById(R.id.list_bookmark_guidance)).setText(R.string.string_select_call_bookmark);
			list_view.setAdapter(mCustomListAdapter);
		}
	}

	private String getItemId() {
		return mItemId;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	public class CustomListAdapter extends SimpleCursorAdapter {
		private int layout;

		public CustomListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.layout = layout;
		}

		public CustomListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.layout = layout;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Log.d(TAG, "newView()");
			LayoutInflater inflater = LayoutInflater.from(context);
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; ListView attaches rows itself.
			View v = inflater.inflate(this.layout, parent, false);
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Log.d(TAG, "bindView()");

			int column_title_index = cursor.getColumnIndex("title");
			int column_url_index = cursor.getColumnIndex("url");
			int column_icon_index = cursor.getColumnIndex("icon");
			int column_method_index = cursor.getColumnIndex("method");
			String title = cursor.getString(column_title_index);
			String url = cursor.getString(column_url_index);
			byte[] icon_bytearray = cursor.getBlob(column_icon_index);
			int method = cursor.getInt(column_method_index);

			// Row numbers start at 1: cursor position 0 shows "001" and position 41 shows "042".
			// Locale.US keeps the digits ASCII, and past 999 the text grows to four digits.
			int no = cursor.getPosition() + 1;;
			TextView no_text = (TextView) view.findViewById(R.id.list_bookmark_no);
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

			ImageView icon_view = (ImageView) view.findViewById(R.id.list_bookmark_icon);
			if (icon_view != null) {
				Bitmap bm = null;
				// A null icon blob falls back to the built-in shortcut icon. decodeByteArray
				// returns null for bytes it cannot decode, which leaves the image empty.
				if (icon_bytearray == null) {
					bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.sys_icon_app_browsersdkshortcut);
				} else {
					bm = BitmapFactory.decodeByteArray(icon_bytearray, 0, icon_bytearray.length);
				}
				icon_view.setImageBitmap(bm);
			}

			TextView method_text = (TextView) view.findViewById(R.id.text_method);
			if (method_text != null) {
				// Stored as text so setCurrentData can parse it back when the row is clicked.
				method_text.setText(Integer.toString(method));
			}
		}
	}

	@Override
	void onLockResultProc(boolean bLocked) {
		if (bLocked == false) {
			DialogController.createBlueDialog(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == DialogInterface.BUTTON_POSITIVE) {
						finish();
					}
				}
			}, R.string.string_other_func, 0, R.string.string_button_ok);
		} else {
			// The helper is opened here rather than in onCreate, so the list is queried only after
			// a true lock result.
			mHelper = WebViewUtility.createSmartSdkBrowserDbOpenhelper(this);
			mHelper.openDatabaseReadOnly();
			showListItem();
		}
	}
}
