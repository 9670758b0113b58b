/*
 * Holds one workout row (owner, number, state, date and measured results) together with an
 * in-memory list of spec parts, and moves it between the workout table, a Parcel and a
 * ContentResolver. Rows are loaded through loadFromCursor, written through toContentValues, and
 * the spec parts live in their own table keyed by this workout's id. A caller saves the workout
 * first so it has an id, then calls replaceSpecParts; after loading, loadSpecParts must be called
 * because loading empties the list. While a workout runs, setDuration moves a position through the
 * parts, and currentSpecPart and getRemainingTime read that position.
 */
package com.ixtebex.jumprope.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import com.ixtebex.jumprope.DisplayUtils;
import com.ixtebex.util.ErrorLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class Workout extends DatabaseBean {

	// the Workout-Id in workout table
	public long workoutId;

	public long userId;

	public int workoutNo;
	
	public int workoutState;

	// workout time stamp
	public long actualDate;

	// workout actual result
	public int actualScore;

	public int actualRank;

	public int actualJumpCount;
	
	public int actualJumpTime;

	public int actualDuration;

	public int actualCalories;

	public int actualHeight;
	
	public int pace;
	
	/**
	 * Lives only in memory: it has no column, is not written to the parcel (so it comes back as
	 * true), and copyFrom leaves it alone.
	 */
	public boolean share = true;

	/**
	 * Index of the spec part the running workout is in; -1 means no part has started yet.
	 */
	private int currentPartIndex = -1;

	/**
	 * End time of the part at currentPartIndex, or Integer.MAX_VALUE once every part has ended; it
	 * starts at 0, so the first positive elapsed time moves the index to 0.
	 */
	private int currentPartEndTime = 0;
	
	/**
	 * End time of the final spec part, kept up to date by setSpecParts; 0 when there are no parts.
	 */
	private int lastPartEndTime;

	/**
	 * Holds WorkoutSpecPart objects in ascending end time, which setDuration and setSpecParts rely
	 * on.
	 */
	private final ArrayList specParts;

	/**
	 * A workout built here has id -1, so the first save inserts a new row.
	 */
	public Workout(long uid) {
		this.userId = uid;
		workoutId = -1;
		workoutNo = 0;
		workoutState = 0;
		actualDate = 0;
		actualScore = 0;
		actualRank = 0;
		actualJumpCount = 0;
		actualJumpTime = 0;
		actualDuration = 0;
		actualCalories = 0;
		actualHeight = 0;
		share = true;
		pace = 0;
		lastPartEndTime = 0;
		specParts = new ArrayList(10);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; if either side changes, the
	 * other must change with it.
	 */
	private Workout(Parcel p) {
		specParts = new ArrayList(10);
		workoutId = p.readLong();
		userId = p.readLong();
		workoutNo = p.readInt();
		workoutState = p.readInt();
		actualDate = p.readLong();
		actualScore = p.readInt();
		actualRank = p.readInt();
		actualJumpCount = p.readInt();
		actualJumpTime = p.readInt();
		actualDuration = p.readInt();
		actualCalories = p.readInt();
		actualHeight = p.readInt();
		pace = p.readInt();
		currentPartIndex = p.readInt();
		currentPartEndTime = p.readInt();
		lastPartEndTime = p.readInt();
		p.readTypedList(specParts, WorkoutSpecPart.CREATOR);
	}

	/**
	 * The column index is looked up by name for each field, so the order of columns in the query
	 * does not matter.
	 */
	private void loadFromCursor(Cursor cursor) {
		workoutId = cursor.getLong(cursor.getColumnIndex(_ID));
		userId = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_USER_ID));
		workoutNo = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_WORKOUT_NO));
		workoutState = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_WORKOUT_STATE));
		actualDate = cursor.getLong(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_DATE));
		actualScore = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_SCORE));
		actualRank = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_RANK));
		actualJumpCount = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_JUMP_COUNT));
		actualJumpTime = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_JUMP_TIME));
		actualDuration = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_DURATION));
		actualCalories = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_CALORIES));
		actualHeight = cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ACTUAL_HEIGHT));
		// Pace has no column, so it is worked out again from jump count and jump time on every
		// load.
		pace = DisplayUtils.countPerMinute(actualJumpCount, actualJumpTime);
		// The parts belong to the previous row, so they are dropped here; loadSpecParts fills them
		// again.
		lastPartEndTime = 0;
		specParts.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(workoutId);
		dest.writeLong(userId);
		dest.writeInt(workoutNo);
		dest.writeInt(workoutState);
		dest.writeLong(actualDate);
		dest.writeInt(actualScore);
		dest.writeInt(actualRank);
		dest.writeInt(actualJumpCount);
		dest.writeInt(actualJumpTime);
		dest.writeInt(actualDuration);
		dest.writeInt(actualCalories);
		dest.writeInt(actualHeight);
		dest.writeInt(pace);
		dest.writeInt(currentPartIndex);
		dest.writeInt(currentPartEndTime);
		dest.writeInt(lastPartEndTime);
		dest.writeTypedList(specParts);
	}
	
	/**
	 * _ID is left out while the id is -1, so on insert the provider chooses the id. Pace, share
	 * and the part position are never written.
	 */
	private ContentValues toContentValues() {
		ContentValues values = new ContentValues(9);
		if (workoutId != -1) {
			values.put(_ID, workoutId);
		}
		values.put(COLUMN_NAME_USER_ID, userId);
		values.put(COLUMN_NAME_WORKOUT_NO, workoutNo);
		values.put(COLUMN_NAME_WORKOUT_STATE, workoutState);
		values.put(COLUMN_NAME_ACTUAL_DATE, actualDate);
		values.put(COLUMN_NAME_ACTUAL_SCORE, actualScore);
		values.put(COLUMN_NAME_ACTUAL_RANK, actualRank);
		values.put(COLUMN_NAME_ACTUAL_JUMP_COUNT, actualJumpCount);
		values.put(COLUMN_NAME_ACTUAL_JUMP_TIME, actualJumpTime);
		values.put(COLUMN_NAME_ACTUAL_DURATION, actualDuration);
		values.put(COLUMN_NAME_ACTUAL_CALORIES, actualCalories);
		values.put(COLUMN_NAME_ACTUAL_HEIGHT, actualHeight);
		return values;
	}

	/**
	 * For each of the user's workouts, queues three deletes (spec parts, data parts, then the
	 * workout row), all matching _id to the workout id, and runs them as one batch. For example,
	 * two workouts give six operations. Any exception is logged and not rethrown.
	 */
	public static void deleteAllWorkouts(ContentResolver cr, long uid) {
		Cursor cursor = cr.query(CONTENT_URI, new String[] { _ID }, COLUMN_NAME_USER_ID + "=" + uid, null, null);
		try
		{
    		ArrayList operations = new ArrayList(32);
    		cursor.moveToFirst();
    		while (!cursor.isAfterLast()) {
    			String workoutId = Long.toString(cursor.getLong(0));
    			String[] selectionArg = new String[] { workoutId };
				Log.w("RingMate", "Deleting workout[" + workoutId + "]...");
				ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(WorkoutSpecPart.CONTENT_URI);
    			builder.withSelection("_id=?", selectionArg);
    			operations.add(builder.build());
    			builder = ContentProviderOperation.newDelete(WorkoutDataPart.CONTENT_URI);
    			builder.withSelection("_id=?", selectionArg);
    			operations.add(builder.build());
    			builder = ContentProviderOperation.newDelete(Workout.CONTENT_URI);
    			builder.withSelection("_id=?", selectionArg);
    			operations.add(builder.build());
    			cursor.moveToNext();
    		}
    		cr.applyBatch("com.ixtebex.JumpRopeProvider", operations);
        } catch (Exception e) {
        	ErrorLogger.log("Workout.deleteAllWorkouts() error: ", e);
        } finally {
    		if (cursor != null) {
    			cursor.close();
    		}
        }
	}

	/**
	 * Clears everything except userId and the part position (currentPartIndex,
	 * currentPartEndTime); setDuration with a negative time rewinds that position.
	 */
	public final void reset() {
		workoutId = -1;
		workoutNo = 0;
		workoutState = 0;
		actualDate = 0;
		actualScore = 0;
		actualRank = 0;
		actualJumpCount = 0;
		actualJumpTime = 0;
		actualDuration = 0;
		actualCalories = 0;
		actualHeight = 0;
		share = true;
		pace = 0;
		lastPartEndTime = 0;
		specParts.clear();
	}

	/**
	 * The source must be a Workout, or the cast throws. The spec part objects are shared with the
	 * source, not duplicated, so changing one part changes both workouts.
	 */
	public final void copyFrom(DatabaseBean source) {
		if (source == null) {
			return;
		}
		final Workout other = (Workout) source;
		userId = other.userId;
		workoutId = other.workoutId;
		workoutNo = other.workoutNo;
		workoutState = other.workoutState;
		actualDate = other.actualDate;
		actualScore = other.actualScore;
		actualRank = other.actualRank;
		actualJumpCount = other.actualJumpCount;
		actualJumpTime = other.actualJumpTime;
		actualDuration = other.actualDuration;
		actualCalories = other.actualCalories;
		actualHeight = other.actualHeight;
		pace = other.pace;
		currentPartIndex = other.currentPartIndex;
		currentPartEndTime = other.currentPartEndTime;
		lastPartEndTime = other.lastPartEndTime;
		specParts.clear();
		specParts.addAll(other.specParts);
	}

	/**
	 * Inserts when the id is -1 and updates otherwise, and it returns true in both cases.
	 */
	public final boolean save(ContentResolver cr) {
		if (workoutId == -1) {
			Uri result = cr.insert(CONTENT_URI, toContentValues());
			// The new id is the last segment of the returned URI; it is copied into every spec
			// part so that replaceSpecParts can save them afterwards.
			workoutId = Long.parseLong(result.getLastPathSegment());
			for (Iterator i = specParts.iterator(); i.hasNext();) {
				final WorkoutSpecPart specPart = (WorkoutSpecPart) i.next();
				specPart.workoutId = workoutId;
			}
			Log.d("RingMate", "Insert new Workout: wid[" + workoutId + "]");
		} else {
			// On update, the row is addressed by appending the id to the URI instead of passing a
			// selection.
			Uri uri = Uri.withAppendedPath(CONTENT_URI, Long.toString(workoutId));
			int updateCount = cr.update(uri, toContentValues(), null, null);
			Log.d("RingMate", "Update Workout: wid[" + workoutId
					+ "], update-row[" + updateCount + "]");
		}
		return true;
	}
	
	/**
	 * The newest row is the one with the highest _id. It returns false when the user has no rows;
	 * spec parts are not loaded.
	 */
	public final boolean loadLatestByUid(ContentResolver cr, long uid) {
		Cursor cursor = cr.query(CONTENT_URI, null, COLUMN_NAME_USER_ID + "=" + uid, null, "_id DESC");
		try
		{
			if (cursor != null && cursor.moveToFirst()) {
				loadFromCursor(cursor);
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public final boolean loadLatestCompletedByUid(ContentResolver cr, long uid) {
		// Only rows whose workout_state is 3 are considered, newest actual_date first.
		Cursor cursor = cr.query(CONTENT_URI, null, COLUMN_NAME_USER_ID + "=" + uid + " AND " + COLUMN_NAME_WORKOUT_STATE + "=3", null, COLUMN_NAME_ACTUAL_DATE + " DESC");
		try
		{
			if (cursor != null && cursor.moveToFirst()) {
				loadFromCursor(cursor);
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Moves at most one part forward per call. With parts ending at 30000 and 60000, a call with
	 * 500 gives index 0 (end 30000), a call with 30001 gives index 1 (end 60000), and a call with
	 * 60001 gives index 2, whose end becomes MAX_VALUE. A jump straight from 500 to 65000 only
	 * reaches index 1 until the next call. A negative time rewinds to the start.
	 */
	public final void setDuration(int elapsedTime) {
		if (elapsedTime < 0) {
			currentPartIndex = -1;
			currentPartEndTime = 0;
			actualDuration = 0;
 		} else {
			if (currentPartEndTime < elapsedTime) {
				currentPartIndex++;
				if (currentPartIndex >= specParts.size()) {
					currentPartEndTime = Integer.MAX_VALUE;
	 			} else {
	 				final WorkoutSpecPart specPart = (WorkoutSpecPart) specParts.get(currentPartIndex);
	 				currentPartEndTime = specPart.endTime;
	 			}
 			}
 			actualDuration = elapsedTime;
		}
	}

	/**
	 * Returns null before the first part starts and after the last one ends.
	 */
	public final WorkoutSpecPart currentSpecPart() {
		if (currentPartIndex >= 0 && currentPartIndex < specParts.size()) {
			return (WorkoutSpecPart) specParts.get(currentPartIndex);
		} else {
			return null;
		}
	}

	public final boolean hasNextSpecPart() {
		return (currentPartIndex + 1) < specParts.size();
	}

	/**
	 * Throws instead of returning null when the current part is the last.
	 */
	public final WorkoutSpecPart nextSpecPart() {
		final int index = currentPartIndex + 1;
		if (index >= specParts.size()) {
			throw new IllegalStateException("No more next spec-part for workout: cur-part[" + currentPartIndex + "]");
		}
		return (WorkoutSpecPart) specParts.get(index);
	}

	/**
	 * Also true when there are no parts and none has started, because -1 + 1 equals a size of 0.
	 */
	public final boolean isLastSpecPart() {
		return (currentPartIndex + 1) == specParts.size();
	}

	public final WorkoutSpecPart getSpecPart(int index) {
		return (WorkoutSpecPart) specParts.get(index);
	}

	public final int getSpecPartCount() {
		return specParts.size();
	}

	/**
	 * Needs a saved workout, since the parts are looked up by workoutId.
	 */
	public final void loadSpecParts(ContentResolver cr) {
		if (workoutId == -1) {
			Log.e("RingMate", "can't call loadWorkoutSpec() for workout with a invalid workout-id");
			return;
		}

		setSpecParts(WorkoutSpecPart.findByWorkoutId(cr, workoutId));
		Log.d("RingMate", "found [" + specParts.size() + "] WorkoutSpecPart for Workout[" + workoutId + "]");
	}

	/**
	 * Copies the references from parts, which must not be null, and takes lastPartEndTime from the
	 * final element. With ends of 30000 and 60000 it is 60000.
	 */
	public final void setSpecParts(ArrayList parts) {
		specParts.clear();
		specParts.addAll(parts);
		if (specParts.size() > 0) {
			final WorkoutSpecPart last = (WorkoutSpecPart) specParts.get(specParts.size() - 1);
			lastPartEndTime = last.endTime;
		} else {
			lastPartEndTime = 0;
		}
	}

	/**
	 * Deletes every stored part for this workout and then inserts the list again, so each part's
	 * workoutId must already match. The results of the individual saves are ignored.
	 */
	public final void replaceSpecParts(ContentResolver cr) {
		WorkoutSpecPart.deleteByWorkoutId(cr, workoutId);
		if (specParts != null) {
			for (Iterator i = specParts.iterator(); i.hasNext();) {
				final WorkoutSpecPart specPart = (WorkoutSpecPart) i.next();
				specPart.save(cr);
			}
		}
	}

	/**
	 * Keeps the id, owner, number and spec parts, so the same plan can be run again.
	 */
	public final void clearResults() {
		workoutState = 0;
		actualDate = 0;
		actualScore = 0;
		actualRank = 0;
		actualJumpCount = 0;
		actualJumpTime = 0;
		actualDuration = 0;
		actualCalories = 0;
		actualHeight = 0;
		pace = 0;
	}

	// time left in the current spec part, rounded up to a full second; only while the state is 1
	public final int getRemainingTime() {
		if (workoutState != 1 || currentPartEndTime == Integer.MAX_VALUE) {
			return 0;
		} else {
			// Example: with the part ending at 30000 and actualDuration 12300, the remainder 300
			// adds 1000, giving 18700; at 12000 the result is 18000.
			return ((actualDuration % 1000) > 0 ? 1000 : 0) + currentPartEndTime - actualDuration;
		}
	}

	public final int getLastPartEndTime() {
		return lastPartEndTime;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel source) {
			return new Workout(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new Workout[size];
		}
	};

	public static final Uri CONTENT_URI = Uri.parse("content://com.ixtebex.JumpRopeProvider/workout");

	static final String _ID = BaseColumns._ID;

	private static final String COLUMN_NAME_USER_ID = "uid";

	private static final String COLUMN_NAME_WORKOUT_NO = "workout_no";

	private static final String COLUMN_NAME_WORKOUT_STATE = "workout_state";

	private static final String COLUMN_NAME_ACTUAL_DATE = "actual_date";

	private static final String COLUMN_NAME_ACTUAL_SCORE = "actual_score";

	private static final String COLUMN_NAME_ACTUAL_RANK = "actual_rank";

	private static final String COLUMN_NAME_ACTUAL_JUMP_COUNT = "actual_jump_count";

	private static final String COLUMN_NAME_ACTUAL_JUMP_TIME = "actual_jump_time";

	private static final String COLUMN_NAME_ACTUAL_DURATION = "actual_duration";

	private static final String COLUMN_NAME_ACTUAL_CALORIES = "actual_calories";

	private static final String COLUMN_NAME_ACTUAL_HEIGHT = "actual_height";

	/**
	 * The workout id is an autoincrement primary key; the part tables store it in their own _id
	 * columns.
	 */
	public static final String CREATE_TABLE_SQL = new StringBuilder(
			"CREATE TABLE ").append("workout").append(" (").append(_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(COLUMN_NAME_USER_ID).append(" INTEGER,")
			.append(COLUMN_NAME_WORKOUT_NO).append(" INTEGER,")
			.append(COLUMN_NAME_WORKOUT_STATE).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_DATE).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_SCORE).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_RANK).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_JUMP_COUNT).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_JUMP_TIME).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_DURATION).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_CALORIES).append(" INTEGER,")
			.append(COLUMN_NAME_ACTUAL_HEIGHT).append(" INTEGER);")
			.toString();
}
