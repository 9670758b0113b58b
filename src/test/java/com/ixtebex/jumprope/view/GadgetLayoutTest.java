/*
 * Lays out GadgetLayout, AutoFitTextView groups and TextFitter sizing under Robolectric's native
 * graphics, and checks the resulting bounds and text sizes. Helpers build attribute sets from id
 * and value pairs, force an exact measure and layout, add children of fixed 40×20 size with given
 * layout attributes, and format bounds as left,top,right,bottom. The tests cover weighted grid
 * cells with a span and gravity, a layout made with no attributes, text fitted to boxes, and views
 * that share a cache key ending with one size.
 */
package com.ixtebex.jumprope.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtebex.jumprope.R;
import com.ixtebex.view.TextFitter;
import com.ixtebex.view.TextSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GadgetLayoutTest {
  private final Context ctx = RuntimeEnvironment.getApplication();

  /**
   * Arguments must alternate an Integer attribute id and its String value.
   */
  private static AttributeSet attrs(Object... pairs) {
    AttributeSetBuilder b = Robolectric.buildAttributeSet();
    for (int i = 0; i < pairs.length; i += 2) {
      b.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
    }
    return b.build();
  }

  private static void layout(ViewGroup g, int w, int h) {
    // Both specs are EXACTLY, so the group gets exactly w × h whatever its children ask for.
    g.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    g.layout(0, 0, w, h);
  }

  private void add(GadgetLayout g, Object... pairs) {
    // Every child reports 40×20 whatever specs it gets, so wrap_content cells have known sizes.
    View v = new View(ctx) {
      @Override
      protected void onMeasure(int w, int h) {
        setMeasuredDimension(40, 20);
      }
    };
    g.addView(v, g.generateLayoutParams(attrs(pairs)));
  }

  private static String bounds(View v) {
    return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
  }

  @Test
  public void weightedCells() {
    // Row weights 1,3 split the 400 px height into 100 and 300. Column weights 1,2,1 split the
    // width into 100, 200 and 100.
    GadgetLayout g = new GadgetLayout(ctx, attrs(R.attr.rows, "2", R.attr.columns, "3", R.attr.rowWeights, "1,3",
        R.attr.columnWeights, "1,2,1"));
    // Child 0 sits in column 1 and the default row 0, and is expected to fill that cell:
    // 100,0,300,100.
    add(g, R.attr.layout_column, "1");
    // Child 1 spans all three columns of row 1: 0,100,400,400.
    add(g, R.attr.layout_row, "1", R.attr.layout_columnSpan, "3");
    // Both children sit in column 2 (x 300 to 400) of row 0 (y 0 to 100) and are 40 wide. With
    // center, 330 to 370 and 40 to 60 are expected. With right, 360 to 400 is expected, yet the
    // child takes the full row height of 0 to 100.
    for (String gravity : new String[] {"center", "right"}) {
      add(g, R.attr.layout_column, "2", android.R.attr.layout_width, "wrap_content",
          android.R.attr.layout_height, "wrap_content", R.attr.layout_cellGravity, gravity);
    }
    layout(g, 400, 400);
    String[] expected = {"100,0,300,100", "0,100,400,400", "330,40,370,60", "360,0,400,100"};
    for (int i = 0; i < expected.length; i++) {
      assertEquals("child " + i, expected[i], bounds(g.getChildAt(i)));
    }
  }

  @Test
  public void madeInCode() {
    // With no attributes, a single child fills the whole 100×50 group.
    GadgetLayout g = new GadgetLayout(ctx);
    add(g);
    layout(g, 100, 50);
    assertEquals("0,0,100,50", bounds(g.getChildAt(0)));
    // The slider is only measured and drawn; the test passes as long as drawing throws nothing.
    UnlockSlider slider = new UnlockSlider(ctx);
    slider.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
    slider.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
  }

  @Test
  public void textFitter() {
    TextSize small = TextFitter.fitText("12:34", new Paint(), 100, 30);
    TextSize big = TextFitter.fitText("12:34", new Paint(), 200, 60);
    TextSize narrow = TextFitter.fitText("12:34", new Paint(), 40, 60);
    assertTrue(small.textHeight <= 30 && small.textWidth <= 100);
    assertTrue(narrow.textHeight <= 60 && narrow.textWidth <= 40);
    // A longer string in a 101×53 box still fits within the width.
    assertTrue(TextFitter.fitText("00:00:00", new Paint(), 101, 53).textWidth <= 101);
    // The 200×60 box gives a larger size than both the 100×30 box and the 40-wide box of the same
    // height.
    assertTrue(big.textSize > small.textSize && big.textSize > narrow.textSize);
  }

  @Test
  public void sharedSizes() {
    LinearLayout box = new LinearLayout(ctx);
    // Each pair is {cache key, text}. The first two views share the key k.
    String[][] views = {{"k", "1"}, {"k", "12345678"}, {"other", "1"}};
    for (String[] v : views) {
      AutoFitTextView text = new AutoFitTextView(ctx, attrs(R.attr.cacheKey, v[0]));
      text.setText(v[1]);
      box.addView(text, new LinearLayout.LayoutParams(100, 40));
    }
    // The cache is set on the container before layout, and the checks then expect the views under
    // k to share one size.
    new TextSizeCache().registerViews(box);
    layout(box, 300, 40);
    float[] size = new float[3];
    for (int i = 0; i < 3; i++) {
      size[i] = ((AutoFitTextView) box.getChildAt(i)).getTextSize();
    }
    // The one-digit view under k takes the smaller size of the eight-digit view, while the same
    // text under another key stays larger.
    assertEquals(size[1], size[0], 0f);
    assertTrue(size[0] < size[2]);
  }
}
