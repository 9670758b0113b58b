/*
 * Stores one value per user and record type, in a table whose primary key is that pair, together
 * with the id of a source workout. readFromCursor fills a record from a query row, save replaces
 * the stored row for the same pair, and deleteForUser removes all of a user's records. Records
 * also pass through a Parcel in a fixed field order.
 */
package com.ixtebex.jumprope.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class UserRecord extends DatabaseBean {

    /**
     * The composite key allows only one row per (_id, record_type), which is why save deletes
     * before inserting.
     */
    public static final String createTableSql = "CREATE TABLE user_record ("
            + "_id INTEGER,"
            + "record_type INTEGER,"
            + "record_value INTEGER,"
            + "src_workout INTEGER, PRIMARY KEY ("
            + "_id,record_type"
            + "));";
    public static final Uri contentUri = Uri.parse("content://com.ixtebex.JumpRopeProvider/user_record");

    // UserProfile
    public long uid;

    // Record data
    public int recordType;
    public long value;
    public long srcWorkout;

    /**
     * Only the type is set; uid keeps its default until the caller, readFromCursor or clear sets
     * it.
     */
    public UserRecord(int type) {
        recordType = type;
    }

    /**
     * Reads the current row only; the caller positions and closes the cursor.
     */
    public final void readFromCursor(Cursor cursor) {
        uid = cursor.getLong(cursor.getColumnIndex("_id"));
        recordType = cursor.getInt(cursor.getColumnIndex("record_type"));
        value = cursor.getLong(cursor.getColumnIndex("record_value"));
        srcWorkout = cursor.getLong(cursor.getColumnIndex("src_workout"));
    }

    public final void copyFrom(DatabaseBean src) {
        if (src != null) {
            UserRecord srcRecord = (UserRecord)src;
            this.uid = srcRecord.uid;
            this.recordType = srcRecord.recordType;
            this.value = srcRecord.value;
            this.srcWorkout = srcRecord.srcWorkout;
        }
    }

    /**
     * Returns false for uid -1; otherwise deletes any row with the same user and type and inserts
     * the new one, so the composite key is not duplicated, and returns true.
     */
    public final boolean save(ContentResolver userResolver) {
        if (uid == -1L) {
            Log.e("RingMate", "Can't insert UserRecord without valid uid");
            return false;
        } else {
            // Replace any existing record of this type for the user.
            userResolver.delete(contentUri, "_id=" + uid
                    + " AND record_type=" + recordType, null);
            ContentValues cv = new ContentValues(4);
            cv.put("_id", uid);
            cv.put("record_type", recordType);
            cv.put("record_value", value);
            cv.put("src_workout", srcWorkout);
            Uri insertUri = userResolver.insert(contentUri, cv);
            Log.d("RingMate", "Insert new UserRecord: uri[" + insertUri.toString() + "]");
        }
        return true;
    }

    /**
     * Keeps recordType so a cleared record can be reused for the same type; uid -1 makes save
     * refuse it until a real id is set.
     */
    public final void clear() {
        uid = -1L;
        value = 0;
        srcWorkout = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(recordType);
        dest.writeLong(value);
        dest.writeLong(srcWorkout);
    }
    
    private UserRecord(Parcel in) {
        super();
        uid = in.readLong();
        recordType = in.readInt();
        value = in.readLong();
        srcWorkout = in.readLong();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new UserRecord(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new UserRecord[size];
        }
    };

    /**
     * Deletes every record row of the user, whatever its type.
     */
    public static void deleteForUser(ContentResolver userResolver, long userId) {
        int numDeleted = userResolver.delete(contentUri, "_id=" + userId, null);
        Log.d("RingMate", "delete [" + numDeleted + "] UserRecord for user[" + userId + "]");
    }
}
