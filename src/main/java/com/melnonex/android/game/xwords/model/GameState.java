/*
 * Keeps per-level progress keyed by level number; getLevelState creates and stores an empty
 * LevelState on first lookup, so callers never get null and repeated lookups share one object.
 */
package com.melnonex.android.game.xwords.model;

import java.io.Serializable;
import java.util.HashMap;

public class GameState implements Serializable {
	private static final long serialVersionUID = 6124504883990903379L;

	private HashMap<String, LevelState> levelStates = new HashMap<String, LevelState>();

	public LevelState getLevelState(String num) {
		LevelState levelState = this.levelStates.get(num);
		if (levelState == null) {
			levelState = new LevelState(num);
			this.levelStates.put(num, levelState);
		}
		return levelState;
	}

	public HashMap<String, LevelState> getLevelStates() {
		return levelStates;
	}

}
