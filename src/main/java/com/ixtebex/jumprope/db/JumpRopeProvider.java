/*
 * Serves the app's eight SQLite tables through a ContentProvider. Each URI is matched to a code,
 * and the code picks the table. A row URI adds an _id condition to the caller's selection.
 * onCreate registers every table's CREATE statement with DatabaseHelper, and the CRUD methods open
 * the database on demand. After a write, observers of the URI are notified, and query registers
 * its cursor for that URI.
 */
package com.ixtebex.jumprope.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtebex.jumprope.database.IapHistory;
import com.ixtebex.jumprope.database.IapPurchased;
import com.ixtebex.jumprope.database.UserBodyInfo;
import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.UserRecord;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.database.WorkoutDataPart;
import com.ixtebex.jumprope.database.WorkoutSpecPart;

public class JumpRopeProvider extends ContentProvider {
	
    /**
     * NO_MATCH is the code match() returns for an unregistered URI, which tableName and the switches
     * reject with IllegalArgumentException.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // Codes below 100 address a single row, codes above 100 the whole table
    static {
    	// The # wildcard matches only numeric segments, so user_profile/12 gives 1, while
    	// user_profile/abc gives NO_MATCH.
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "user_profile/#", 
    			1);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "user_profile", 
    			101);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "user_body_info/#",
    			2);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "user_body_info",
    			102);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "user_record/#", 
    			3);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "user_record", 
    			103);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "workout/#",
    			4);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "workout", 
    			104);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "workout_spec/#",
    			5);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "workout_spec", 
    			105);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "workout_data/#", 
    			6);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "workout_data", 
    			106);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "iap_history/#", 
    			7);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "iap_history", 
    			107);
    	
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "iap_purchased/#", 
    			8);
    	uriMatcher.addURI("com.ixtebex.JumpRopeProvider", "iap_purchased", 
    			108);    	
    }    
    
    //匹配后的ID，对应的记录
    private static String tableName(int matchId) {
    	// The row code and the table code of each table give the same name; for example, 3 and 103
    	// both give user_record.
    	String tbName = "";
    	switch (matchId) {
    	case 1:
    	case 101:
    		tbName = "user_profile";
    		break;
    	case 2:
    	case 102:
    		tbName = "user_body_info";
    		break;
    	case 3:
    	case 103:
    		tbName = "user_record";
    		break;
    	case 4:
    	case 104:
    		tbName = "workout";
    		break;
    	case 5:
    	case 105:
    		tbName = "workout_spec";
    		break;
    	case 6:
    	case 106:
    		tbName = "workout_data";
    		break;
    		
    	case 7:
    	case 107:
    		tbName = "iap_history";
    		break;
    	case 8:
    	case 108:
    		tbName = "iap_purchased";
    		break;
    		
		default:
			throw new IllegalArgumentException("invalid URI code: " + matchId);
    	}
    		
    	return tbName;
    }
	
	/**
	 * Set in onCreate; every CRUD method dereferences it.
	 */
	private DatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = uriMatcher.match(uri);
		String where = null;
		// For .../workout/7 with selection "uid=3", the code is 4 and the where becomes "_id=7 AND
		// (uid=3)". The parentheses keep an OR in the caller's selection from escaping the id
		// condition.
		if (code > 0 && code < 100) {	//有ID的记录
			// Segment 0 is the table path and segment 1 the id, which the # pattern guarantees is
			// numeric.
			String idStr = uri.getPathSegments().get(1);
			where = "_id=" + idStr
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			
		} else {
			where = selection;
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// NO_MATCH (-1) takes the else branch above, then makes tableName throw, so nothing is
		// deleted.
		String tbName = tableName(code);
		
		int count = db.delete(tbName, where, selectionArgs);
		// Observers are notified with the request URI even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
        // Row codes give a cursor.item type and table codes a cursor.dir type, the Android
        // convention for one row versus a set of rows.
        switch (uriMatcher.match(uri)) {
        
        case 1:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.user_profile";
        case 101:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.user_profile";
        	
        case 2:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.user_body_info";
        case 102:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.user_body_info";
        	
        case 3:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.user_record";
        case 103:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.user_record";
        	
        case 4:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.workout";
        case 104:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.workout";
        	
        case 5:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.workout_spec";
        case 105:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.workout_spec";
        	
        case 6:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.workout_data";
        case 106:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.workout_data";
        
        case 7:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.iap_history";
        case 107:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.iap_history";
    	
        case 8:
        	return "vnd.android.cursor.item/vnd.jray.jumprope.iap_purchased";
        case 108:
        	return "vnd.android.cursor.dir/vnd.jray.jumprope.iap_purchased";
        	
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
       }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = uriMatcher.match(uri);
		String tbName = tableName(code);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, and any row id that is not positive ends in
		// the SQLException below.
		long rowId = db.insert(tbName, null, values);
		if (rowId > 0) {
			Uri resUri = 
				ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(resUri, null);
			return resUri;
		}
		
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// This only builds the helper; the file is created or opened on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new DatabaseHelper(
				getContext(), "jumprope.db");
		// The helper runs the CREATE statements in this order, and onUpgrade drops the tables by
		// these names.
		dbHelper.addTable("user_profile", 
			UserProfile.createTableSql);		
		dbHelper.addTable("user_body_info", 
			UserBodyInfo.CREATE_TABLE_SQL);		
		
		dbHelper.addTable("user_record", 
			UserRecord.createTableSql);
		
		dbHelper.addTable("workout", 
			Workout.CREATE_TABLE_SQL);
		dbHelper.addTable("workout_spec", 
			WorkoutSpecPart.CREATE_TABLE_SQL);
		dbHelper.addTable("workout_data", 
			WorkoutDataPart.CREATE_TABLE_SQL);
		
		dbHelper.addTable("iap_history", 
				IapHistory.CREATE_TABLE_SQL);
		dbHelper.addTable("iap_purchased", 
				IapPurchased.CREATE_TABLE_SQL);		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// A non-empty sortOrder from the caller is kept; each case fills a default only when it is
		// empty.
		String orderBy = sortOrder;
		int code = uriMatcher.match(uri);
		switch (code) {
		
		case 1:
			// Each row case adds its id and falls through into the table case to set the table and
			// default order.
			String uid = uri.getPathSegments().get(1);
			qb.appendWhere("_id=" + uid);
		case 101:		
			qb.setTables("user_profile");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			}
			break;
			
		case 2:
			// parseId reads the last path segment as a long, the same segment that cases 1 and 4
			// take as a string.
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		case 102:		
			qb.setTables("user_body_info");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id DESC";
			}
			break;
			
		case 3:
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		case 103:
			qb.setTables("user_record");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			}			
			break;
			
		case 4:
			String wid = uri.getPathSegments().get(1);
			qb.appendWhere("_id=" + wid);
		case 104:
			qb.setTables("workout");
			if (TextUtils.isEmpty(sortOrder)) {
				// Workout lists default to descending uid, unlike the other tables, which sort by
				// _id, end_time or begin_time.
				orderBy = "uid DESC";
			}
			break;
			
		case 5:
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		case 105:
			qb.setTables("workout_spec");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "end_time ASC";
			}
			break;
			
		case 6:
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		case 106:
			qb.setTables("workout_data");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "begin_time ASC";
			}
			break;
			
		case 7:
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		case 107:
			qb.setTables("iap_history");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			}
			break;
			
		case 8:
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		case 108:
			qb.setTables("iap_purchased");
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			}
			break;
			
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The builder ANDs the appended _id condition with the caller's selection; groupBy and
		// having are passed as null.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Later notifyChange calls for this URI make the returned cursor's observers reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int code = uriMatcher.match(uri);
		String selection = null;
		// This is the same id handling as delete: .../user_profile/2 with where "x=?" updates with
		// "_id=2 AND (x=?)", and selectionArgs still bind to the caller's placeholders.
		if (code > 0 && code < 100) {	//有ID的记录
			String idStr = uri.getPathSegments().get(1);
			selection = "_id=" + idStr
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
			
		} else {
			selection = where;
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tbName = tableName(code);
		
		int count = db.update(tbName, values, selection, selectionArgs);
		// Like delete, this notifies with the request URI whatever the count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}	
}
