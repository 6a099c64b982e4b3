/*
 * Keeps a per-field history of entered values in the tab_autotext table, keyed by this view's id,
 * and offers it back as dropdown suggestions. When focus is lost, non-empty text is stored. If
 * auto-check is on, it must also pass the CheckValue callback. A new value is inserted, and a
 * known one has its use count raised, inside one transaction. When focus is gained, all stored
 * values for the id are read, sorted by value, and installed as the adapter. The toUpper attribute
 * adds an input filter that capitalises typed text.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.welvotec.yzhd.bean.MainDb;

public class LyAutoTextView extends AutoCompleteTextView {

	private final String DEBUG_TAG = "LyAutoTextView";
	private Context mContext = null;
	private MainDb mMainDb = null;
	private CheckValue mCheckValue = null;
	private Boolean mIsAutoCheck = false;
	private boolean mIsUpper = false;

	public LyAutoTextView(Context context) {
		super(context);
		init(context);
	}

	public LyAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before init() so the filter can be installed there; the single-argument constructor
		// leaves it false.
		mIsUpper = attrs.getAttributeBooleanValue(null, "toUpper", false);
		init(context);
	}

	public void setAutoCheck(Boolean isno) {
		mIsAutoCheck = isno;
	}

	public void setCheckValue(CheckValue checkFun) {
		mCheckValue = checkFun;
	}

	/**
	 * Without a callback this returns false, so with auto-check on nothing is ever stored.
	 */
	public Boolean check() {
		if (mCheckValue != null)
			return mCheckValue.check();
		else
			return false;

	}

	private void init(Context context) {
		mContext = context;
		mMainDb = MainDb.getMainDb(context);
		setOnFocusChangeListener(mOnFocusChangeListener);
		setThreshold(0);
		setSingleLine();
		if (mIsUpper) {
			setFilters(new InputFilter[] { new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// Returns the whole inserted range upper-cased, so typed or pasted text lands
					// in capitals.
					return source.toString().toUpperCase();
				}
			} });
		}
	}

	// Records entered values on focus loss and offers them as suggestions on focus gain
	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == false) {
				if (!mIsAutoCheck || check()) {
					if (getText().length() > 0) {
						// escape single quotes so the value stays one SQL literal
						String value = getText().toString().replace("'", "''");
						// Lookup and write share one transaction, which is committed below even
						// when neither branch writes.
						mMainDb.startTrans();
						int useCounts = mMainDb.getOneInt("select uses from tab_autotext where comid="
								+ getId()
								+ " and value='"
								+ value
								+ "'");
						// -1 is taken as no row for this id and value, so one is inserted. A count
						// of 0 or more is incremented, e.g. 3 becomes 4, and any other negative
						// writes nothing.
						if (useCounts == -1) {
							mMainDb.insert("insert into tab_autotext(comid,value) values("
									+ getId()
									+ ",'"
									+ value
									+ "')");
						} else {
							if (useCounts >= 0) {
								useCounts++;
								mMainDb.update("update tab_autotext set uses="
										+ useCounts
										+ " where comid="
										+ getId()
										+ " and value='"
										+ value
										+ "'");
							}
						}
						mMainDb.commit();
					}
				}
			} else {
				Cursor cursor = mMainDb
						.getDatas("select id as _id, value from tab_autotext where comid="
								+ getId() + " order by value");
				// With no stored rows the adapter from an earlier focus stays in place. Column 1
				// is value, since _id is column 0.
				if (cursor.getCount() > 0) {
					String[] ary = new String[cursor.getCount()];
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						ary[i] = cursor.getString(1);
						cursor.moveToNext();
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext, android.R.layout.simple_dropdown_item_1line,
							ary);
					setAdapter(adapter);
				}
				cursor.close();
			}
		}
	};

	public interface CheckValue {
		public Boolean check();
	}
}
