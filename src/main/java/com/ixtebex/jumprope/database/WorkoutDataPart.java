/*
 * Represents one measured segment of a workout (begin time, duration in ms, height in cm), stored
 * in workout_data with the owning workout's id in its _id column. The key is (_id, begin_time), so
 * one workout has many rows. It is parceled field by field in a fixed order, and the rows can be
 * inserted or deleted per workout, but not updated.
 */
package com.ixtebex.jumprope.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

public class WorkoutDataPart extends DatabaseBean {
	
	// refer to Workout.workoutId
	public long workoutId;
	
	public int beginTime;
	
	public int durationInMs;
	
	public int heightInCm;

	/**
	 * Pass -1 only if an id will be set before save, since save refuses -1.
	 */
	public WorkoutDataPart(long wid) {
		workoutId = wid;
		beginTime = 0;
		durationInMs = 0;
		heightInCm = 0;
	}
	
	private WorkoutDataPart(Parcel p) {
		workoutId = p.readLong();
		beginTime = p.readInt();
		durationInMs = p.readInt();
		heightInCm = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(workoutId);
		dest.writeInt(beginTime);
		dest.writeInt(durationInMs);
		dest.writeInt(heightInCm);
	}

	/**
	 * Only inserts, never updates. It returns true once the insert is issued and does not look at
	 * its result.
	 */
	public final boolean save(ContentResolver cr) {
		if (workoutId == -1) {
			Log.e("RingMate", "Can't insert WorkoutData without valid wid");
			return false;
		} else {
			Uri uri = CONTENT_URI;
			ContentValues values = new ContentValues(4);
			if (workoutId != -1) {
				values.put(_ID, workoutId);
			}
			values.put(COLUMN_NAME_BEGIN_TIME, beginTime);
			values.put(COLUMN_NAME_DURATION_IN_MS, durationInMs);
			values.put(COLUMN_NAME_HEIGHT_IN_CM, heightInCm);
			cr.insert(uri, values);
		}
		return true;
	}

	/**
	 * Because _id holds the workout id, this removes every segment of that workout and returns how
	 * many rows went.
	 */
	public static int deleteByWorkoutId(ContentResolver cr, long wid) {
		Uri uri = CONTENT_URI;
		int deleteCount = cr.delete(uri, _ID + "=" + wid, null);
		Log.d("RingMate", "delete [" + deleteCount + "] WorkoutData for workout[" + wid + "]");
		return deleteCount;
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new WorkoutDataPart(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new WorkoutDataPart[size];
		}
	};
	
	public static final Uri CONTENT_URI = Uri.parse( "content://com.ixtebex.JumpRopeProvider/" + "workout_data" );

	private static final String _ID = BaseColumns._ID;
	
	private static final String COLUMN_NAME_BEGIN_TIME = "begin_time";
	
	private static final String COLUMN_NAME_DURATION_IN_MS = "duration_in_ms";

	private static final String COLUMN_NAME_HEIGHT_IN_CM = "height_in_cm";

	/**
	 * The composite key allows one row per begin time for each workout.
	 */
	public static final String CREATE_TABLE_SQL = new StringBuilder(
		"CREATE TABLE ")
		.append("workout_data")
		.append(" (")
		.append(_ID).append(" INTEGER,")
		.append(COLUMN_NAME_BEGIN_TIME).append(" INTEGER,")
		.append(COLUMN_NAME_DURATION_IN_MS).append(" INTEGER,")
		.append(COLUMN_NAME_HEIGHT_IN_CM).append(" INTEGER,")
		.append(" PRIMARY KEY (")
		.append(_ID).append(",")
		.append(COLUMN_NAME_BEGIN_TIME).append(")")
		.append(");")
		.toString();
}
