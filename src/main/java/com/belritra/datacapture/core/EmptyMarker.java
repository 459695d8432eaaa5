/*
 * Empty final class with no members, state or behavior.
 */
package com.belritra.datacapture.core;

public final class EmptyMarker {
}
