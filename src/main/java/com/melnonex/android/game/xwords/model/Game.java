/*
 * Holds one level's crossword grid and turns taps and key presses into cell changes. init() builds
 * the cell matrix from the level's words, and update() replays saved word completion and the
 * cursor from the shared GameState. onActionUp and onKeyUp then move the current word and cursor,
 * recolor cells through markCell and clearCell, and write progress back into the LevelState.
 * setCurrLevel must come before init, and setContext before any tap, because onActionUp ends by
 * asking the activity to redraw.
 */
package com.melnonex.android.game.xwords.model;

import android.util.Log;

import com.melnonex.android.game.xwords.GameView;
import com.melnonex.android.game.xwords.activity.GameActivity;
import com.melnonex.android.game.xwords.type.CellColor;
import com.melnonex.android.game.xwords.type.CellType;

import java.util.List;

public class Game {
	private GameView gameView;
	/**
	 * Indexed [row][col]; each cell is EMPTY unless some word of the level covers it.
	 */
	private Cell[][] cells;
	/**
	 * Word being edited; null until a tap picks one or update restores a saved one.
	 */
	private Word currWord;
	private GridPos currPos;
	// for getWord
	private boolean horizontal;
	private Level currLevel;
	private GameState state = new GameState();
	/**
	 * Letters currently typed into currWord's cells, compared with the word's text to detect a
	 * solve.
	 */
	private String tmpText;
	// for refresh UI
	private GameActivity context;

	public Game(GameView gameView) {
		currPos = new GridPos(-1, -1);
		this.gameView = gameView;
	}

	/**
	 * Requires setCurrLevel first. Every cell starts as EMPTY and white with number "##", then
	 * each word marks its first cell NUMBER (carrying the word title) and the rest AREA ("00");
	 * cells outside rows/cols are skipped.
	 */
	public void init() {
		this.currWord = null;

		int cols = this.currLevel.getCols();
		int rows = this.currLevel.getRows();
		this.cells = new Cell[rows][cols];

		this.gameView.setGame(this);
		this.gameView.setCols(cols);
		this.gameView.setRows(rows);

		// Column-outer loop, but every cell is still stored at cells[row][col].
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < rows; j++) {
				Cell cell = new Cell(j, i);
				cell.setNumber("##");
				cell.setColor(CellColor.WHITE);
				cell.setLetter("");
				cell.setType(CellType.EMPTY);
				this.cells[j][i] = cell;
			}
		}

		List<Word> words = this.currLevel.getWords();
		for (Word word : words) {
			int gridX = word.getCol();
			int gridY = word.getRow();
			for (int i = 0; i < word.getLength(); i++) {
				if (word.isHorizontal()) {
					if (gridY >= 0 && gridY < rows && (gridX + i) >= 0 && (gridX + i) < cols) {
						cells[gridY][gridX + i].setType(i == 0 ? CellType.NUMBER : CellType.AREA);
						cells[gridY][gridX + i].setNumber(i == 0 ? word.getTitle() : "00");
					}
				} else {
					// A vertical word does not overwrite a cell that is already NUMBER, so where
					// it crosses a horizontal word's first cell, that cell keeps the horizontal
					// title; horizontal words write without this check.
					if (gridY + i >= 0 && gridY + i < rows && gridX >= 0 && gridX < cols && !cells[gridY + i][gridX].isNumber()) {
						cells[gridY + i][gridX].setType(i == 0 ? CellType.NUMBER : CellType.AREA);
						cells[gridY + i][gridX].setNumber(i == 0 ? word.getTitle() : "00");
					}
				}
			}
		}
	}

	/**
	 * Must run after init, since markWordComplete writes into cells. currWord is taken as saved
	 * and may be null; currPos is replaced only when a saved position exists.
	 */
	public void update() {
		LevelState ls = this.state.getLevelState(this.currLevel.getNumber());
		List<Word> words = this.currLevel.getWords();
		for (Word word : words) {
			WordState ws = ls.getWordState(word.getNum());
			if (ws.isCompleted()) {
				this.markWordComplete(word);
			}
		}
		this.currWord = ls.getCurrentWorld();
		GridPos currentPos = ls.getCurrentPos();
		if (currentPos != null) {
			this.currPos = currentPos;
		}
	}

	public void setCurrLevel(Level currLevel) {
		this.currLevel = currLevel;
	}

	public Word getCurrWord() {
		return this.currWord;
	}

	public void setCurrWord(Word w) {
		this.currWord = w;
	}

	public GridPos getCurrPos() {
		return this.currPos;
	}

	public void setCurrPos(GridPos currPos) {
		this.currPos = currPos;
	}

	public GameState getState() {
		return this.state;
	}

	public void setState(GameState state) {
		this.state = state;
	}

	public String getTmpText() {
		return this.tmpText;
	}

	/**
	 * Creates and stores a fresh incomplete WordState on first lookup, so this never returns null.
	 */
	public WordState getWordState(String num) {
		LevelState ls = this.state.getLevelState(this.currLevel.getNumber());
		return ls.getWordState(num);
	}

	/**
	 * Requires currWord to be non-null. Empty cells add nothing, so for "CAT" with only C and T
	 * typed the result is "CT", which cannot equal the text until every cell is filled.
	 */
	public void syncTmpText() {
		StringBuilder sb = new StringBuilder();
		List<GridPos> gridPositions = this.currWord.getGridPositions();
		for (GridPos gi : gridPositions) {
			sb.append(this.cells[gi.getRow()][gi.getCol()].getLetter());
		}
		this.tmpText = sb.toString();
	}

	public Cell getBGCell(GridPos gi) {
		return this.cells[gi.getRow()][gi.getCol()];
	}

	public Cell getBGCell(int row, int col) {
		return this.cells[row][col];
	}

	public Cell getCell(int row, int col) {
		return this.cells[row][col];
	}

	/**
	 * x is the column and y the row. Returns the horizontal word if that direction is preferred
	 * and one exists, otherwise the vertical word, falling back to the horizontal one; null only
	 * if neither covers the cell. The first match in list order wins.
	 */
	public Word getWord(int x, int y, boolean horizontal) {
		Word horizontalWord = this.getHorizontalWord(x, y);
		Word verticalWord = this.getVerticalWord(x, y);
		if (horizontal) {
			if (horizontalWord != null) {
				verticalWord = horizontalWord;
			}
		} else {
			if (verticalWord == null) {
				verticalWord = horizontalWord;
			}
		}
		return verticalWord;
	}

	private Word getHorizontalWord(int x, int y) {
		for (Word word : this.currLevel.getWords()) {
			if (!word.isHorizontal())
				continue;

			// A word at col 2 with length 3 covers columns 2 to 4.
			if (word.getCol() <= x && x <= word.getCol() + word.getLength() - 1 && word.getRow() == y) {
				return word;
			}
		}
		return null;
	}

	private Word getVerticalWord(int x, int y) {
		for (Word word : this.currLevel.getWords()) {
			if (word.isHorizontal())
				continue;

			if (word.getCol() == x && word.getRow() <= y && y <= word.getRow() + word.getLength() - 1) {
				return word;
			}
		}
		return null;
	}

	/**
	 * Also writes the solution letters into the cells, which update relies on to redraw solved
	 * words restored from saved state.
	 */
	public void markWordComplete(Word w) {
		List<GridPos> gis = w.getGridPositions();
		for (GridPos gi : gis) {
			this.markCellCompleted(gi.getRow(), gi.getCol());
			this.cells[gi.getRow()][gi.getCol()].setType(CellType.COMPLETE);
			this.cells[gi.getRow()][gi.getCol()].setColor(CellColor.GREEN);
			this.cells[gi.getRow()][gi.getCol()].setLetter(w.getLetterAtPosition(gi.getRow(), gi.getCol()));
		}
	}

	/**
	 * Unlike markWordComplete it keeps the typed letters, which already match the word.
	 */
	public void markCurrWordComplete() {
		List<GridPos> gis = this.currWord.getGridPositions();
		for (GridPos gi : gis) {
			this.markCellCompleted(gi.getRow(), gi.getCol());
			this.cells[gi.getRow()][gi.getCol()].setType(CellType.COMPLETE);
			this.cells[gi.getRow()][gi.getCol()].setColor(CellColor.GREEN);
		}
	}

	/**
	 * The cursor cell turns yellow and the rest of the word blue; markCell leaves solved crossing
	 * cells green.
	 */
	public void markCurrWordSelection() {
		if (this.currWord != null) {
			List<GridPos> gis = this.currWord.getGridPositions();
			for (GridPos gi : gis) {
				if (this.currPos.equals(gi)) {
					this.markCellCurrent(gi.getRow(), gi.getCol());
				} else {
					this.markCellSelected(gi.getRow(), gi.getCol());
				}
			}
		}
	}

	/**
	 * currPos must lie inside the grid, since the cursor cell is read before currWord is checked.
	 */
	public void clearCurrWordSelection() {

		Cell c = this.getBGCell(this.currPos);
		if (!c.isEmpty() && this.currWord != null) {
			List<GridPos> gis = this.currWord.getGridPositions();
			for (GridPos gi : gis) {
				this.clearCell(gi.getRow(), gi.getCol());
			}
		}
	}

	public void markCellCurrent(int row, int col) {
		this.markCell(row, col, CellColor.YELLOW);
	}

	public void markCellSelected(int row, int col) {
		this.markCell(row, col, CellColor.BLUE);
	}

	public void markCellCompleted(int row, int col) {
		this.markCell(row, col, CellColor.GREEN);
	}

	/**
	 * EMPTY and COMPLETE cells keep their color, so green solved cells are never repainted.
	 */
	private void markCell(int row, int col, CellColor color) {
		Cell cell = this.getBGCell(row, col);
		if (!cell.isEmpty() && !cell.isComplete()) {
			this.cells[row][col].setColor(color);
		}
	}

	/**
	 * Only NUMBER and AREA cells go back to white; COMPLETE cells stay green.
	 */
	private void clearCell(int row, int col) {
		Cell cell = this.getBGCell(row, col);
		if (cell.isArea() || cell.isNumber()) {
			this.cells[row][col].setColor(CellColor.WHITE);
		}
	}

	/**
	 * Requires currWord. A single space acts as delete: it is written into the cell and the cursor
	 * steps back instead of forward. Input is ignored once the word is solved.
	 */
	public void onKeyUp(String letter) {
		LevelState ls = this.state.getLevelState(this.currLevel.getNumber());
		WordState ws = ls.getWordState(this.currWord.getNum());

		if (ws.isCompleted()) {
			return;
		}

		int curRow = this.currPos.getRow();
		int curCol = this.currPos.getCol();

		boolean ho = this.currWord.isHorizontal();
		boolean delete = (letter.equals(" "));
		int inc = delete ? -1 : 1;
		Cell cell = this.getCell(curRow, curCol);
		cell.setLetter(letter);
		this.syncTmpText();
		if (this.currWord.getText().equals(this.tmpText)) {
			ws.setCompleted(true);
			this.markCurrWordComplete();
		}

		// Cursor steps to the next cell in the word's direction, e.g. horizontal (3,4) typing "A"
		// goes to (3,5); if (3,5) is complete it keeps going to (3,6).
		GridPos tgtPos = this.calcNewPos(ho, this.currPos, inc);
		if (this.currLevel.isPositionIn(tgtPos)) {
			Cell tgtCell = this.getCell(tgtPos.getRow(), tgtPos.getCol());
			// move over all completed
			while (tgtCell.isComplete()) {
				tgtPos = this.calcNewPos(ho, tgtPos, inc);
				if (!this.currLevel.isPositionIn(tgtPos)) {
					break;
				}
				tgtCell = this.getCell(tgtPos.getRow(), tgtPos.getCol());
			}

			// The cursor moves only onto a grid cell that belongs to a word, so it stops at a
			// word's edge.
			if (this.currLevel.isPositionIn(tgtPos) && !tgtCell.isEmpty()) {
				this.markCellSelected(curRow, curCol);
				this.markCellCurrent(tgtPos.getRow(), tgtPos.getCol());
				this.currPos = new GridPos(tgtPos.getRow(), tgtPos.getCol());
			}

			// update word state
			if (this.currWord.getText().equals(this.tmpText)) {
				ws.setCompleted(true);
				this.markCurrWordComplete();
			}
			// Percent is recomputed on both branches so the level state follows every keystroke.
			ls.setPercent(this.getPercent());
		} else {
			ls.setPercent(this.getPercent());
		}
	}

	/**
	 * GridPos takes (row, col); horizontal moves change the column, vertical moves the row.
	 */
	private GridPos calcNewPos(boolean ho, GridPos pos, int inc) {
		int x = pos.getCol();
		int y = pos.getRow();
		if (!ho) {
			y += inc;
		}
		if (ho) {
			x += inc;
		}
		return new GridPos(y, x);
	}

	/**
	 * True only when every non-EMPTY cell is COMPLETE.
	 */
	public boolean isOver() {
		return this.getPercent() == 100;
	}

	/**
	 * Integer division floors, e.g. 7 complete of 12 word cells gives 58. The level must have at
	 * least one word cell in the grid, otherwise total is 0 and the division throws
	 * ArithmeticException.
	 */
	public int getPercent() {
		int total = 0;
		int complete = 0;
		for (int row = 0; row < this.currLevel.getRows(); row++) {
			for (int col = 0; col < this.currLevel.getCols(); col++) {
				CellType ct = this.cells[row][col].getType();
				if (!CellType.EMPTY.equals(ct)) {
					total++;
					if (CellType.COMPLETE.equals(ct)) {
						complete++;
					}
				}
			}
		}
		return complete * 100 / total;
	}

	/**
	 * Taps on empty or solved cells are ignored. Since init gives a non-EMPTY type only to word
	 * cells, getWord returns non-null here.
	 */
	public void onActionUp(int row, int col) {
		Cell cell = this.getBGCell(row, col);
		if (cell.isEmpty() || cell.isComplete()) {
			return;
		}
		Word word = this.getWord(col, row, horizontal);
		// When the preferred-direction word's text differs from the current typed text, direction
		// flips and the crossing word (or the same word if none crosses) becomes current, unless
		// it is already solved.
		if (!word.getText().equals(this.getTmpText())) {
			horizontal = !horizontal;
			Word newWord = this.getWord(col, row, horizontal);
			WordState ws = this.getWordState(newWord.getNum());
			if (!ws.isCompleted()) {
				horizontal = newWord.isHorizontal();

				// update desc first
				context.setTextDescription(newWord.getDescription());

				// clear old word cells' background color
				Word oldWord = this.getCurrWord();
				ws = this.getWordState(newWord.getNum());
				// The old word's highlight is cleared before the new word is selected, so both are
				// never shown at once.
				if (oldWord != null && !ws.isCompleted()) {
					this.clearCurrWordSelection();
				}

				this.setCurrWord(newWord);
				this.syncTmpText();
				this.setCurrPos(new GridPos(row, col));

				// Crossing letters may already spell the new word; it is then marked solved
				// without any typing.
				if (this.currWord.getText().equals(this.tmpText)) {
					ws.setCompleted(true);
					this.markCurrWordComplete();
				} else {
					this.markCurrWordSelection();
				}
			}
		}

		// Saved so update can restore the word and cursor when the level is reopened.
		LevelState ls = this.state.getLevelState(this.currLevel.getNumber());
		ls.setCurrentWorld(this.currWord);
		ls.setCurrentPos(this.currPos);

		this.refreshBoardData();
	}

	/**
	 * Requires setContext to have been called.
	 */
	public void refreshBoardData() {
		this.debug();
		this.context.updateUI();
	}

	public void setContext(GameActivity context) {
		this.context = context;
	}

	public void debug() {
	}

	private void debugBGArray() {
		int cols = this.currLevel.getCols();
		int rows = this.currLevel.getRows();

		for (int j = 0; j < rows; j++) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < cols; i++) {
				s.append(" ");
				s.append(this.cells[j][i].getCol());
				s.append(" ");
				s.append(this.cells[j][i].getNumber());
			}
			Log.i("#", s.toString());
		}
	}

	private void debugDataArray() {
		int cols = this.currLevel.getCols();
		int rows = this.currLevel.getRows();

		for (int j = 0; j < rows; j++) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < cols; i++) {
				s.append(" ");
				s.append(this.cells[j][i].getLetter());
			}
			Log.i("#", s.toString());
		}
	}
}
