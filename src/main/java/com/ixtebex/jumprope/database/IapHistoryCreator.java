package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds IapHistory through its package-level parcel constructor.
 */
final class IapHistoryCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new IapHistory(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new IapHistory[size];
	}
}
