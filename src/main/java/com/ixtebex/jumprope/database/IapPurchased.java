/*
 * Holds one iap_purchased row, a text _id that is the primary key plus an integer quantity, with
 * the table's content URI, its CREATE TABLE statement and Parcel support.
 */
package com.ixtebex.jumprope.database;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class IapPurchased extends DatabaseBean implements Parcelable {
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new IapPurchased(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new IapPurchased[size];
		}
	};
	
	public static final Uri CONTENT_URI = Uri.parse(
			"content://com.ixtebex.JumpRopeProvider/iap_purchased");
	
	public static final String CREATE_TABLE_SQL = 
		"CREATE TABLE iap_purchased (" + 
		"_id TEXT PRIMARY KEY," +
		"quantity INTEGER" + 
		");";
	
	public String recordId;
	public int quantity;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as id then quantity; the private constructor reads in that order, so the two
		// must change together.
		dest.writeString(recordId);
		dest.writeInt(quantity);
	}
	
	/**
	 * Used by CREATOR; the public constructor instead leaves recordId null and quantity zero.
	 */
	private IapPurchased(Parcel src) {
		recordId = src.readString();
		quantity = src.readInt();			
	}
	
	public IapPurchased() {		
	}
}
