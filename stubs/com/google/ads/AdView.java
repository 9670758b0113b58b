// Stand-in for the Google AdMob SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/** Stand-in: a plain grey strip of the banner's height with the word "Ad"; loads nothing. */
public class AdView extends TextView {
    public AdRequest request;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
        setHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
