/*
 * An immutable, serializable grid coordinate used as a value: equality and hash depend only on row
 * and column, so positions can be compared and used as keys.
 */
package com.melnonex.android.game.xwords.model;

import java.io.Serializable;

public class GridPos implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int row;
	private final int col;

	public GridPos(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return this.row;
	}

	public int getCol() {
		return this.col;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GridPos)) {
			return false;
		}
		GridPos other = (GridPos) o;
		return this.row == other.row && this.col == other.col;
	}

	@Override
	public int hashCode() {
		// Example: (1, 2) hashes to 33. Distinct positions can share a hash, for instance (0, 31)
		// and (1, 0).
		return 31 * this.row + this.col;
	}

}
