/*
 * Draws a workout's plan and progress in four stacked bands whose heights come from
 * segmentWeights: a right-aligned legend of jump and rest swatches, a bar of the plan's parts
 * scaled to its total time, a triangle marking the elapsed duration, and a current-zone icon
 * beside the remaining time. onDraw recomputes every position from the measured size on each pass
 * and reuses the shared Rects. setWorkout swaps the model and requests a redraw; with no workout,
 * onDraw only logs a warning.
 */
package com.ixtebex.jumprope.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixtebex.jumprope.DisplayUtils;
import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.database.WorkoutSpecPart;
import com.ixtebex.view.Padding;
import com.ixtebex.view.TextFitter;
import com.ixtebex.view.TextSize;

public class WorkoutProgressView extends View
{
  /**
   * Row weights are 2, 2, 1 and 7; the last entry, 12, is their sum and serves as the divisor.
   */
  private static final int[] segmentWeights = { 2, 2, 1, 7, 12 };
  private Rect bounds;
  private Drawable jumpBar;
  private Drawable jumpIcon;
  private Paint legendPaint;
  private Padding padding = new Padding();
  // reused by getSegmentRect()
  private Rect segmentRect;
  private Drawable restBar;
  private Drawable restIcon;
  private Drawable stopIcon;
  private int textColor;
  private Rect textBounds;
  private Paint timePaint;
  private Workout workout;

  public WorkoutProgressView(Context context)
  {
    super(context);
    initResources();
  }

  public WorkoutProgressView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initResources();
  }

  public WorkoutProgressView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initResources();
  }

  // horizontal band of the view for the given row, sized by its weight
  private Rect getSegmentRect(int row) {
    // row must be 0 to 3. This returns the shared segmentRect, so use each result before the
    // next call.
    int height = this.bounds.height();
    int weightAbove = 0;
    for (int k = 0; k < row; k++) {
      weightAbove += segmentWeights[k];
    }
    // With height 240 and row 2, weightAbove is 4, top is 240*4/12 = 80 and rowHeight is 1*240/12
    // = 20.
    int top = height * weightAbove / segmentWeights[4];
    int rowHeight = segmentWeights[row] * height / segmentWeights[4];
    this.segmentRect.set(this.bounds.left, top, this.bounds.right, rowHeight + top);
    return segmentRect;
  }

  /**
   * Called by every constructor, so the paints, rects and drawables exist before the first onDraw.
   */
  private void initResources()
  {
		this.textBounds = new Rect();
		this.bounds = new Rect();
		this.segmentRect = new Rect();

		this.jumpBar = getResources().getDrawable(R.drawable.workout_zone_bar_jump);
		this.restBar = getResources().getDrawable(R.drawable.workout_zone_bar_rest);
		this.jumpIcon = getResources().getDrawable(R.drawable.workout_zone_ind_jump);
		this.restIcon = getResources().getDrawable(R.drawable.workout_zone_ind_rest);
		this.stopIcon = getResources().getDrawable(R.drawable.workout_zone_ind_stop);
		this.textColor = getResources().getColor(R.color.workout_zone_text_color);
		this.legendPaint = new Paint();
		this.legendPaint.setAntiAlias(true);
		this.legendPaint.setColor(this.textColor);
		this.timePaint = new Paint();
		this.timePaint.setTextAlign(Paint.Align.CENTER);
		this.timePaint.setAntiAlias(true);
		this.timePaint.setColor(this.textColor);
  }

  public final void setWorkout(Workout workout)
  {
    this.workout = workout;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int left;
    int top;

    super.onDraw(canvas);

    if (this.workout == null) {
      Log.w("RingMate", "WorkoutSpecIndicator.onDraw(): null model -> can't draw");
    }
    else {
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredHeight();

      this.bounds.set(0, 0, width, height);
      this.padding.applyTo(this.bounds);

      Rect legendRect = getSegmentRect(0);
      int legendH = legendRect.width();
      int legendV = legendRect.height();
      TextSize textSize = new TextSize();

      String jumpLabel = this.getResources().getString(R.string.gwp_legend_jump);
      String restLabel = this.getResources().getString(R.string.gwp_legend_rest);

      // Each label gets a quarter of the legend width, and the jump label gets 80% of its height.
      TextFitter.fitTextInto(jumpLabel, this.legendPaint, legendH / 4, (int)(legendV * 0.8F), textSize);
      TextFitter.fitTextInto(restLabel, this.legendPaint, legendH / 4, legendV, textSize);
      this.legendPaint.setTextSize(textSize.textSize);

      // 20 dp converted to pixels by the display density.
      int iconSize = (int)(20.0F * this.getResources().getDisplayMetrics().density);

      // Laid out right to left from the legend edge: rest label, a gap of half an icon, rest
      // swatch, a gap of a full icon, jump label, a gap of half an icon, jump swatch.
      int legendRight = legendRect.right;
      int legendBottom = legendRect.top + textSize.textHeight;

      this.legendPaint.getTextBounds(restLabel, 0, restLabel.length(), this.textBounds);
      legendRight -= this.textBounds.width();
      canvas.drawText(restLabel, legendRight, legendBottom, this.legendPaint);
      legendRight -= 3 * iconSize / 2;

      this.restBar.setBounds(legendRight, legendRect.top, legendRight + iconSize, legendBottom);
      this.restBar.draw(canvas);
      legendRight -= iconSize;
      this.legendPaint.getTextBounds(jumpLabel, 0, jumpLabel.length(), this.textBounds);
      legendRight -= this.textBounds.width();
      canvas.drawText(jumpLabel, legendRight, legendBottom, this.legendPaint);
      legendRight -= 3 * iconSize / 2;

      this.jumpBar.setBounds(legendRight, legendRect.top, legendRight + iconSize, legendBottom);
      this.jumpBar.draw(canvas);

      Rect zoneRect = getSegmentRect(1);
      int endTime = this.workout.getLastPartEndTime();
      // Pixels per time unit: width 600 and end time 300 give 2, so a part ending at 120 stops at
      // left + 240, rounded to the nearest pixel.
      float horizScale = (float) zoneRect.width() / endTime;
      int partCount = this.workout.getSpecPartCount();

      int curLeft = zoneRect.left;
      for (int part = 0; part < partCount; part++) {
        WorkoutSpecPart partInfo = this.workout.getSpecPart(part);

        int curRight = zoneRect.left + (int)(0.5D + horizScale * partInfo.endTime);
        // Zone 0 uses the rest bar and any other zone the jump bar; each part starts where the
        // previous one ended.
        if (partInfo.zone == 0) {
          this.restBar.setBounds(curLeft, zoneRect.top, curRight, zoneRect.bottom);
          this.restBar.draw(canvas);
        }
        else {
          this.jumpBar.setBounds(curLeft, zoneRect.top, curRight, zoneRect.bottom);
          this.jumpBar.draw(canvas);
        }
        curLeft = curRight;
      }

      Rect paceRect = getSegmentRect(2);
      float totalTime = this.workout.getLastPartEndTime();
      float duration = this.workout.actualDuration / 1000 * 1000;

      // Width 600, total 300 and duration 150 put the apex at left + 300.
      float offset = paceRect.width() / totalTime * duration;
      // Apex on the band's top edge and base on its bottom, with a base width equal to the band
      // height.
      int triW2 = paceRect.height() / 2;

      Path triPath = new Path();
      triPath.moveTo(paceRect.left + offset, paceRect.top);
      triPath.lineTo(paceRect.left + offset + triW2, paceRect.bottom);
      triPath.lineTo(paceRect.left + offset - triW2, paceRect.bottom);
      triPath.lineTo(offset + paceRect.left, paceRect.top);
      canvas.drawPath(triPath, this.legendPaint);

      Rect indicatorRect = getSegmentRect(3);
      int indicatorH = indicatorRect.width();
      int indicatorV = indicatorRect.height();

      // The icon column is a fifth of the width; the square icon shrinks to the row height if that
      // is smaller and is centered in the column. Width 500 and height 70 give a column of 100, an
      // icon of 70, a left inset of 15 and a top inset of 0.
      int iconW = indicatorH / 5;
      int indicatorSize = iconW;
      if (indicatorSize > indicatorV) {
        indicatorSize = indicatorV;
      }

      left = indicatorRect.left + (iconW - indicatorSize) / 2;
      top = indicatorRect.top + (indicatorV - indicatorSize) / 2;

      WorkoutSpecPart spec = this.workout.currentSpecPart();

      // The stop icon shows when there is no current part; zone 1 shows jump and any other zone
      // shows rest.
      Drawable indicator = this.stopIcon;
      if (spec != null) {
        if (spec.zone == 1) {
          indicator = this.jumpIcon;
        }
        else {
          indicator = this.restIcon;
        }
      }

      indicator.setBounds(left, top, left + indicatorSize, top + indicatorSize);
      indicator.draw(canvas);

      TextSize timeSize = new TextSize();
      // Sized from a fixed sample rather than the text shown, so the size does not vary with the
      // value drawn.
      String sampleTime = "88:88";
      TextFitter.fitTextInto(sampleTime, this.timePaint, indicatorH - iconW, indicatorV, timeSize);

      this.timePaint.setTextSize(timeSize.textSize);
      this.timePaint.setColor(this.textColor);
      // timePaint is center-aligned, so x is the middle of the space right of the icon column; the
      // baseline centers textHeight vertically.
      canvas.drawText(DisplayUtils.formatTime(this.workout.getRemainingTime()), (indicatorRect.left + iconW + indicatorRect.right) / 2, indicatorRect.bottom - (indicatorRect.height() - timeSize.textHeight) / 2, this.timePaint);
    }
  }
}
