package com.ixtebex.jumprope.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds IapPurchased through its package-level parcel constructor.
 */
final class IapPurchasedCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new IapPurchased(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new IapPurchased[size];
	}
}
