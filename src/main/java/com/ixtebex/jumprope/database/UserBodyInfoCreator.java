package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserBodyInfo through its package-level parcel constructor.
 */
final class UserBodyInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new UserBodyInfo(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserBodyInfo[size];
	}
}
