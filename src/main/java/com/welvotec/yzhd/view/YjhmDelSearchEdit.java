/*
 * A composite search box: an inflated layout holding a YjhmAutoText field, a delete button and a
 * search button. A text watcher shows the delete button whenever the field has text and hides it
 * when the field is empty. Delete clears the text, and search hands the current text to the
 * registered listener, if one is set.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvotec.yjdtzt.R;

/*
 * 带删除望远镜按钮的  搜索框
 */
public class YjhmDelSearchEdit extends LinearLayout {
	private ImageButton ibutton_delete;
	private ImageButton ibutton_search;
	private YjhmAutoText edit_search;
	private OnYjhmSearchEditListener mSearchListener = null;

	/**
	 * Inflates no layout, so the child fields and listeners exist only when the attribute
	 * constructor is used.
	 */
	public YjhmDelSearchEdit(Context context) {
		super(context);

	}

	public YjhmDelSearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout makes the children findable by findViewById in init().
		LayoutInflater.from(context).inflate(R.layout.layout_yjhmdelsearchedit,
				this, true);
		init();
	}

	private void init() {
		ibutton_delete = (ImageButton) findViewById(R.id.image_yjhm_del_search_ibtndel);

		ibutton_search = (ImageButton) findViewById(R.id.image_yjhm_del_search_ibtnsearch);
		edit_search = (YjhmAutoText) findViewById(R.id.image_yjhm_del_search_text);
		edit_search.addTextChangedListener(tw);
		edit_search.setTextColor(Color.BLACK);// 设置文字颜色
		ibutton_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also reaches the watcher, which hides the button again; doing
				// both is harmless.
				hideBtn();
				edit_search.setText("");
			}
		});
		
		ibutton_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSearchListener != null) {
					// The text is passed as is, possibly empty.
					mSearchListener.search(edit_search.getText().toString());
				}

			}
		});
	}

	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				hideBtn();
			} else {
				showBtn();
			}
		}
	};

	public void setOnYjhmSearchEditListener(
			OnYjhmSearchEditListener listener) {
		this.mSearchListener = listener;
	}

	public interface OnYjhmSearchEditListener {
		public void search(String value);
	}

	public ImageButton getImageView() {
		return ibutton_search;
	}

	public YjhmAutoText getEditView() {
		return edit_search;
	}

	public void hideBtn() {
		// Hiding checks only this button's own visibility; isShown is also false while an
		// ancestor is hidden.
		if (ibutton_delete.getVisibility() != View.GONE) {
			ibutton_delete.setVisibility(View.GONE);
		}
	}

	public void showBtn() {
		// isShown is false also while the box itself is hidden, in which case VISIBLE is simply
		// set again.
		if (!ibutton_delete.isShown()) {
			ibutton_delete.setVisibility(View.VISIBLE);
		}
	}
}
