package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserProfile through its package-level parcel constructor.
 */
final class UserProfileCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new UserProfile(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserProfile[size];
	}
}
