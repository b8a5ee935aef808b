/*
 * Screen that only runs the base activity setup and sets no layout.
 */
package com.melnonex.android.game.xwords.activity;

import android.os.Bundle;

public class ScoreActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
