package com.melnonex.android.game.xwords.util;

import java.util.Locale;

/**
 * Letters are kept lower case as the keyboard types them and shown upper case.
 */
public class ArmenianHelper {

	public static String adoptLetterToView(String letter) {
		// Locale.ROOT keeps the case mapping the same whatever the device locale is.
		return letter.toUpperCase(Locale.ROOT);
	}

	public static String adoptWordToView(String word) {
		return word.toUpperCase(Locale.ROOT);
	}
}
