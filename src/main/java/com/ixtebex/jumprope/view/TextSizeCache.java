package com.ixtebex.jumprope.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups AutoFitTextViews by cacheKey and keeps the smallest text size recorded for each key.
 */
public final class TextSizeCache {
    private HashMap viewsByFont = new HashMap(4);
    private HashMap minSizes = new HashMap(4);

    public final float getMinSize(String paramString)
    {
        Float localFloat = (Float)this.minSizes.get(paramString);

        if (localFloat == null) {
            // A key with no recorded size gives 0.
            return 0f;
        }
        return localFloat;
    }

    /**
     * Walks the tree recursively but does not descend into AutoFitTextViews. Registering the same
     * group twice adds its views twice.
     */
    public final void registerViews(ViewGroup paramViewGroup)
    {
        int i = paramViewGroup.getChildCount();

        for (int j = 0; j < i; j = 1 + j) {
            View localView = paramViewGroup.getChildAt(j);

            if ((localView instanceof AutoFitTextView)) {
                AutoFitTextView localAutoFitTextView = (AutoFitTextView)localView;
                ArrayList localArrayList = (ArrayList)this.viewsByFont.get(localAutoFitTextView.cacheKey);
                if (localArrayList == null) {
                    localArrayList = new ArrayList(6);
                    this.viewsByFont.put(localAutoFitTextView.cacheKey, localArrayList);
                }
                localArrayList.add(localAutoFitTextView);
                localAutoFitTextView.sizer = this;
            }
            else if ((localView instanceof ViewGroup)) {
                registerViews((ViewGroup)localView);
            }
        }
    }

    public final void recordMinSize(String paramString, float paramFloat)
    {
        Float localFloat = (Float)this.minSizes.get(paramString);

        // The first value for a key is always stored; after that only smaller values replace it.
        if ((localFloat == null) || (paramFloat < localFloat.floatValue()))
            this.minSizes.put(paramString, Float.valueOf(paramFloat));
    }
}
