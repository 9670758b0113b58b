package com.ixtebex.jumprope.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

/**
 * Holds one record per record type, 0 to 5, indexed by that type.
 */
public final class UserRecordHelper {
	
	public UserRecord[] records;
	
	public boolean changed[];
	
	public UserRecordHelper() {
		records = new UserRecord[6];
		changed = new boolean[6];
		for (int i = 0; i < 6; i++) {
			records[i] = new UserRecord(i);
			changed[i] = false;
		}
	}

	/**
	 * Every slot gets the uid even when no row exists for it. A row with a record type outside 0
	 * to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public final void loadRecords(ContentResolver cr, long uid) {
		for (int i = 0; i < 6; i++) {
			records[i].uid = uid;
		}
		Cursor cursor = cr.query(UserRecord.contentUri, null, "_id=" + uid, null, "record_type DESC");
    	try
    	{
        	if (cursor == null) {
        		Log.w("RingMate", "UserRecordHelper.loadUserRecord(" + uid + ") failed!");
        		return;
        	}

        	// A single scratch record is reused for each row and copied into its slot, so slots
        	// never share it. The changed flags are never set here.
        	final UserRecord rec = new UserRecord(0);
        	cursor.moveToFirst();
        	while (!cursor.isAfterLast()) {
            	rec.readFromCursor(cursor);
            	records[rec.recordType].copyFrom(rec);
            	cursor.moveToNext();
        	}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
	}
}
