/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixtebex.jumprope;

public final class Stub {
}
