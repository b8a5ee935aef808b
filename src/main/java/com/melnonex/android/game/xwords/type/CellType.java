/*
 * The four kinds of grid cell that Cell's is-checks test for.
 */
package com.melnonex.android.game.xwords.type;

public enum CellType {
	EMPTY, NUMBER, AREA, COMPLETE
}
