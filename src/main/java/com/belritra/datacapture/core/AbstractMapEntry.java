package com.belritra.datacapture.core;

import java.util.Map;

abstract class AbstractMapEntry<K, V> implements Map.Entry<K, V> {

  // Every subclass is expected to be an EntryMap.SimpleEntry.
  @Override
  public String toString() {
    // Throws ClassCastException for any subclass that is not an EntryMap.SimpleEntry.
    EntryMap.SimpleEntry entry = (EntryMap.SimpleEntry) this;
    // Nulls print as "null", e.g. "a=null".
    return String.valueOf(entry.key) + "=" + String.valueOf(entry.value);
  }
}
