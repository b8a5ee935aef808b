/*
 * Callback for a released keyboard key, receiving its letter string.
 */
package com.melnonex.android.game.xwords;

public interface KeyboardViewInterface {
    void onKeyUp(String armenianLetter);
}
