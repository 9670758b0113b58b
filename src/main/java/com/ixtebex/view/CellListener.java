/*
 * Empty interface; Cell keeps one in its listener field.
 */
package com.ixtebex.view;

public interface CellListener
{
}
