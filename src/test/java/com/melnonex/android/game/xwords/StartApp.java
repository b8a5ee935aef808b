package com.melnonex.android.game.xwords;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its Android host here: the manifest's launcher activity, as
 * the package manager gives it. Prints the level rows it shows and saves the window to
 * target/start.png. Not a test; run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher comes from the manifest, so this follows whichever activity is marked as
		// the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		GridView grid = activity.findViewById(R.id.gridview);
		// Only laid-out children are printed, so rows past the visible area are not listed.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView text = grid.getChildAt(i).findViewById(R.id.item_text);
			System.out.println("level row: " + text.getText());
		}

		View window = activity.getWindow().getDecorView();
		// A width or height of 0 would make createBitmap throw, and setup lays the window out
		// before this.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// FileOutputStream creates no folders, so target must already exist. Maven makes it before
		// tests run.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
