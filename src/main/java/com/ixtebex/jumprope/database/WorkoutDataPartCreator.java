package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds WorkoutDataPart through its package-level parcel constructor.
 */
final class WorkoutDataPartCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new WorkoutDataPart(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new WorkoutDataPart[size];
	}
}
