package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Also used by Workout to read its typed list of spec parts.
 */
final class WorkoutSpecPartCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new WorkoutSpecPart(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new WorkoutSpecPart[size];
	}
}
