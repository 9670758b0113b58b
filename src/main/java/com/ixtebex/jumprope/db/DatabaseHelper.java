/*
 * Opens the SQLite database and creates its schema from tables registered through addTable.
 * Registration must finish before the database is first opened, because onCreate then runs every
 * CREATE statement in registration order.
 */
package com.ixtebex.jumprope.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class DatabaseHelper extends SQLiteOpenHelper {
	protected ArrayList tableNames = new ArrayList(8);
	protected ArrayList createStatements = new ArrayList(8);

	public DatabaseHelper(Context context, String name) {
		// The schema version is fixed at 1, so onUpgrade runs only when that number is raised.
		super(context, name, null, 1);
	}
	
	public final void addTable(String tableName, String createSQL) {
		tableNames.add(tableName);
		createStatements.add(createSQL);		
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
        for (Iterator i = createStatements.iterator(); i.hasNext();) {
            db.execSQL((String)i.next());
        }
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("RingMate", "Upgrading database from version " + oldVersion + " to " 
			+ newVersion + ", which will destroy all old data");
		
		for (Iterator i = tableNames.iterator(); i.hasNext();) {
			db.execSQL("DROP TABLE IF EXISTS " + i.next());
		}
		// Every registered table is dropped and then recreated from its stored statement, so all
		// rows are lost.
		onCreate(db);
	}
}
