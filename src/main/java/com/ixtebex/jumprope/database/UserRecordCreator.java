package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserRecord through its package-level parcel constructor.
 */
final class UserRecordCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new UserRecord(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserRecord[size];
	}
}
