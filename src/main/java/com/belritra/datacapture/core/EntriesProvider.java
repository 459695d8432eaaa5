/*
 * Interface for types that expose their Entry items as a non-null Iterable.
 */
package com.belritra.datacapture.core;

import org.jetbrains.annotations.NotNull;

public interface EntriesProvider {

  @NotNull
  Iterable<Entry> getEntries();
}
