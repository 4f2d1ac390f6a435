package com.sydera.iphoneassess.emoji;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reply panel of a game's comment list: the same panel as EmojiLayout.
 */
public class GameEmojiLayout extends EmojiLayout {

	/** The game comment screen's send callback; setSendDataListener takes it. */
	public interface SendDataListener extends EmojiLayout.SendDataListener {
	}

	public GameEmojiLayout(Context context) {
		super(context);
	}

	public GameEmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
