/*
 * Draws two bands. Above the bottom 45dp sit rowCount - 1 rows of hue shades, with a gray row laid
 * over the last of them. Inside the bottom band sits a strip of brightness steps for the chosen
 * colour. The cell lists are built once, on the first onDraw, from the measured size. onTouchEvent
 * hit-tests them to set selectedUpperCell and selectedLowerCell, and choosing an upper cell
 * rebuilds lowerRowCells and preselects the step nearest its brightness. getColor returns the
 * strip choice if there is one, else the upper cell.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ColorView extends AppCompatTextView {

	private final int colorsPerRow = 50;
	/**
	 * Grid height is split into this many row heights: hue rows fill rowCount - 1 of them, and the
	 * gray row runs from 1dp above the last hue row's top to the grid bottom.
	 */
	private final int rowCount = 60;
	/**
	 * -1 means the height comes from the measure spec; any other value, set through setAltura,
	 * becomes the measured height.
	 */
	private int fixedHeight = -1;

	/**
	 * startColorPending makes the next onDraw search once for startColor, after the cells exist
	 * and the view is measured.
	 */
	private Integer startColor = null;
	private boolean startColorPending = false;

	/**
	 * Null until the first onDraw builds them, and not rebuilt on later size changes;
	 * lowerRowCells is replaced whenever an upper cell is chosen.
	 */
	private List<ColorCell> hueRowCells = null;
	private List<ColorCell> grayRowCells = null;
	private List<ColorCell> lowerRowCells = null;

	/**
	 * These point into the lists above and are compared with equals, which for ColorCell is
	 * identity.
	 */
	private ColorCell selectedUpperCell = null;
	private ColorCell selectedLowerCell = null;

	public ColorView(Context context) {
		super(context);
	}

	interface SelectionListener {}

	private class ColorCell {
		RectF bounds;
		int color;

		public ColorCell() {
		}

		public ColorCell(RectF bounds, int color) {
			this.bounds = bounds;
			this.color = color;
		}
	}

	/**
	 * Each row keeps one hue, which grows by hueIncrement per row and is truncated to whole
	 * degrees, so row 0 uses 0 and row 1 uses 5. Tops advance by whole pixels: with cellHeight
	 * 10.5 they are 0, 10, 20, and each cell is still 10.5 high.
	 */
	private void createHueCells(float width, float height, float cellWidth, float cellHeight) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		System.out.println("ColorView.createColor NUMERO_LINHAS " + rowCount + " ; CORES_POR_LINHA " + colorsPerRow);

		// incremento de matiz a cada linha
		double hueIncrement = 5.862068965517241;
		System.out.println("ColorView.createColor  incremento hue : " + hueIncrement + " largura popup : " + width + " largura_cor:  " + cellWidth);

		float hue = 0f;
		int top = 0;
		for (int i = 0; i < rowCount - 1; i++) {
			float saturationDec = (float) 0.5 / ((float) colorsPerRow / 2f);
			float valueInc = (float) 0.5 / ((float) colorsPerRow / 2f);
			float saturation = 1;
			float value = (float) 0.5;

			for (int j = 0; j < colorsPerRow; j++) {
				float left = j * cellWidth;

				int colorInt = hsvToColor(new float[]{(int) hue, saturation, value});
				paint.setColor(colorInt);

				// The colour is made before this update, and both steps are 0.5 / 25 = 0.02. Cells
				// 0 to 24 have saturation 1 and value 0.5 + 0.02 × j. Cell 25 has value 1 and
				// saturation 1, and cells 26 to 49 keep value 1 while saturation falls to 0.52.
				if (j < colorsPerRow / 2) {
					value += valueInc;
				} else {
					saturation -= saturationDec;
					value = 1;
				}

				RectF rect = new RectF(left, top, left + cellWidth, top + cellHeight);
				// Stretching the last cell to the full width covers any float shortfall in 50 ×
				// cellWidth.
				if (j == colorsPerRow - 1) {
					rect = new RectF(left, top, width, top + cellHeight);
				}

				ColorCell newCell = new ColorCell();
				newCell.bounds = rect;
				newCell.color = colorInt;
				hueRowCells.add(newCell);
			}

			top = (int) (top + cellHeight);

			hue += hueIncrement;
		}

		System.out.println("ColorView.createColor FIM DO COLOR VIEW");
	}

	/**
	 * Builds the strip for one colour, keeping its hue and saturation and raising value from 0 to 1
	 * by 1 / qtd_colors per 10dp cell, qtd_colors being the cell count less one. Needs a measured
	 * size. Example: 300px wide at density 1 gives (300 - 10) / 10 = 29 cells, step 1 / 28, about
	 * 0.0357; 295px gives (295 - 10) / 10 = 28.5, so 29 cells as well.
	 */
	private List<ColorCell> createLowerRowCells(int color) {
		final int padding = DensityUtils.dpToPx(getResources(), 5);
		final int radius = DensityUtils.dpToPx(getResources(), 5);
		final int offsetHeight = DensityUtils.dpToPx(getResources(), 45);

		final int largura = getMeasuredWidth();

		final int SELECTIONRADIUS = DensityUtils.dpToPx(getResources(), 5);
		final int iconHeight = DensityUtils.dpToPxRound(getResources(), 1);
		final int cellWidth = DensityUtils.dpToPxRound(getResources(), 10);

		int xoffset = padding;
		// The strip starts 5dp into the bottom 45dp band that onDraw leaves below the grid and
		// ends 5dp above the view bottom, inset 5dp at each side.
		int yoffset = getMeasuredHeight() - offsetHeight + padding;
		int stripBottom = getMeasuredHeight() - padding;

		int WIDTH = largura - xoffset * 2;
		int qtd_colors = (WIDTH - 1) / cellWidth;

		float hsv[] = colorToHsv(color);
		float valueSelected = hsv[2];
		float increment = (float) 1 / (float) qtd_colors;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);

		System.out.println("ColorView.createSelectedColorRectArray HSV BASE " + describeHsv(hsv));

		float valueIncrement = 0f;
		List<ColorCell> cells = new ArrayList<>();
		// Stepping by cellWidth while i < WIDTH yields qtd_colors + 1 cells, so the values run
		// from 0 to 1 after round2. The last cell may extend past WIDTH, and a WIDTH of 0 or less
		// gives an empty list.
		for (int i = 0; i < WIDTH; i = i + cellWidth) {
			RectF rect = new RectF(xoffset + i, yoffset, xoffset + i + cellWidth, stripBottom);

			// Hue and saturation are already reduced by colorToHsv, and round2 keeps the value at
			// two decimals, so findStartColorIn can match it with ==.
			int intColor = hsvToColor(new float[]{hsv[0], hsv[1], round2(valueIncrement)});
			paint.setColor(intColor);

			cells.add(new ColorCell(rect, intColor));

			valueIncrement += increment;
		}

		return cells;
	}

	/**
	 * Shades start at black, with each channel set to the running gray truncated, so cells 0, 1
	 * and 2 get 0, 5 and 10. Edges are cut to whole pixels, the last cell reaches the full width,
	 * and every cell ends at height, the grid bottom.
	 */
	private void createGrayCells(float width, float height, float cellWidth, float cellHeight, float top) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		float gray = 0f;
		float step = 5.2040815F;

		for (int j = 0; j < colorsPerRow; j++) {
			int intColor = Color.rgb((int) gray, (int) gray, (int) gray);
			paint.setColor(intColor);

			double x = j * cellWidth;
			float left = (int) x;
			RectF rect = new RectF(left, top, (int) (x + cellWidth), height);
			if (j == colorsPerRow - 1) {
				rect = new RectF(left, top, width, height);
			}

			ColorCell newCell = new ColorCell();
			newCell.bounds = rect;
			newCell.color = intColor;
			grayRowCells.add(newCell);

			gray = gray + step;
		}
	}

	/**
	 * Cells are filled in list order, so a later cell covers any overlap with an earlier one.
	 */
	private void drawCells(List<ColorCell> cells, Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		for (ColorCell cell : cells) {
			paint.setColor(cell.color);
			canvas.drawRect(cell.bounds, paint);
		}
	}

	/**
	 * Compares only the two-decimal HSV value and ignores hue and saturation. Strict < keeps the
	 * first index on ties, and an empty list gives 0. Example: in a 29-cell strip with step 1/28,
	 * a colour of value 0.50 picks index 14.
	 */
	private int findClosestIndex(List<ColorCell> cells, int color) {
		float hsv[] = colorToHsv(color);
		float value = hsv[2];
		float lastDif = Float.MAX_VALUE;

		int selected = 0;
		for (int i = 0; i < cells.size(); i++) {
			float hsv_cell[] = colorToHsv(cells.get(i).color);

			float difValues = Math.abs(value - hsv_cell[2]);
			if (difValues < lastDif) {
				selected = i;
				lastDif = difValues;
			}
		}

		return selected;
	}

	/**
	 * Looks for a cell whose truncated hue and two-decimal saturation equal startColor's. It then
	 * builds that cell's strip and seeks a step with the same two-decimal value. The first full
	 * match sets both selections and lowerRowCells and ends the scan, while a hue match without a
	 * value match moves on. Nothing changes when there is no match. It reads the measured size
	 * through createLowerRowCells.
	 */
	private boolean findStartColorIn(List<ColorCell> cells) {
		boolean achou  = false;
		System.out.println("ColorView.findStartColor startColor : " + startColor);
		if (startColor != null) {
			System.out.println("ColorView.findStartColor startColor : " + startColor);

			final float[] hsvCOLOR = colorToHsv(startColor);
			System.out.println("ColorView.findStartColor buscando COR : " + startColor + " ; " + hsvCOLOR[0] + " ; " + hsvCOLOR[1] + " ; " + hsvCOLOR[2]);

			// achando primeira fila luminescencia
			for (ColorCell upperCell : cells) {
				if (startColor == null || achou) {
					break;
				}

				float hsv1[] = colorToHsv(startColor);
				float hsv2[] = colorToHsv(upperCell.color);

				// Comparando se matiz e saturação da cor são iguais
				if (hsv2[0] == hsv1[0] && hsv2[1] == hsv1[1]) {
					System.out.println("ColorView.findStartColor BUSCANDO DENTRO DAR COR " + upperCell.color + " --- " + describeHsv(colorToHsv(upperCell.color)));

					List<ColorCell> cellsInfer = createLowerRowCells(upperCell.color);
					for (ColorCell cell : cellsInfer) {
						hsv2 = colorToHsv(cell.color);
						if (hsv2[2] == hsv1[2]) {
							selectedUpperCell = upperCell;
							selectedLowerCell = cell;
							lowerRowCells = cellsInfer;
							achou = true;
							System.out.println("ColorView.findStartColor ACHIE");
							break;
						}
					}
				}
			}
		}

		return achou;
	}

	/**
	 * BigDecimal(float) takes the float's exact binary value, so 0.125f, exact in binary, becomes
	 * 0.13 before the conversion back to float.
	 */
	public static float round2(float value) {
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).floatValue();
	}

	public static int hsvToColor(float[] hsv) {
		return Color.HSVToColor(hsv);
	}

	/**
	 * Equality tests in findStartColorIn and differences in findClosestIndex use these reduced
	 * numbers, so colours differing below whole degrees or two decimals compare equal.
	 */
	public static float[] colorToHsv(int color) {
		float[] hsvColor = new float[3];
		Color.colorToHSV(color, hsvColor);
		hsvColor[0] = (int) hsvColor[0];
		hsvColor[1] = round2(hsvColor[1]);
		hsvColor[2] = round2(hsvColor[2]);
		return hsvColor;
	}

	public String describeHsv(float[] hsv) {
		return "HSV : [0] " + hsv[0] + " ; [1] " + hsv[1] + " ; [2] " + hsv[2];
	}

	/**
	 * Null until a touch or the start colour search picks a cell; the HSV conversions here only
	 * feed the log lines.
	 */
	public Integer getColor() {
		if (selectedUpperCell == null) {
			return null;
		}

		if (selectedLowerCell != null) {
			float hsvUp[] = colorToHsv(selectedUpperCell.color);
			float hsvDown[] = colorToHsv(selectedLowerCell.color);

			System.out.println("ColorView.getColor SELECTED     -> " + describeHsv(hsvUp));
			System.out.println("ColorView.getColor SELECTEDDOWN -> " + describeHsv(hsvDown));

			return selectedLowerCell.color;
		} else {
			float hsvUp[] = colorToHsv(selectedUpperCell.color);

			System.out.println("ColorView.getColor APENAS SELECTED -> " + describeHsv(hsvUp));
			return selectedUpperCell.color;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	    // The grid gets the full width and the measured height minus 45dp, but these sizes only
	    // matter on the draw that first builds the lists.
	    final int offsetHeight = DensityUtils.dpToPx(getResources(), 45);
		final int largura = getMeasuredWidth();

		final int POSICAO_ICONE_Y = getMeasuredHeight() - offsetHeight;

		final int iconHeight = DensityUtils.dpToPxRound(getResources(), 1);
		final int height = POSICAO_ICONE_Y;
		final int width = largura;

		final float cellWidth = (float) width / (float) colorsPerRow;
		final float cellHeight = (float) height / (float) rowCount;

		if (hueRowCells == null) {
			hueRowCells = new ArrayList<>();
			createHueCells(width, height, cellWidth, cellHeight);
		}

		if (grayRowCells == null) {
			grayRowCells = new ArrayList<>();
			// This row overlaps the last hue row and is drawn after it, so it covers that row;
			// onTouchEvent also tests it before the hue cells.
			createGrayCells(width, height, cellWidth, cellHeight, cellHeight * (rowCount - 2) - iconHeight);
		}

		// An empty list lets the strip loop below and onTouchEvent iterate before any upper cell
		// is chosen.
		if (lowerRowCells == null) {
			lowerRowCells = new ArrayList<>();
		}

		drawCells(hueRowCells, canvas);
		drawCells(grayRowCells, canvas);

		if (startColorPending) {
			System.out.println("ColorView.onDraw findStartColor measured : " + getMeasuredWidth() + " x " + getMeasuredHeight());

			// The flag is cleared first, so the search runs once per setStartColor call. A match
			// in the gray row replaces one found in the hue rows.
			startColorPending = false;

			boolean findInColor = findStartColorIn(hueRowCells);
			boolean findInGray = findStartColorIn(grayRowCells);

			System.out.println("ColorView.onDraw findInColor : " + findInColor + " ; findInGray : " + findInGray);
		}

		if (selectedUpperCell != null) {
			{
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(DensityUtils.dpToPx(getResources(), 2));
				paint.setColor(Color.YELLOW);

				canvas.drawRect(selectedUpperCell.bounds, paint);
			}

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);

			for (ColorCell cell : lowerRowCells) {
				paint.setColor(cell.color);
				canvas.drawRect(cell.bounds, paint);
				// The chosen step gets a yellow pill 4 × iconHeight wide across the strip height.
				// Below it goes a black triangle with its tip 2 × iconHeight under the strip, 16 ×
				// iconHeight wide at its base and 10 × iconHeight tall.
				if (cell.equals(selectedLowerCell)) {
					{
						Paint pillPaint = new Paint();
						pillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
						pillPaint.setColor(Color.YELLOW);

						RectF retangulo = new RectF(cell.bounds.centerX() - (iconHeight * 2), cell.bounds.top, cell.bounds.centerX() + (iconHeight * 2), cell.bounds.bottom);
						canvas.drawRoundRect(retangulo, retangulo.width() / 2, retangulo.height() / 2, pillPaint);
					}

					Path arrow = new Path();
					arrow.moveTo(cell.bounds.centerX(), cell.bounds.bottom + ((iconHeight * 2)));
					arrow.rLineTo(iconHeight * 8, iconHeight * 10);
					arrow.rLineTo(-(iconHeight * 16), 0);
					arrow.close();

					Paint paintEditable = new Paint();
					paintEditable.setStyle(Paint.Style.FILL);
					paintEditable.setColor(Color.BLACK);

					canvas.drawPath(arrow, paintEditable);
				}
			}
		}
	}

	/**
	 * An explicit pixel width in the layout params is used as is, while MATCH_PARENT or
	 * WRAP_CONTENT fall back to getDefaultSize. Example: a width of 600 gives 600 whatever the
	 * spec says.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getLayoutParams() != null) {
			int width = getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT && getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT ? getLayoutParams().width : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int height = fixedHeight == -1 ? getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) : fixedHeight;

			super.setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The first cell containing the point wins, tested in the order strip, gray row, hue rows,
	 * with coordinates cut to whole pixels. Touching the selected cell again changes nothing.
	 * Returning true consumes each gesture, so Android keeps sending its later move and up events
	 * here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (event != null && event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
				if (lowerRowCells != null) {
					for (ColorCell cell : lowerRowCells) {
						RectF square = cell.bounds;
						if (square != null && square.contains((int) event.getX(), (int) event.getY())) {
							if (selectedLowerCell != null && selectedLowerCell.equals(cell)) {
								return true;
							}

							System.out.println("ColorView.onTouchEvent selecionou LINHA INFERIOR COLORIDA HSV : " + describeHsv(colorToHsv(cell.color)));

							selectedLowerCell = cell;
							invalidate();

							return true;
						}
					}
				}

				if (grayRowCells != null) {
					for (ColorCell cell : grayRowCells) {
						RectF square = cell.bounds;
						if (square != null && square.contains((int) event.getX(), (int) event.getY())) {
							if (selectedUpperCell != null && selectedUpperCell.equals(cell)) {
								return true;
							}

							selectedUpperCell = cell;
							lowerRowCells = createLowerRowCells(selectedUpperCell.color);

							int closestIndex = findClosestIndex(lowerRowCells, selectedUpperCell.color);
							selectedLowerCell = lowerRowCells.get(closestIndex);

							invalidate();

							return true;
						}
					}
				}

				if (hueRowCells != null) {
					for (ColorCell cell : hueRowCells) {
						RectF square = cell.bounds;
						if (square != null && square.contains((int) event.getX(), (int) event.getY())) {
							if (selectedUpperCell != null && selectedUpperCell.equals(cell)) {
								return true;
							}

							System.out.println("ColorView.onTouchEvent selecionou LINHA SUPERIOR COLORIDA HSV : " + describeHsv(colorToHsv(cell.color)));

							selectedUpperCell = cell;
							lowerRowCells = createLowerRowCells(selectedUpperCell.color);

							int closestIndex = findClosestIndex(lowerRowCells, selectedUpperCell.color);
							selectedLowerCell = lowerRowCells.get(closestIndex);

							invalidate();

							return true;
						}
					}
				}
			}

			return true;
		} finally {
			final int action = event.getAction();
		}
	}

	public void setSelectionListener(SelectionListener listener) {

	}

	/**
	 * This call does not invalidate, so the search waits for the next draw. Null clears the colour
	 * but leaves the flag as it was, so a pending search then finds nothing.
	 */
	public void setStartColor(Integer startColor) {
		System.out.println("ColorView.setStartColor startColor : " + startColor);

		this.startColor = startColor;
		if (startColor != null) {
			startColorPending = true;
		}
	}

	public void setAltura(int extraHeight) {
		this.fixedHeight = extraHeight;
	}
}
