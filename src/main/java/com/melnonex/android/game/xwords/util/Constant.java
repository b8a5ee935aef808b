package com.melnonex.android.game.xwords.util;

public class Constant {
	/**
	 * The three-digit level number that the level list hands to the game screen.
	 */
	public static final String EXTRA_LEVEL_NUMBER = "levelNumber";
}
