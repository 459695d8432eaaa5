/*
 * IOException subclass that adds nothing, so callers can catch it separately.
 */
package com.belritra.datacapture.core;

import java.io.IOException;

public final class ResourceIOException extends IOException {
}
