package com.ixtebex.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixtebex.R;

import java.util.Date;

/** Class containing several helper methods to facilitate the use of ads in this application. */
public final class AdHelper {
	
	/**
	 * Every request built by createAdRequest registers these as test devices, and the emulator is
	 * always one of them.
	 */
	private static final String[] testDeviceIds = {
		AdRequest.TEST_EMULATOR,
		"3359E8DD39A49A2DDADCF9ECBDC0B73C",
		"EEC1C09BD734B50FB6AB16F42EB3D371"
	};
	
	/**
	 * Create an ad view. Create a RelativeLayout, and create and add an ad view to it,
	 * and then add the given view above it. 
	 * @param activity the context associated with the ad view to be added
	 * @param adUnitId the Google-Ad-Id
	 * @param view the view to add above the ad view
	 * @param adRequest the request to load into the ad view (may be null)
	 * @return the container view
	 */
	public static View createAdView(Activity activity, String adUnitId, View view, AdRequest adRequest) {
		
		RelativeLayout container = new RelativeLayout(activity);

		AdView adView = new AdView(activity, AdSize.BANNER, adUnitId);
		// Set the id before line 49; the ABOVE rule reads adView.getId(), and an unset id would
		// leave the view unanchored.
		adView.setId(R.id.ad_view);
		adView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(adView, adParams);
		
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.addRule(RelativeLayout.ABOVE, adView.getId());
		container.addView(view, containerParams);
		
		// With a null request, the ad view is laid out but loads nothing until a caller loads one
		// later.
		if (adRequest != null)
			adView.loadAd(adRequest);

		return container;
	}
	
	/**
	 * Create an ad request under standard conditions of use of this application.
	 * Common parameters of all ad requests are added to the ad request.
	 * @param birthdate the birth date of the user
	 * @param gender the gender of the user
	 * @return an ad request with the given parameters
	 */
	public static AdRequest createAdRequest(long birthdate, Gender gender) {
		// Test devices go on every request, before any user data is added.
		AdRequest adRequest = new AdRequest();
		for (String id : testDeviceIds)
			adRequest.addTestDevice(id);

		// Zero or negative means no known birth date, so none is sent; positive values are epoch
		// milliseconds.
		if (birthdate > 0)
			adRequest.setBirthday(new Date(birthdate));
		
		// set user's gender
		if (gender != null)
			adRequest.setGender(gender);
		
		return adRequest;
	}
	
}
