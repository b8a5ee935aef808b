/*
 * Checks Game's rules against a small inline level and the helpers' fallbacks for missing data,
 * with the Game given a bare GameView and no activity.
 */
package com.melnonex.android.game.xwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melnonex.android.game.xwords.model.Game;
import com.melnonex.android.game.xwords.model.GridPos;
import com.melnonex.android.game.xwords.model.Level;
import com.melnonex.android.game.xwords.model.Word;
import com.melnonex.android.game.xwords.util.JSONHelper;
import com.melnonex.android.game.xwords.util.SerializerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * 3 x 2: "աբգ" across row 0; "աե" down from the same first cell; "բդ" down from the across
	 * word's second cell.
	 */
	private static final String LEVEL = "{\"number\": \"900\", \"cols\": 3, \"rows\": 2, \"words\": ["
			+ "{\"num\": \"1\", \"title\": \"01\", \"row\": 0, \"col\": 0, \"horizontal\": true, \"text\": \"աբգ\", \"description\": \"a\"},"
			+ "{\"num\": \"2\", \"title\": \"02\", \"row\": 0, \"col\": 0, \"horizontal\": false, \"text\": \"աե\", \"description\": \"b\"},"
			+ "{\"num\": \"3\", \"title\": \"03\", \"row\": 0, \"col\": 1, \"horizontal\": false, \"text\": \"բդ\", \"description\": \"c\"}]}";

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets the level and then calls init; each test reads cells only after both steps.
	 */
	private Game newGame(Level level) {
		Game game = new Game(new GameView(this.context));
		game.setCurrLevel(level);
		game.init();
		return game;
	}

	@Test
	public void initNumbersFirstCellsAndKeepsTheAcrossTitleWhereTwoWordsStart() {
		Game game = newGame(JSONHelper.getLevelData(LEVEL));
		// (0,0) starts words 1 and 2 and keeps the across title 01. (0,1) starts only word 3 and
		// shows 03. (1,0) lies inside word 2 only and is an area cell. (0,2) ends word 1 and has
		// no title. No word covers (1,2), so it is empty.
		assertTrue(game.getCell(0, 0).isNumber());
		assertEquals("01", game.getCell(0, 0).getNumber());
		assertTrue(game.getCell(0, 1).isNumber());
		assertEquals("03", game.getCell(0, 1).getNumber());
		assertTrue(game.getCell(1, 0).isArea());
		assertFalse(game.getCell(0, 2).hasNumber());
		assertTrue(game.getCell(1, 2).isEmpty());
		assertFalse(game.getCell(1, 2).hasNumber());
	}

	@Test
	public void cursorSkipsCompletedCellsAndStaysAtTheGridsEdge() {
		Level level = JSONHelper.getLevelData(LEVEL);
		List<Word> words = level.getWords();
		Game game = newGame(level);
		game.setCurrWord(words.get(2));
		game.setCurrPos(new GridPos(0, 1));
		// Typing word 3 in full marks its cells complete, including (0,1), which word 1 also
		// crosses.
		game.onKeyUp("բ");
		game.onKeyUp("դ");
		assertTrue(game.getCell(0, 1).isComplete());

		game.setCurrWord(words.get(0));
		game.setCurrPos(new GridPos(0, 0));
		// From (0,0) the cursor skips the completed (0,1) and lands on (0,2). After the last
		// letter it stays at (0,2), the grid's right edge, and word 1 counts as complete because
		// (0,1) already holds its letter.
		game.onKeyUp("ա");
		assertEquals(new GridPos(0, 2), game.getCurrPos());
		game.onKeyUp("գ");
		assertEquals(new GridPos(0, 2), game.getCurrPos());
		assertTrue(game.getWordState("1").isCompleted());
	}

	@Test
	public void textThatIsNoLevelGivesALevelThatIsNotLoaded() {
		// Null text, non-JSON text and an object without a words array all fall back to an
		// unloaded level.
		assertFalse(JSONHelper.getLevelData(null).isLoaded());
		assertFalse(JSONHelper.getLevelData("no level").isLoaded());
		assertFalse(JSONHelper.getLevelData("{\"number\": \"001\", \"cols\": 4}").isLoaded());
	}

	@Test
	public void nothingSavedLoadsAsNull() {
		// A fresh Robolectric run has no saved file, so opening it fails and the load gives null.
		assertNull(SerializerHelper.loadGameState(this.context));
	}
}
