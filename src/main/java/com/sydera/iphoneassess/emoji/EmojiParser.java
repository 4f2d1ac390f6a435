package com.sydera.iphoneassess.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.sydera.iphoneassess.R;

/**
 * The app's fixed emoji set. Each emoji has a text code such as "[smile]", the picture shown for
 * it and the unicode character a phone keyboard types for it. Posts and comments carry the codes.
 */
public class EmojiParser {

	static final String[] CODES = { "[smile]", "[laugh]", "[grin]", "[wink]", "[love]", "[kiss]",
			"[cool]", "[tongue]", "[shy]", "[sweat]", "[cry]", "[sad]", "[angry]", "[surprise]",
			"[sleep]", "[doubt]", "[scared]", "[sick]", "[good]", "[ok]", "[clap]", "[heart]",
			"[rose]", "[bye]" };

	static final int[] ICONS = { R.drawable.emoji_smile, R.drawable.emoji_laugh,
			R.drawable.emoji_grin, R.drawable.emoji_wink, R.drawable.emoji_love,
			R.drawable.emoji_kiss, R.drawable.emoji_cool, R.drawable.emoji_tongue,
			R.drawable.emoji_shy, R.drawable.emoji_sweat, R.drawable.emoji_cry,
			R.drawable.emoji_sad, R.drawable.emoji_angry, R.drawable.emoji_surprise,
			R.drawable.emoji_sleep, R.drawable.emoji_doubt, R.drawable.emoji_scared,
			R.drawable.emoji_sick, R.drawable.emoji_good, R.drawable.emoji_ok,
			R.drawable.emoji_clap, R.drawable.emoji_heart, R.drawable.emoji_rose,
			R.drawable.emoji_bye };

	/** Code points of the keyboard emoji, index for index with CODES. */
	private static final int[] POINTS = { 0x1F60A, 0x1F604, 0x1F601, 0x1F609, 0x1F60D, 0x1F618,
			0x1F60E, 0x1F61B, 0x1F633, 0x1F613, 0x1F622, 0x1F61E, 0x1F620, 0x1F632,
			0x1F634, 0x1F914, 0x1F631, 0x1F637, 0x1F44D, 0x1F44C, 0x1F44F, 0x1F496,
			0x1F339, 0x1F44B };

	private static EmojiParser instance;
	private Context context;

	private EmojiParser(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context);
		}
		return instance;
	}

	/** The keyboard character of the emoji at index. */
	static String unicode(int index) {
		return new String(Character.toChars(POINTS[index]));
	}

	/**
	 * Replaces each keyboard emoji of the set by its code, so that text typed on a phone keyboard
	 * shows the same pictures as text written with the emoji panel. Codes stay as they are.
	 */
	public String parseEmoji(String text) {
		for (int i = 0; i < CODES.length; i++) {
			text = text.replace(unicode(i), CODES[i]);
		}
		return text;
	}

	/** The picture of the emoji at index, with bounds of size x size pixels. */
	Drawable getEmojiDrawable(int index, int size) {
		Drawable drawable = ContextCompat.getDrawable(context, ICONS[index]);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
