/*
 * Records one level's progress: a percent with a derived completed flag, a lazily filled per-word
 * WordState map, and the word and cursor position restored when the level is reopened.
 */
package com.melnonex.android.game.xwords.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LevelState implements Serializable {
	private static final long serialVersionUID = 3583246142823821190L;

	private int percent = 0;
	private String levelNumber;
	private boolean completed;
	private HashMap<String, WordState> map;
	private Word currentWorld;
	private GridPos currentPos;

	public LevelState(String levelNumber) {
		this.levelNumber = levelNumber;
		this.completed = false;
		this.map = new HashMap<String, WordState>();
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Setting the percent also rewrites completed, so 100 marks the level done and any lower value
	 * clears it; a later setCompleted overrides this until the next setPercent.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
		this.completed = (this.percent == 100);
	}

	public String getLevelNumber() {
		return this.levelNumber;
	}

	public void setLevelNumber(String levelNumber) {
		this.levelNumber = levelNumber;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public WordState getWordState(String num) {
		WordState ws = this.map.get(num);
		if (ws == null) {
			ws = new WordState(num, false);
			this.map.put(num, ws);
		}
		return ws;
	}

	/**
	 * Only checks word states already created through getWordState, so a word never looked up does
	 * not count, and an empty map gives false.
	 */
	public boolean hasIncompleteWord() {
		boolean has = false;
		for (Map.Entry<String, WordState> entry : this.map.entrySet()) {
			if (!entry.getValue().isCompleted()) {
				has = true;
				break;
			}
		}
		return has;
	}

	public Word getCurrentWorld() {
		return currentWorld;
	}

	public void setCurrentWorld(Word currentWorld) {
		this.currentWorld = currentWorld;
	}

	public GridPos getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(GridPos currentPos) {
		this.currentPos = currentPos;
	}

}
