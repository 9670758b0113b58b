package com.ixtebex.widget.edit;

public interface ValueListener
{
/**
 * Delivers a field identifier together with its new value.
 */
void onValueSet(int field, Object value);
}
