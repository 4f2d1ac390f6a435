package com.sydera.iphoneassess.emoji;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops keyboard emoji (characters outside the basic plane, symbol characters,
 * variation selectors and joiners) from what is typed or pasted; other characters pass.
 */
public class EmojiFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		boolean dropped = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (isEmojiChar(c)) {
				dropped = true;
			} else {
				kept.append(c);
			}
		}
		// null keeps the source unchanged.
		return dropped ? kept : null;
	}

	private static boolean isEmojiChar(char c) {
		return Character.isSurrogate(c)
				|| Character.getType(c) == Character.OTHER_SYMBOL
				|| (c >= 0xFE00 && c <= 0xFE0F)
				|| c == 0x200D;
	}
}
