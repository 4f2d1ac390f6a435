/*
 * Keeps at most one of the joined RadioButtons checked, however deeply they sit inside nested rows
 * below this layout. addView walks each added child's subtree through join, which gives every
 * button an id and hooks up the shared childListener. checkedId records the one checked button,
 * and protectFromCheckedChange stops the listener from reacting to its own unchecking of the
 * previous button.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested layouts (rows of buttons), where
 * android.widget.RadioGroup only sees its direct children. Checking one button unchecks the
 * others and tells the OnCheckedChangeListener.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	/**
	 * Id of the checked button, or View.NO_ID when none is checked; this is the group's only
	 * record of which button is on.
	 */
	private int checkedId = View.NO_ID;
	private boolean protectFromCheckedChange;
	private OnCheckedChangeListener onCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Set while this listener unchecks the old button, so that button's own callback
			// returns here and neither clears checkedId nor notifies.
			if (protectFromCheckedChange) {
				return;
			}
			// An uncheck clears checkedId only when it is the remembered button, and the group
			// listener is not told.
			if (!isChecked) {
				if (checkedId == buttonView.getId()) {
					checkedId = View.NO_ID;
				}
				return;
			}
			// Example: with A checked and B tapped, A is found by id and unchecked, then checkedId
			// becomes B's id and the listener hears B's id once.
			if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
				// findViewById searches this group's whole tree, so it finds A even inside a
				// nested row.
				View old = findViewById(checkedId);
				if (old instanceof RadioButton) {
					protectFromCheckedChange = true;
					((RadioButton) old).setChecked(false);
					protectFromCheckedChange = false;
				}
			}
			checkedId = buttonView.getId();
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Inflation fills a row before adding it, so the row's buttons are found here.
		join(child);
	}

	private void join(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// Without a unique id checkedId could not tell buttons apart.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(childListener);
			// A button already checked (say from XML) is recorded as if tapped, so a later checked
			// button unchecks it.
			if (button.isChecked()) {
				childListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				join(group.getChildAt(i));
			}
		}
	}
}
