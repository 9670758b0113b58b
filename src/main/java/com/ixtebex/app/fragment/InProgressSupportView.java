package com.ixtebex.app.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one content view under a progress overlay. While in progress the overlay dims the content,
 * shows a spinner and takes every touch.
 */
public class InProgressSupportView extends FrameLayout {
    private final FrameLayout overlay;

    public InProgressSupportView(Context context) {
        super(context);
        overlay = new FrameLayout(context);
        // Black at half opacity.
        overlay.setBackgroundColor(0x80000000);
        // Clickable, so the overlay takes the touches and the content below gets none.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(context), new LayoutParams(-2, -2, Gravity.CENTER));
        overlay.setVisibility(GONE);
        addView(overlay, -1, -1);
    }

    public void setContent(View content) {
        // Index 0 puts the content under the overlay added in the constructor. Each call adds one
        // more view; none is removed.
        addView(content, 0, new LayoutParams(-1, -1));
    }

    public void setInProgress(boolean inProgress) {
        overlay.setVisibility(inProgress ? VISIBLE : GONE);
    }

    public boolean isInProgress() {
        return overlay.getVisibility() == VISIBLE;
    }
}
