/*
 * Renders a small TableView subclass off screen with Robolectric's native graphics. The Table
 * builds a root cell of 2 columns by 3 rows, whose six leaf cells share one border, one margin and
 * one yellow background paint, and loadData supplies six strings in the same order as the cells.
 * run measures and lays out the table at 480×320, draws once so the cells have positions, sends
 * one ACTION_DOWN, then clears the bitmap and draws again before saving it.
 */
package com.ixtebex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A TableView example: mvn -q test -Dtest=TableViewExample. Touches one cell, writes target/tableview.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableViewExample {
  /** A header row and two rows of two columns. */
  static class Table extends TableView {
    Table(Context context) {
      super(context, null);
      Border border = new Border();
      border.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // All four sides of the shared border are 2 wide.
      border.leftWidth = border.rightWidth = border.topWidth = border.bottomWidth = 2;
      Paint touch = new Paint();
      touch.setColor(Color.YELLOW);
      Padding margin = new Padding(); // room below the baseline for descenders
      margin.bottomPadding = 0.25f;
      rootCell.columns = 2;
      rootCell.rows = 3;
      // There is one child per cell of the 2×3 grid, and spans holds one entry for each child.
      rootCell.children = new Cell[6];
      rootCell.spans = new int[6][];
      for (int i = 0; i < 6; i++) {
        Cell cell = new Cell();
        cell.children = new Cell[0];
        cell.border = border;
        cell.padding = new Padding();
        cell.margin = margin;
        cell.textSize = new TextSize();
        cell.textAlign = Paint.Align.CENTER;
        cell.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Indices 0 and 1 form the header row, drawn in blue.
        cell.textPaint.setColor(i < 2 ? Color.BLUE : Color.BLACK);
        cell.painter = new CellPainter();
        cell.backgroundPaint = touch;
        rootCell.children[i] = cell;
        // The entry is {i % 2, i / 2, 1, 1}. For example, i = 5 gives column 1, row 2, one cell
        // wide and one high.
        rootCell.spans[i] = new int[] {i % 2, i / 2, 1, 1};
      }
    }

    @Override
    protected Object loadData() {
      // String i belongs to cell i, so the first two strings are the blue header.
      return new Object[] {"Day", "Jumps", "Monday", "1250", "Tuesday", "980"};
    }
  }

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Table table = new Table(activity);
    activity.setContentView(table);
    table.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY));
    table.layout(0, 0, 480, 320);
    Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    table.draw(canvas); // lays the cells out, so the touch finds them
    // x 360 lies in the right half of the 480-wide table.
    table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 160, 0));
    // Clearing to white before the second draw leaves only the image drawn after the touch.
    bitmap.eraseColor(Color.WHITE);
    table.draw(canvas);
    try (FileOutputStream out = new FileOutputStream("target/tableview.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
