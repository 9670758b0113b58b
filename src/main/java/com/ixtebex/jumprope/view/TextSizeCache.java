/*
 * Links AutoFitTextViews found anywhere under a view group to one shared cache, grouped by
 * cacheKey, and remembers the smallest text size recorded per key. registerViews sets each found
 * view's sizer to this cache, and recordMinSize and getMinSize then lower and read the per-key
 * minimum.
 */
package com.ixtebex.jumprope.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public final class TextSizeCache {
    private HashMap viewsByFont = new HashMap(4);
    private HashMap minSizes = new HashMap(4);

    public final float getMinSize(String key)
    {
        Float minSize = (Float)this.minSizes.get(key);

        // A key that was never recorded yields 0.
        if (minSize == null) {
            return 0f;
        }
        return minSize;
    }

    public final void registerViews(ViewGroup group)
    {
        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);

            if (child instanceof AutoFitTextView) {
                AutoFitTextView textView = (AutoFitTextView)child;
                ArrayList views = (ArrayList)this.viewsByFont.get(textView.cacheKey);
                if (views == null) {
                    views = new ArrayList(6);
                    this.viewsByFont.put(textView.cacheKey, views);
                }
                // Registering the same group twice adds each of its views twice.
                views.add(textView);
                textView.sizer = this;
            }
            else if (child instanceof ViewGroup) {
                registerViews((ViewGroup)child);
            }
        }
    }

    public final void recordMinSize(String key, float size)
    {
        Float minSize = (Float)this.minSizes.get(key);

        // The value only goes down: recording 14, then 12, then 16 for one key leaves 12.
        if (minSize == null || size < minSize)
            this.minSizes.put(key, size);
    }
}
