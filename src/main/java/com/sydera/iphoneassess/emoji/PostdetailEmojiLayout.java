package com.sydera.iphoneassess.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sydera.iphoneassess.R;

/**
 * The reply panel of a post: EmojiLayout's panel plus a "+" button for pictures and, under it, a
 * picture strip (a grid) that the screen fills and opens through EmojiListener.emojiplusClick.
 */
public class PostdetailEmojiLayout extends EmojiLayout {

	public interface EmojiListener extends EmojiLayout.SendDataListener {
		/** The "+" button was tapped. */
		void emojiplusClick();
	}

	private ImageView emojiPlus;
	private View emojiPhotolayout;
	private GridView gridView;
	private EmojiListener emojiListener;

	public PostdetailEmojiLayout(Context context) {
		this(context, null);
	}

	public PostdetailEmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		emojiPlus = findViewById(R.id.postdetail_emoji_layout_plus_iv);
		emojiPhotolayout = findViewById(R.id.postdetail_emoji_layout_photo_layout);
		gridView = findViewById(R.id.postdetail_emoji_layout_photo_grid);
		emojiPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emojiListener != null) {
					emojiListener.emojiplusClick();
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.postdetail_emoji_layout;
	}

	public void setSendDataListener(EmojiListener listener) {
		super.setSendDataListener(listener);
		this.emojiListener = listener;
	}

	/** The "+" button. */
	public ImageView getEmojiPlus() {
		return emojiPlus;
	}

	/** The picture strip, hidden until the screen shows it. */
	public View getEmojiPhotolayout() {
		return emojiPhotolayout;
	}

	/** The grid of the picture strip. */
	public GridView getGridView() {
		return gridView;
	}
}
