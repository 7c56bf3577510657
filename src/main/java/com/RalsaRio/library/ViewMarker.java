/*
 * An empty marker interface with no methods to implement.
 */
package com.RalsaRio.library;

public interface ViewMarker {
}
