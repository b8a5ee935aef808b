/*
 * Pairs a level name with a completion percentage; only the percentage has a getter.
 */
package com.melnonex.android.game.xwords.model;

public class LevelInfo {
	private String name;
	private int percent;

	public LevelInfo(String name, int percent) {
		this.name = name;
		this.percent = percent;
	}

	public int getPercent() {
		return this.percent;
	}

}
