/*
 * A crossword answer placed on the grid, with its text, clue, start cell and direction. Its length
 * is the text's length. From the start cell and the direction it yields the cells it covers and
 * the letter expected at any of them.
 */
package com.melnonex.android.game.xwords.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Word implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Unique key of the word in its level; title is the number drawn in its first cell.
	 */
	private String num;
	private String title;
	private String text;
	private String description;
	private int row;
	private int col;
	private boolean horizontal;

	public Word(String num, String title, String text, String description, int row, int col, boolean horizontal) {
		this.num = num;
		this.title = title;
		this.text = text;
		this.description = description;
		this.row = row;
		this.col = col;
		this.horizontal = horizontal;
	}

	public String getNum() {
		return this.num;
	}

	public String getTitle() {
		return this.title;
	}

	public String getText() {
		return this.text;
	}

	public String getDescription() {
		return this.description;
	}

	public int getRow() {
		return this.row;
	}

	public int getCol() {
		return this.col;
	}

	public boolean isHorizontal() {
		return this.horizontal;
	}

	public int getLength() {
		return this.text.length();
	}

	/**
	 * The word's cells in order, from its first cell along its direction.
	 */
	public List<GridPos> getGridPositions() {
		List<GridPos> positions = new ArrayList<GridPos>();
		for (int i = 0; i < this.getLength(); i++) {
			// Horizontal words advance the column and vertical ones the row. Example: a vertical
			// three-letter word at (1, 2) covers (1,2), (2,2) and (3,2).
			positions.add(this.horizontal ? new GridPos(this.row, this.col + i) : new GridPos(this.row + i, this.col));
		}
		return positions;
	}

	public String getLetterAtPosition(int row, int col) {
		// The offset along the word picks one character. Example: a horizontal word starting at
		// column 2, asked about column 4, returns text character 2. An offset outside the text
		// makes substring throw.
		int i = this.horizontal ? col - this.col : row - this.row;
		return this.text.substring(i, i + 1);
	}

}
