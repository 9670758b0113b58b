/*
 * Represents one step of a workout plan: the step lasts until endTime (ms since start) and carries
 * a zone. Rows live in workout_spec, with the owning workout's id in _id and a key of (_id,
 * end_time). findByWorkoutId returns the parts sorted by ascending end time, which Workout needs
 * to step through them and to read the last end time. The id starts as -1 and is set by
 * Workout.save before save can insert the part.
 */
package com.ixtebex.jumprope.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;

public class WorkoutSpecPart extends DatabaseBean implements Parcelable {
	
	// refer to Workout.workoutId
	public long workoutId;
	
	public int endTime;

	public int zone;

	/**
	 * workoutId stays -1 until the owning Workout is saved and stamps its id here.
	 */
	public WorkoutSpecPart(int endTime, int zone) {
		workoutId = -1;
		this.endTime = endTime;
		this.zone = zone;
	}

	/**
	 * Used only by findByWorkoutId; it reads the current row without moving the cursor.
	 */
	private WorkoutSpecPart(Cursor cursor) {
		workoutId = cursor.getLong(cursor.getColumnIndex(_ID));
		endTime = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_END_TIME));
		zone = cursor.getInt(cursor.getColumnIndex(ZONE));
	}

	private WorkoutSpecPart(Parcel p) {
		workoutId = p.readLong();
		endTime = p.readInt();
		zone = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(workoutId);
		dest.writeInt(endTime);
		dest.writeInt(zone);
	}

	/**
	 * Returns false, without throwing, when the workout id is missing or the insert yields null.
	 */
	public final boolean save(ContentResolver cr) {
		if (workoutId == -1) {
			Log.e("RingMate",
					"Can't insert WorkoutSpecPart without valid wid");
			return false;
		} else {
			Uri uri = CONTENT_URI;
			ContentValues values = new ContentValues(4);
			if (workoutId != -1) {
				values.put(_ID, workoutId);
			}
			values.put(COLUMN_NAME_END_TIME, endTime);
			values.put(ZONE, zone);
			// insert returns null when the provider can't be reached: a failure, like a missing id.
			Uri result = cr.insert(uri, values);
			if (result == null) {
				return false;
			}
			Log.d("RingMate", "Insert new WorkoutSpecPart: uri["
					+ result.toString() + "]");
		}
		return true;
	}

	/**
	 * Never returns null: it gives an empty list when the query fails or finds nothing. Otherwise
	 * it reads every row in ascending end_time, sized to the row count.
	 */
	public static ArrayList findByWorkoutId(ContentResolver cr, long wid) {
		Uri uri = CONTENT_URI;
		Cursor cursor = cr.query(uri, null, _ID + "=" + wid, null, COLUMN_NAME_END_TIME + " ASC");
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				Log.w("RingMate", "WorkoutSpecPart.findWorkoutSpec( " + wid + " ): can't find any spec");
				return new ArrayList(0);
			}
			final ArrayList parts = new ArrayList(cursor.getCount());
			while (!cursor.isAfterLast()) {
				parts.add(new WorkoutSpecPart(cursor));
				cursor.moveToNext();
			}
			return parts;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes every part of one workout, because _id holds the workout id, and returns the number
	 * of rows deleted.
	 */
	public static int deleteByWorkoutId(ContentResolver cr, long wid) {
		Uri uri = CONTENT_URI;
		int deleteCount = cr.delete(uri, _ID + "=" + wid, null);
		Log.d("RingMate", "delete [" + deleteCount + "] WorkoutSpecPart for workout[" + wid + "]");
		return deleteCount;
	}

	public static final Uri CONTENT_URI = Uri.parse("content://com.ixtebex.JumpRopeProvider/" + "workout_spec");

	private static final String _ID = BaseColumns._ID;

	private static final String COLUMN_NAME_END_TIME = "end_time";

	private static final String ZONE = "zone";

	/**
	 * Because the key includes end_time, a workout can hold only one part for each end time.
	 */
	public static final String CREATE_TABLE_SQL = new StringBuilder(
			"CREATE TABLE ").append("workout_spec").append(" (")
			.append(_ID).append(" INTEGER,")
			.append(COLUMN_NAME_END_TIME).append(" INTEGER,")
			.append(ZONE).append(" INTEGER,")
			.append(" PRIMARY KEY (")
			.append(_ID).append(",")
			.append(COLUMN_NAME_END_TIME).append(")")
			.append(");").toString();
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new WorkoutSpecPart(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new WorkoutSpecPart[size];
		}
	};
}
