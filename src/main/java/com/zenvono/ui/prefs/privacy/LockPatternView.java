package com.zenvono.ui.prefs.privacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by dragging a finger from dot to dot. A dot that
 * lies exactly between the last dot and the next one is taken in on the way. Each dot is used at
 * most once. The listener hears when a pattern starts, grows and is finished (finger lifted).
 * <p>
 * A finished pattern stays on screen, in the colour of the display mode, until clearPattern() or
 * the next touch that starts a new one.
 */
public class LockPatternView extends View {

	/**
	 * One dot of the grid. There is one instance per dot, so cells compare by identity (and by
	 * equals) and lists of cells compare element by element.
	 */
	public static final class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * @throws IllegalArgumentException when row or column is outside 0..2
		 */
		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
			}
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the drawn pattern is shown: as entered or as rejected. */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		/** A new pattern was begun on the first dot touched. */
		void onPatternStart();

		/** The pattern was cleared from the screen. */
		void onPatternCleared();

		/** A dot was added; the list is the pattern so far. */
		void onPatternCellAdded(List<Cell> pattern);

		/** The finger was lifted with at least one dot drawn. */
		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] used = new boolean[3][3];
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inProgress;
	private float lastX = -1;
	private float lastY = -1;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int idleColor = Color.parseColor("#9c9c9c");
	private final int correctColor = Color.parseColor("#2f9ae0");
	private final int wrongColor = Color.parseColor("#ff5756");

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** While disabled, touches draw nothing. */
	public void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** Removes the pattern from the screen, goes back to the Correct mode and tells the listener. */
	public void clearPattern() {
		clearCells();
		inProgress = false;
		displayMode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	/**
	 * Ends a drag that is still going on, so the next touch begins a new pattern. The pattern on
	 * screen and the display mode stay as they are.
	 */
	public void reset() {
		inProgress = false;
		lastX = -1;
		lastY = -1;
		invalidate();
	}

	private void clearCells() {
		pattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				used[r][c] = false;
			}
		}
	}

	private float cellWidth() {
		return (getWidth() - ViewPaddingCompat.getLeftPadding(this) - ViewPaddingCompat.getRightPadding(this)) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - ViewPaddingCompat.getTopPadding(this) - ViewPaddingCompat.getBottomPadding(this)) / 3f;
	}

	private float centerX(int column) {
		return ViewPaddingCompat.getLeftPadding(this) + column * cellWidth() + cellWidth() / 2;
	}

	private float centerY(int row) {
		return ViewPaddingCompat.getTopPadding(this) + row * cellHeight() + cellHeight() / 2;
	}

	/** The dot whose hit circle holds the point, or null. */
	private Cell hitCell(float x, float y) {
		float w = cellWidth();
		float h = cellHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		int column = (int) ((x - ViewPaddingCompat.getLeftPadding(this)) / w);
		int row = (int) ((y - ViewPaddingCompat.getTopPadding(this)) / h);
		if (column < 0 || column > 2 || row < 0 || row > 2) {
			return null;
		}
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		float radius = Math.min(w, h) * 0.35f;
		return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// A dot passed over between the last one and this one joins first.
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				if (!used[middle.getRow()][middle.getColumn()] && middle != cell) {
					appendCell(middle);
				}
			}
		}
		appendCell(cell);
	}

	private void appendCell(Cell cell) {
		used[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(pattern)));
		}
	}

	private void touchAt(float x, float y) {
		Cell cell = hitCell(x, y);
		if (cell != null && !used[cell.getRow()][cell.getColumn()]) {
			boolean first = pattern.isEmpty();
			if (first && listener != null) {
				listener.onPatternStart();
			}
			addCell(cell);
		}
		lastX = x;
		lastY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearCells();
			displayMode = DisplayMode.Correct;
			inProgress = true;
			touchAt(event.getX(), event.getY());
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					touchAt(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				touchAt(event.getX(), event.getY());
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				lastX = -1;
				lastY = -1;
				invalidate();
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				clearPattern();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(cellWidth(), cellHeight());
		if (size <= 0) {
			return;
		}
		int activeColor = displayMode == DisplayMode.Wrong ? wrongColor : correctColor;
		linePaint.setStrokeWidth(size * 0.06f);
		linePaint.setColor(activeColor);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
		}
		if (inProgress && !pattern.isEmpty() && lastX >= 0) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), lastX, lastY, linePaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				dotPaint.setColor(used[r][c] ? activeColor : idleColor);
				canvas.drawCircle(centerX(c), centerY(r), size * (used[r][c] ? 0.12f : 0.08f), dotPaint);
			}
		}
	}
}
