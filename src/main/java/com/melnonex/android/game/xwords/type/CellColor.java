/*
 * The four colours a grid cell can be given.
 */
package com.melnonex.android.game.xwords.type;

public enum CellColor {
	WHITE, BLUE, YELLOW, GREEN
}
