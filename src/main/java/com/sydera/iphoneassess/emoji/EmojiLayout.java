package com.sydera.iphoneassess.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydera.iphoneassess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply panel: an input field with an emoji button and a send button, and under them a pager of
 * emoji pages that opens from the emoji button. Picking an emoji writes its code into the field,
 * shown as its picture; the last cell of each page deletes back. Send hands the field and its
 * text (with the codes) to the SendDataListener; checking and clearing the text is the
 * listener's part.
 */
public class EmojiLayout extends LinearLayout implements View.OnClickListener {

	public interface SendDataListener {
		void sendData(EditText editText, String content);
	}

	/** Emoji per page; a page has one more cell, the delete key. */
	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;

	private EditText sendContentEt;
	private ImageView emojiIv;
	private View emojiPanel;
	private SendDataListener sendDataListener;

	public EmojiLayout(Context context) {
		this(context, null);
	}

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, getLayoutId(), this);
		sendContentEt = findViewById(R.id.emoji_layout_content_et);
		emojiIv = findViewById(R.id.emoji_layout_face_iv);
		emojiPanel = findViewById(R.id.emoji_layout_panel);
		emojiIv.setOnClickListener(this);
		sendContentEt.setOnClickListener(this);
		findViewById(R.id.emoji_layout_send_tv).setOnClickListener(this);
		initPager((ViewPager) findViewById(R.id.emoji_layout_pager),
				(CirclePageIndicator) findViewById(R.id.emoji_layout_indicator));
	}

	/** The layout of the panel; it holds the views with the emoji_layout_* ids. */
	protected int getLayoutId() {
		return R.layout.emoji_layout;
	}

	public void setSendDataListener(SendDataListener listener) {
		this.sendDataListener = listener;
	}

	public EditText getSendContentEt() {
		return sendContentEt;
	}

	/** The button that opens and closes the emoji pages. */
	public ImageView getEmojiIv() {
		return emojiIv;
	}

	public void hideEmojiPanel() {
		emojiPanel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.emoji_layout_face_iv) {
			// The keyboard and the emoji pages take turns.
			if (emojiPanel.getVisibility() == View.VISIBLE) {
				hideEmojiPanel();
				sendContentEt.requestFocus();
				getInputManager().showSoftInput(sendContentEt, 0);
			} else {
				getInputManager().hideSoftInputFromWindow(sendContentEt.getWindowToken(), 0);
				emojiPanel.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.emoji_layout_content_et) {
			hideEmojiPanel();
		} else if (id == R.id.emoji_layout_send_tv) {
			if (sendDataListener != null) {
				sendDataListener.sendData(sendContentEt, sendContentEt.getText().toString());
			}
		}
	}

	private InputMethodManager getInputManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initPager(ViewPager pager, CirclePageIndicator indicator) {
		final List<View> pages = new ArrayList<View>();
		for (int first = 0; first < EmojiParser.CODES.length; first += PAGE_SIZE) {
			pages.add(createPage(first, Math.min(first + PAGE_SIZE, EmojiParser.CODES.length)));
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indicator.setViewPager(pager);
	}

	/** A grid of the emoji from index first to end (exclusive), then the delete key. */
	private View createPage(final int first, final int end) {
		final int cellSize = (int) (36 * getResources().getDisplayMetrics().density);
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return end - first + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(getContext());
					iv.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					iv.setPadding(cellSize / 6, cellSize / 6, cellSize / 6, cellSize / 6);
				}
				if (first + position < end) {
					iv.setImageResource(EmojiParser.ICONS[first + position]);
				} else {
					iv.setImageResource(R.drawable.emoji_delete);
				}
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (first + position < end) {
					insertEmoji(EmojiParser.CODES[first + position]);
				} else {
					deleteBack();
				}
			}
		});
		return grid;
	}

	/** Writes the code at the cursor, shown as its picture. */
	private void insertEmoji(String code) {
		int start = Math.max(sendContentEt.getSelectionStart(), 0);
		sendContentEt.getText().insert(start, ParseEmojiMsgUtil.getExpressionString(getContext(), code));
	}

	/** Deletes the emoji or the character before the cursor. */
	private void deleteBack() {
		Editable text = sendContentEt.getText();
		int end = Math.max(sendContentEt.getSelectionStart(), 0);
		if (end == 0) {
			return;
		}
		for (ImageSpan span : text.getSpans(end, end, ImageSpan.class)) {
			if (text.getSpanEnd(span) == end) {
				text.delete(text.getSpanStart(span), end);
				return;
			}
		}
		text.delete(end - Character.charCount(Character.codePointBefore(text, end)), end);
	}
}
