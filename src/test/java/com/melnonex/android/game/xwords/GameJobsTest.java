/*
 * Drives the level list and the game screen under Robolectric with native graphics, so cell
 * colours can be read from rendered pixels. Each game test calls open first, which sets the
 * controller, activity, view and grid size that every helper shares. point converts a cell to
 * screen coordinates from the view size and grid size, and tap and colorAt build on it. Level 001
 * is 4 by 4 and level 002 is 4 by 3.
 */
package com.melnonex.android.game.xwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melnonex.android.game.xwords.activity.GameActivity;
import com.melnonex.android.game.xwords.activity.LevelsActivity;
import com.melnonex.android.game.xwords.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Each job of the app driven as a user would: taps on the drawn grid, keys pressed and released,
 * buttons and dialogs clicked, with the real level files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {
	/**
	 * These belong to the screen most recently opened by open and are replaced on each call.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView gameView;
	private int cols, rows;

	@Test
	public void levelListShowsLevelsAndOpensTheTappedOne() {
		LevelsActivity levels = Robolectric.setupActivity(LevelsActivity.class);
		// Each row reads as level number and percent. Both levels show 0% because a fresh test run
		// starts with no saved progress.
		assertEquals("[1 - 0%, 2 - 0%]", levelRows(levels));

		GridView grid = levels.findViewById(R.id.gridview);
		// The second row asks for level 002, passed as a three-digit string extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// getNextStartedActivity returns the recorded intent without launching it, so only the
		// request is checked.
		Intent started = shadowOf(levels).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("002", started.getStringExtra(Constant.EXTRA_LEVEL_NUMBER));
	}

	@Test
	public void openingALevelBuildsItsGridAndAsksForATouch() {
		// Before any tap no word is selected, so the description asks for a touch.
		open("002", 4, 3);
		assertEquals(activity.getString(R.string.lblPleaseTouch), description());
		// The colours come from the app's own resources. They are compared with rendered pixels,
		// so gray versus white tells cell kinds apart on screen.
		int white = activity.getColor(R.color.cell_white);
		int gray = activity.getColor(R.color.cell_gray);
		assertEquals(white, colorAt(0, 3));
		assertEquals(white, colorAt(1, 0));
		assertEquals(gray, colorAt(1, 1));
		assertEquals(white, colorAt(2, 3));
	}

	@Test
	public void tapSelectsAWordAndASecondTapTheCrossingOne() {
		open("001", 4, 4);
		// The first tap on (0,0) selects the across word and shows its clue. A second tap on the
		// same cell switches to the word crossing it there.
		tap(0, 0);
		assertEquals("Mother", description());
		// The help button is visible once a word is selected.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnHelp).getVisibility());
		tap(0, 0);
		assertEquals("Person", description());
	}

	@Test
	public void typingTheRightLettersCompletesTheWord() {
		open("001", 4, 4);
		int green = activity.getColor(R.color.cell_green);
		tap(0, 0);
		// Only the second letter differs from the answer typed in the progress test, so the word
		// fills but does not complete. Two deletes bring the cursor back far enough that three
		// correct letters finish it.
		type("մբյր");
		assertNotEquals(green, colorAt(0, 3));
		press(R.id.btnDelete);
		press(R.id.btnDelete);
		type("այր");
		// The completed word turns all its cells green. (1,0) lies only on the crossing word,
		// which is still open, so it stays non-green even though the shared cell (0,0) is green.
		assertEquals(green, colorAt(0, 0));
		assertEquals(green, colorAt(0, 3));
		assertNotEquals(green, colorAt(1, 0));
	}

	@Test
	public void theLastWordWinsAndTheDialogButtonEndsTheScreen() {
		open("002", 4, 3);
		// The three words of level 002 are solved in turn; no dialog exists until the last one
		// completes.
		tap(0, 0);
		type("գիրք");
		tap(1, 0);
		type("ետ");
		assertNull(ShadowDialog.getLatestDialog());
		tap(2, 1);
		type("ուն");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.lblOnWin), shadowOf(dialog).getMessage());
		// The dialog delivers the button click through a Handler message, so the main looper is
		// idled before checking that the screen is finishing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressIsSavedOnPauseAndShownAgain() {
		open("001", 4, 4);
		tap(0, 0);
		// Completing the across word and then tapping (1,0) leaves the crossing word selected when
		// the screen is paused and destroyed.
		type("մայր");
		tap(1, 0);
		controller.pause().stop().destroy();

		// The list reads the saved progress, so the 40% proves the state was saved on pause.
		assertEquals("[1 - 40%, 2 - 0%]", levelRows(Robolectric.setupActivity(LevelsActivity.class)));

		open("001", 4, 4);
		int green = activity.getColor(R.color.cell_green);
		// Reopening restores the green cells and the selected crossing word. The cursor is on
		// (1,0), so the three typed letters fill the word below its shared first letter and
		// complete it.
		assertEquals(green, colorAt(0, 1));
		assertEquals("Person", description());
		type("արդ");
		assertEquals(green, colorAt(3, 0));
	}

	@Test
	public void helpAsksForANetworkOfflineAndShowsTheAnswerAfterTheAd() {
		open("001", 4, 4);
		tap(0, 0);
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the error dialog is present without idling the looper, so the
		// check happens inside the click.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btnHelp).performClick();
		assertEquals(activity.getString(R.string.errConnection), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online, this tap switches back to the crossing word. Help shows the progress indicator
		// while loadAd's posted callback waits. Idling runs the load and the ad's posted close,
		// after which the word's answer appears in upper case.
		tap(0, 0);
		activity.findViewById(R.id.btnHelp).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ՄԱՐԴ", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

		tap(0, 0);
		activity.findViewById(R.id.btnHelp).performClick();
		// Going offline between the press and the idle makes the posted load fail with the network
		// error code. That shows the availability error, hides the progress indicator and brings
		// help back.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.errAvailable), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnHelp).getVisibility());
	}

	@Test
	public void aDragPansTheGridAndSelectsNothing() {
		open("001", 4, 4);
		float[] p = point(0, 0, 0.5f);
		long t = SystemClock.uptimeMillis();
		// A 60-pixel drag counts as a pan, not a tap, so nothing is selected.
		touch(MotionEvent.ACTION_DOWN, p[0], p[1], t);
		touch(MotionEvent.ACTION_MOVE, p[0] + 60, p[1], t);
		touch(MotionEvent.ACTION_UP, p[0] + 60, p[1], t);
		assertEquals(activity.getString(R.string.lblPleaseTouch), description());

		// The grid has moved right by the drag, so a tap 60 pixels right of the old point lands on
		// (0,0) again and selects the across word.
		touch(MotionEvent.ACTION_DOWN, p[0] + 60, p[1], t);
		touch(MotionEvent.ACTION_UP, p[0] + 60, p[1], t);
		assertEquals("Mother", description());
	}

	@Test
	public void backEndsTheGameScreen() {
		open("001", 4, 4);
		// A key-down of back alone is enough to finish the game screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Opens a level, lets the grid draw, and double-taps the margin to see the whole grid at 1x.
	 */
	private void open(String level, int cols, int rows) {
		// The level number travels in the same extra the level list uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra(Constant.EXTRA_LEVEL_NUMBER, level);
		// setup runs create, start, resume and visible, so the view has a size before it is drawn
		// and touched.
		this.controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		this.activity = this.controller.get();
		this.gameView = this.activity.findViewById(R.id.gridview);
		this.cols = cols;
		this.rows = rows;
		draw();
		// Both taps hit (1,1), inside the centred grid's margin, which is at least 2.5% of the
		// view on each side. The 100 ms gap keeps them within the double-tap timeout.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis() + 100 * i;
			touch(MotionEvent.ACTION_DOWN, 1, 1, t);
			touch(MotionEvent.ACTION_UP, 1, 1, t);
		}
	}

	/**
	 * A point of a cell on the screen at 1x with no pan, f across and down the cell.
	 */
	private float[] point(int row, int col, float f) {
		float w = this.gameView.getWidth();
		float h = this.gameView.getHeight();
		// The grid fills 95% of its tighter dimension and is centred. Example: a 480 by 800 view
		// with 4 columns and 4 rows gives step 114, left edge 12 and top edge 172, so the centre
		// of (0,0) is at (69, 229).
		float step = Math.min(w * 0.95f / this.cols, h * 0.95f / this.rows);
		return new float[] {(w - step * this.cols) / 2 + step * (col + f), (h - step * this.rows) / 2 + step * (row + f)};
	}

	private void touch(int action, float x, float y, long time) {
		// Down and up share one timestamp. The event is recycled because obtain takes it from a
		// shared pool.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		this.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(int row, int col) {
		float[] p = point(row, col, 0.5f);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, p[0], p[1], t);
		touch(MotionEvent.ACTION_UP, p[0], p[1], t);
	}

	private Bitmap draw() {
		// Each call renders into a fresh bitmap, so a colour read reflects the state after the
		// last tap or key.
		Bitmap bitmap = Bitmap.createBitmap(this.gameView.getWidth(), this.gameView.getHeight(), Bitmap.Config.ARGB_8888);
		this.gameView.draw(new Canvas(bitmap));
		return bitmap;
	}

	private int colorAt(int row, int col) {
		// Samples toward the cell's bottom-right rather than its centre.
		float[] p = point(row, col, 0.85f);
		return draw().getPixel((int) p[0], (int) p[1]);
	}

	private void press(int keyId) {
		View key = this.activity.findViewById(keyId);
		// Dispatches a touch down and then up at the key's own point (1,1), as a finger would,
		// instead of calling performClick.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
			key.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Presses the key whose label is each letter as the grid shows it.
	 */
	private void type(String letters) {
		for (char letter : letters.toCharArray()) {
			String label = String.valueOf(letter).toUpperCase();
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText matches case-insensitively by substring, so the exact label
			// comparison keeps only the key for this letter.
			this.activity.findViewById(R.id.keyboard).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			for (View key : found) {
				if (((Button) key).getText().toString().equals(label)) {
					press(key.getId());
				}
			}
		}
	}

	private String description() {
		return ((TextView) this.activity.findViewById(R.id.description)).getText().toString();
	}

	private static String levelRows(LevelsActivity levels) {
		GridView grid = levels.findViewById(R.id.gridview);
		ArrayList<String> rows = new ArrayList<String>();
		// Only rows the GridView has laid out as children are read.
		for (int i = 0; i < grid.getChildCount(); i++) {
			rows.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
		}
		return rows.toString();
	}
}
