package com.melnonex.android.game.xwords.model;

import java.io.Serializable;

/**
 * A serializable record of whether the word with the given num has been completed.
 */
public class WordState implements Serializable {
	private static final long serialVersionUID = 1L;

	private String num;
	private boolean completed;

	public WordState(String num, boolean completed) {
		this.num = num;
		this.completed = completed;
	}

	public boolean isCompleted() {
		return this.completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

}
