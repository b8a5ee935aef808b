/*
 * A puzzle level as read from its data: number, grid size and word list, with a flag that tells a
 * parsed level from the empty fallback.
 */
package com.melnonex.android.game.xwords.model;

import java.util.ArrayList;
import java.util.List;

public class Level {
	private String number;
	private int cols;
	private int rows;
	private List<Word> words;
	private boolean loaded;

	/**
	 * A level whose data did not load.
	 */
	public Level() {
		this.words = new ArrayList<Word>();
		// The other fields keep their defaults: number is null and rows and cols are 0, so
		// isPositionIn rejects every position.
		this.loaded = false;
	}

	public Level(String number, int cols, int rows, List<Word> words) {
		this.number = number;
		this.cols = cols;
		this.rows = rows;
		this.words = words;
		this.loaded = true;
	}

	public String getNumber() {
		return this.number;
	}

	public int getCols() {
		return this.cols;
	}

	public int getRows() {
		return this.rows;
	}

	public List<Word> getWords() {
		return this.words;
	}

	public boolean isPositionIn(GridPos pos) {
		// Bounds are half-open: rows 0 to rows-1 and columns 0 to cols-1 lie inside.
		return pos.getRow() >= 0 && pos.getRow() < this.rows && pos.getCol() >= 0 && pos.getCol() < this.cols;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

}
