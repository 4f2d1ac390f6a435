package com.sydera.iphoneassess.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Turns the emoji codes of a message into pictures. Each picture is an ImageSpan laid over its
 * code, so the text of the result (toString, an EditText's getText().toString()) still holds the
 * codes: that is the form sent to the server.
 */
public class ParseEmojiMsgUtil {

	/** Size of an emoji picture in dp. */
	private static final int EMOJI_SIZE_DP = 20;

	/** True when the text holds a code or a keyboard emoji of the set. */
	public static boolean isEmoji(String text) {
		for (int i = 0; i < EmojiParser.CODES.length; i++) {
			if (text.contains(EmojiParser.CODES[i]) || text.contains(EmojiParser.unicode(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text with every emoji code shown as its picture. Example: "hi [smile]" keeps its 10
	 * characters, and characters 3 to 9 draw the smile picture.
	 */
	public static SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		EmojiParser parser = EmojiParser.getInstance(context);
		for (int i = 0; i < EmojiParser.CODES.length; i++) {
			String code = EmojiParser.CODES[i];
			int start = text.indexOf(code);
			while (start >= 0) {
				ImageSpan span = new ImageSpan(parser.getEmojiDrawable(i, size), ImageSpan.ALIGN_BOTTOM);
				spannable.setSpan(span, start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(code, start + code.length());
			}
		}
		return spannable;
	}
}
