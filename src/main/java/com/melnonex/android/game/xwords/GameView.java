/*
 * Draws a crossword grid held by a Game and lets the player pan, pinch-zoom and tap cells. Grid
 * geometry is derived once from the view size into GridDerivedParams, and each draw rewrites every
 * cell's rectangle in unzoomed coordinates before painting through a canvas shifted by
 * translateX/translateY and scaled by scaleFactor. Touch events feed both gesture detectors and a
 * drag handler that moves and clamps the translation. A release that barely moved is mapped back
 * through the inverse transform to the cell under the finger and passed to Game.onActionUp.
 * setCols, setRows and setGame must be called before the view first draws or is touched.
 */
package com.melnonex.android.game.xwords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.melnonex.android.game.xwords.model.Cell;
import com.melnonex.android.game.xwords.model.Game;
import com.melnonex.android.game.xwords.type.CellColor;
import com.melnonex.android.game.xwords.util.ArmenianHelper;

public class GameView extends View {

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Fraction of the view's width and height left outside the grid when the cell size is derived;
     * drawBorder also uses it as a pixel offset.
     */
    private static final float GRID_MARGIN = 0.05f;
    private static final String TAG = Cell.class.getSimpleName();
    /**
     * Tap threshold, as a percentage of view width or height after undoing the zoom; see
     * onActionUp.
     */
    private static final double DISTANCE_NOT_MOVE = 5;
    private int cols, rows;
    private Game game;

    private Paint blue, green, yellow, white, grey, background, border;
    private GridDerivedParams mParams;
    /**
     * Current zoom: starts at 1.5, pinching keeps it between 1 and 2, and a double tap resets it
     * to 1.
     */
    private float scaleFactor = 1.5f;
    /**
     * Pan offset in screen pixels, applied before scaling in onDraw, so a grid point p appears at
     * p * scaleFactor + translate.
     */
    private float translateX = 0f;
    private float translateY = 0f;

    public GameView(Context context) {
        super(context);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by every constructor; down and up must exist before the first touch, since
     * onTouchEvent writes into them.
     */
    private void init(Context context) {
        setFocusable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        initPaints();
        down = new PointF();
        up = new PointF();
    }

    private void initPaints() {
        blue = getPaint(1);
        green = getPaint(2);
        yellow = getPaint(3);
        white = getPaint(5);
        grey = getPaint(6);

        background = getPaint(6);
        background.setStyle(Paint.Style.FILL_AND_STROKE);

        border = getPaint(4);
        border.setStyle(Paint.Style.STROKE);
    }

    /**
     * Rewrites each cell's rectangle from the current step and grid origin, in unzoomed
     * coordinates; Cell.isTouched tests against these, so touch points must first go through the
     * inverse of the canvas transform.
     */
    public void initBoard() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Cell cell = game.getCell(r, c);

                float xCoord = getX(c);
                float yCoord = getY(r);

                Rect rect = new Rect((int) xCoord, (int) yCoord,
                        (int) (mParams.step + xCoord),
                        (int) (mParams.step + yCoord));

                cell.setRect(rect);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);

        // Geometry is built lazily on the first draw, when getWidth and getHeight are known, and
        // kept afterwards; a later size change does not recompute it.
        if (mParams == null) mParams = new GridDerivedParams();

        // Runs every frame so cell rectangles exist before drawCells and before any tap is
        // hit-tested.
        initBoard();
        drawBorder(canvas);
        drawCells(canvas);
        canvas.restore();
    }

    final static public int INVALID_POINTER_ID = -1;
    public float mLastTouchX;
    public float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Positions at press and release, compared in onActionUp to tell a tap from a drag.
     */
    private PointF down, up;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);
        // Both detectors see every event first, so a pinch or double tap updates zoom and pan
        // while the switch below still tracks the drag.
        gestureDetector.onTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                down.set(x, y);
                mLastTouchX = x;
                mLastTouchY = y;
                // Remembered so MOVE and UP read the same finger by id even when other pointers
                // join.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                up.set(x, y);
                // Runs before the id is cleared; it uses down, up and the last recorded touch
                // position.
                onActionUp();
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;
                translateX += dx;
                translateY += dy;
                // A drag can come before the first draw, so geometry may need creating here too.
                if (mParams == null) mParams = new GridDerivedParams();
                float gridWidth = mParams.step * cols;
                float gridHeight = mParams.step * rows;
                // Clamps the pan so the view's center line stays within the zoomed grid's span:
                // with xCenter 500, gridWidth 950 and scale 1.5, translateX stays between -925 and
                // 500.
                if (translateX >= mParams.xCenter) {
                    translateX = mParams.xCenter;
                }
                if (translateX + (gridWidth * scaleFactor) <= mParams.xCenter) {
                    translateX = mParams.xCenter - gridWidth * scaleFactor;
                }

                // Same bound vertically.
                if (translateY >= mParams.yCenter) {
                    translateY = mParams.yCenter;
                }
                if (translateY + (gridHeight * scaleFactor) <= mParams.yCenter) {
                    translateY = mParams.yCenter - gridHeight * scaleFactor;
                }

                invalidate();
                // Stored after the clamp so the next delta is measured from this finger position,
                // not from the clamped offset.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the tracked finger lifts, tracking moves to another remaining pointer
                    // and the last position resets to it, so the grid does not jump on the next
                    // move.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
                    mLastTouchY = MotionEventCompat.getY(ev, newPointerIndex);
                    mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                break;
            }
        }

        return true;
    }

    /**
     * Treats the gesture as a tap when the press-to-release distance, divided by the zoom, is
     * under DISTANCE_NOT_MOVE percent of the view size on both axes: with width 1000, scale 1.5
     * and a 60 px shift, 60 / 1.5 / 1000 * 100 = 4, a tap.
     */
    private void onActionUp() {
        float diffXPer = Math.abs(((down.x - up.x) / scaleFactor) / getWidth() * 100);
        float diffYPer = Math.abs(((down.y - up.y) / scaleFactor) / getHeight() * 100);
        if (diffXPer < DISTANCE_NOT_MOVE && Math.abs(diffYPer) < DISTANCE_NOT_MOVE) {
            for (int c = 0; c < cols; c++) {
                for (int r = 0; r < rows; r++) {
                    Cell cell = game.getCell(r, c);
                    // Uses the last DOWN or MOVE position, not up, mapped back as (touch -
                    // translate) / scale; every cell whose rectangle contains it is passed to the
                    // game.
                    if (cell.isTouched(((int) ((mLastTouchX - translateX) / scaleFactor)), ((int) ((mLastTouchY - translateY) / scaleFactor)))) {
                        game.onActionUp(r, c);
                    }
                }
            }
        }
    }


    /**
     * Paints in two passes so all empty cells are grey before any filled cell, its border, number
     * and letter is drawn.
     */
    private void drawCells(Canvas canvas) {
        //draw cell background
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Cell cell = game.getCell(r, c);
                if (cell.isEmpty()) {
                    cell.draw(canvas, grey);
                }
            }
        }

        // draw filled cells with number and letter
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Cell cell = game.getCell(r, c);
                if (!cell.isEmpty()) {
                    // A color outside these four gets no fill but still gets the border and text.
                    if (CellColor.WHITE.equals(cell.getColor())) {
                        cell.draw(canvas, white);
                    } else if (CellColor.BLUE.equals(cell.getColor())) {
                        cell.draw(canvas, blue);
                    } else if (CellColor.YELLOW.equals(cell.getColor())) {
                        cell.draw(canvas, yellow);
                    } else if (CellColor.GREEN.equals(cell.getColor())) {
                        cell.draw(canvas, green);
                    }
                    cell.draw(canvas, border);
                    if (cell.hasNumber()) {
                        setCellNumber(canvas, c, r, cell.getNumber(), Color.BLACK);
                    }
                    // An empty letter means nothing has been entered, so no text is drawn.
                    if (!"".equals(cell.getLetter())) {
                        setCellText(canvas, c, r, cell.getLetter(), Color.BLACK);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the view measure as a square sized by
        // its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void drawBorder(Canvas canvas) {
        float left = mParams.xStart;
        float top = mParams.yStart;
        float right = left + mParams.step * cols;
        float bot = top + mParams.step * rows;
        // Fills the grid area, widened by GRID_MARGIN on each side, with grey before the outline
        // and cells are drawn.
        canvas.drawRect(left - GRID_MARGIN, top - GRID_MARGIN, right + GRID_MARGIN, bot + GRID_MARGIN, background);

        Paint paint = getPaint(6);
        paint.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bot, paint);
        canvas.drawLine(right, top, right, bot, paint);
        canvas.drawLine(left, top, right, top, paint);
        canvas.drawLine(left, bot, right, bot, paint);
    }


    // color codes: 1 blue, 2 green, 3 yellow, 4 black, 5 white, 6 gray
    private Paint getPaint(int color) {
        // Builds a new anti-aliased paint on each call; only codes 1 to 6 select a color resource.
        Paint p = new Paint();
        p.setAntiAlias(true);
        int id = -1;
        switch (color) {
            case 1:
                id = R.color.cell_blue;
                break;
            case 2:
                id = R.color.cell_green;
                break;
            case 3:
                id = R.color.cell_yellow;
                break;
            case 4:
                id = R.color.cell_black;
                break;
            case 5:
                id = R.color.cell_white;
                break;
            case 6:
                id = R.color.cell_gray;
                break;
        }
        p.setColor(getResources().getColor(id));
        return p;
    }

    /**
     * Centers the letter horizontally at half the cell size with its baseline 70% down: with step
     * 95 the text is 47.5 high, placed 47.5 across and 66.5 down from the cell corner.
     */
    private void setCellText(Canvas canvas, int col, int row, String value, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mParams.step / 2f);
        paint.setColor(color);
        float posX = getX(col) + mParams.step / 2;
        float posY = getY(row) + mParams.step * 7 / 10;
        canvas.drawText(ArmenianHelper.adoptLetterToView(value), posX, posY, paint);
    }

    /**
     * Draws the clue number at a quarter of the cell size near the top-left corner; parsing
     * through Integer drops leading zeros such as 07 and throws for non-digit text.
     */
    private void setCellNumber(Canvas canvas, int col, int row, String value, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mParams.step / 4f);
        paint.setColor(color);
        float posX = getX(col) + mParams.step * 1 / 5;
        float posY = getY(row) + mParams.step / 4;
        canvas.drawText(String.valueOf(Integer.valueOf(value)), posX, posY, paint);
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Grid coordinates before zoom and pan; the canvas transform maps them to the screen.
     */
    private float getX(int col) {
        return mParams.xStart + mParams.step * col;
    }

    private float getY(int row) {
        return mParams.yStart + mParams.step * row;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * Cell size and origin fitted to the view: both sides shrink by GRID_MARGIN, the smaller
     * per-cell size wins, then the grid is centered. For 1000 by 800 with 10 columns and 8 rows,
     * step is 95, the grid 950 by 760, start (25, 20), center (500, 400).
     */
    private class GridDerivedParams {
        final float step;
        final float xStart;
        final float yStart;
        final float xCenter;
        final float yCenter;

        public GridDerivedParams() {
            int width = getWidth();
            int height = getHeight();
            float adaptWidth = width - (width * GRID_MARGIN);
            float adaptHeight = height - (height * GRID_MARGIN);
            float colRatio = adaptWidth / cols;
            float rowRatio = adaptHeight / rows;
            this.step = Math.min(colRatio, rowRatio);
            float gridWidth = step * cols;
            float gridHeight = step * rows;
            float adaptWMargin = width - gridWidth;
            float adaptHMargin = height - gridHeight;
            this.xStart = adaptWMargin / 2;
            this.yStart = adaptHMargin / 2;
            // Integer division happens before widening to float, so an odd width rounds down.
            this.xCenter = width / 2;
            this.yCenter = height / 2;
        }
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the detector's per-event ratio, so successive pinch steps compound.
            scaleFactor *= detector.getScaleFactor();
            //minimum and maximum zoom
            scaleFactor = Math.max(1f, Math.min(scaleFactor, 2.0f));
            invalidate();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Restores the unzoomed, unpanned view.
            scaleFactor = 1f;
            translateX = 0f;
            translateY = 0f;
            invalidate();
            return true;
        }
    }
}
