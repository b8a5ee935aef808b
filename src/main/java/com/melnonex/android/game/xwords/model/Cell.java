/*
 * One square of the crossword grid: its position, title number, colour, letter and type, plus the
 * screen rectangle it is drawn in and hit-tested against. The four is-checks read the type, while
 * hasNumber reads the number string instead. isTouched uses the rectangle directly, so setRect
 * must be called before any touch is tested.
 */
package com.melnonex.android.game.xwords.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melnonex.android.game.xwords.type.CellColor;
import com.melnonex.android.game.xwords.type.CellType;

public class Cell {
	private int row;
	private int col;
	/**
	 * A word's title in its first cell, "##" in an empty cell and "00" in the rest of a word.
	 */
	private String number;
	private CellColor color;
	private String letter;
	private CellType type;
	/**
	 * Null until setRect is called; draw and isTouched both use it as it stands.
	 */
	private Rect rect;

	public Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getCol() {
		return this.col;
	}

	public String getNumber() {
		return this.number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public CellColor getColor() {
		return this.color;
	}

	public void setColor(CellColor color) {
		this.color = color;
	}

	public String getLetter() {
		return this.letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public CellType getType() {
		return this.type;
	}

	public void setType(CellType type) {
		this.type = type;
	}

	/**
	 * Each check compares the constant to the field with equals, so a cell whose type was never
	 * set answers false to all four.
	 */
	public boolean isEmpty() {
		return CellType.EMPTY.equals(this.type);
	}

	public boolean isNumber() {
		return CellType.NUMBER.equals(this.type);
	}

	public boolean isArea() {
		return CellType.AREA.equals(this.type);
	}

	public boolean isComplete() {
		return CellType.COMPLETE.equals(this.type);
	}

	/**
	 * Checks the number, not the type, so a completed first cell keeps its title.
	 */
	public boolean hasNumber() {
		// Only the two markers are excluded, so a title such as "05" answers true, and so does a
		// number that was never set (null).
		return !"##".equals(this.number) && !"00".equals(this.number);
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawRect(this.rect, paint);
	}

	public boolean isTouched(int x, int y) {
		return this.rect.contains(x, y);
	}

}
