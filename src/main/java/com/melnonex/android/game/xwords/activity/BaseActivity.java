/*
 * Base screen for the app's activities. It reports whether an active network is connected and
 * shows a titled message dialog whose one close button just dismisses it.
 */
package com.melnonex.android.game.xwords.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnonex.android.game.xwords.R;

public class BaseActivity extends Activity {

	/**
	 * Answers false both when no network is active, because getActiveNetworkInfo then returns
	 * null, and when the active network is not yet connected.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	protected void showInfoDialog(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(R.string.btnClose, null).show();
	}
}
