/*
 * Holds one user's body measurements for one day and maps them to the user_body_info table, whose
 * key is the pair of user id and day. A record is built for a user and filled by initDefaults,
 * copyFrom or direct field writes. saveToDatabase then looks for a row with the same user and day
 * through the ContentResolver, updating it if found and inserting otherwise. Parcel support writes
 * and reads the six fields in the same order.
 */
package com.ixtebex.jumprope.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Calendar;

public class UserBodyInfo extends DatabaseBean {
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new UserBodyInfo(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new UserBodyInfo[size];
		}
	};
	
	public static final Uri CONTENT_URI = Uri.parse(
			"content://com.ixtebex.JumpRopeProvider/user_body_info");
	
	public static final String CREATE_TABLE_SQL = new StringBuilder()
	.append("CREATE TABLE user_body_info (")
	.append("_id INTEGER,")
	.append("update_date INTEGER,")
	.append("height INTEGER,")
	.append("weight INTEGER,")
	.append("waist INTEGER,")
	.append("hip INTEGER,")
	.append(" PRIMARY KEY (_id,update_date)")
	.append(");")
	.toString();
	
	public long userId;
	protected long updateDate;	//date in millis
	public int height;
	public int weight;  //1/1000千克	
	public int waist;
	public int hip;		
	
	private UserBodyInfo(Parcel src) {
		userId = src.readLong();		
		updateDate = src.readLong();
		height = src.readInt();
		weight = src.readInt();
		waist = src.readInt();
		hip = src.readInt();
	}
	
	public UserBodyInfo(long uid) {
		userId = uid;
	}
	
	public static void deleteForUser(
			ContentResolver contentResolver, long uid) {
		// Matching only the user id removes every dated row that user has, not just one day.
		String where = "_id=" + uid;
		int count = contentResolver.delete(CONTENT_URI, where, null);
		Log.d("RingMate", "delete [" + count + "] BodyInfo for user[" + uid + "]");
	}
	
	private ContentValues toContentValues() {
		ContentValues values = new ContentValues(6);
        values.put("_id", userId);
        values.put("update_date", updateDate);
        values.put("height", height);
        values.put("weight", weight);
        values.put("waist", waist);
        values.put("hip", hip);
        return values;
	}
	
	/**
	 * Zeroes updateDate too, so a later save without setting a day writes under day 0.
	 */
	public final void resetForUser(long uid) {
		userId = uid;
		updateDate = 0;	
		height = 0;
		weight = 0;
		waist = 0;
		hip = 0;		
	}
	
	public final void copyFrom(DatabaseBean src) {
		if (src == null) {
			return;
		}
		// A null src is ignored, but a non-null bean of another DatabaseBean subtype throws
		// ClassCastException here.
		UserBodyInfo bi = (UserBodyInfo)src;
		userId = bi.userId;		
		updateDate = bi.updateDate;	
		height = bi.height;
		weight = bi.weight;
		waist = bi.waist;
		hip = bi.hip;
	}
	
	public final boolean saveToDatabase(ContentResolver contentResolver) {
		// -1 marks a record with no user, and such a record is not written.
		if (userId == -1) {
			Log.e("RingMate", "invalid uid for UserBodyInfo -> can't sync to database!!");
			return false;
		}
		
        // Matching both key columns keeps one row per user per day. Because setUpdateDateMillis
        // truncates to midnight, saving twice on the same day updates the existing row instead of
        // inserting a second one.
        String where = "_id" + "='" + userId + "'"
    		+ " AND " + "update_date" + "='" + updateDate + "'";
        Cursor cur = contentResolver.query(CONTENT_URI, null, where, null, null);        
        if (cur != null && cur.getCount() > 0) {
        	int updateCount = contentResolver.update(CONTENT_URI, this.toContentValues(), where, null);
        	Log.d("RingMate", "Update UserBodyInfo: uid[" + userId + "], update-row[" + 
				updateCount + "]");        	
        } else {
        	Uri newUri = contentResolver.insert(CONTENT_URI, this.toContentValues());
        	Log.d("RingMate", "Insert new UserBodyInfo: uri[" + newUri.toString() + "]");
        }
        // The cursor is only used for its count, so it is closed after the update or insert.
        if (cur != null) {
        	cur.close();
        }
        
        return true;		
	}
	
	// Stores the given time truncated to the start of its day
	public final void setUpdateDateMillis(long timeMillis) {	
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		// clear() drops the hour, minute, second and millisecond before the date is set again, so
		// 15:42 on a day becomes 00:00 local time of that day.
		cal.clear();
		cal.set(year, month, day);
		updateDate = cal.getTimeInMillis();
	}
	
	public final void initDefaults() {		
		setUpdateDateMillis(System.currentTimeMillis());
		height = 1800 * 100;
		// 70 * 1000 = 70000, which at 1/1000 kg is 70 kg; waist and hip use the same factor of
		// 1000.
		weight = 70 * 1000;
		waist = 70 * 1000;
		hip = 100 * 1000;	
	}
	
	public final long getUpdateDate() {
		return updateDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeLong(updateDate);
		dest.writeInt(height);
		dest.writeInt(weight);
		dest.writeInt(waist);
		dest.writeInt(hip);		
	}
}
