package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Workout, including its spec parts, through the package-level parcel constructor.
 */
final class WorkoutCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new Workout(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Workout[size];
	}
}
