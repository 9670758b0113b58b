/*
 * Holds one purchase history row for the iap_history table, whose text _id is the primary key. It
 * gives the table's content URI and CREATE TABLE statement, and moves its five fields through a
 * Parcel.
 */
package com.ixtebex.jumprope.database;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class IapHistory extends DatabaseBean implements Parcelable {
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new IapHistory(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new IapHistory[size];
		}
	};
	
	public static final Uri CONTENT_URI = Uri.parse(
			"content://com.ixtebex.JumpRopeProvider/iap_history");
	
	public static final String CREATE_TABLE_SQL = 
		"CREATE TABLE iap_history (" +
		"_id TEXT PRIMARY KEY," + 
		"state INTEGER," + 
		"product_id TEXT," + 
		"purchase_time INTEGER," + 
		"dev_payload TEXT" + 
		");";
	
	public String recordId;
	public int state;
	public String productId;
	public long purchaseTime;
	public String devPayload;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in this order, and the private Parcel constructor reads them back in the
		// same order. Adding or reordering a field means changing both, or values land in the
		// wrong fields.
		dest.writeString(recordId);
		dest.writeInt(state);
		dest.writeString(productId);
		dest.writeLong(purchaseTime);
		dest.writeString(devPayload);
	}
	
	/**
	 * Reached through CREATOR.createFromParcel; the public no-argument constructor leaves every
	 * field at its default.
	 */
	private IapHistory(Parcel src) {
		recordId = src.readString();
		state = src.readInt();
		productId = src.readString();		
		purchaseTime = src.readLong();	
		devPayload = src.readString();
	}
	
	public IapHistory() {		
	}
}
