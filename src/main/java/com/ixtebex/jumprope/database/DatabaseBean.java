/*
 * Base for stored records, giving a dirty flag callers set and read, and an Observable notify that
 * marks the bean changed before informing observers.
 */
package com.ixtebex.jumprope.database;

import android.os.Parcelable;

import java.util.Observable;

public abstract class DatabaseBean extends Observable implements Parcelable {

	protected boolean dirty = false;	//是否有改变
	
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public final boolean isDirty() {
		return dirty;
	}
	
	public final void notifyChanged() {
        setChanged();
        notifyObservers();
    }
}
