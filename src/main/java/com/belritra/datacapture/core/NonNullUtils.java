/*
 * Small helpers: firstNonNull returns the first of two values that is not null, and
 * NamedArgsBuilder collects name/value pairs in a singly linked list and renders them as name{a=1,
 * b=2}. The list starts with an empty head node, so add always appends at tail with no special
 * case for the first pair, and toString starts reading at head.next.
 */
package com.belritra.datacapture.core;

import java.util.Arrays;

final class NonNullUtils {
  public static <T> T firstNonNull(T first, T second) {
    T result = first != null ? first : second;
    // Throws only when both are null; firstNonNull(null, "x") returns "x".
    if (result == null)
      throw new NullPointerException("Both parameters are null");

    return result;
  }

  public static final class NamedArgsBuilder {
    private static final class Arg {
      String name;
      Object value;
      Arg next;
    }

    private final String name;
    private final Arg head = new Arg();
    private Arg tail = head;

    NamedArgsBuilder(String name) {
      this.name = Checks.checkNotNull(name);
    }

    public NamedArgsBuilder add(String name, Object value) {
      Arg next = new Arg();
      tail.next = next;
      tail = next;
      next.value = value;
      next.name = name;
      return this;
    }

    @Override
    public String toString() {
      StringBuilder result = new StringBuilder(32);
      result.append(name).append('{');
      String prefix = "";
      for (Arg curr = head.next; curr != null; curr = curr.next) {
        final Object o = curr.value;
        result.append(prefix);
        if (curr.name != null)
          result.append(curr.name).append('=');

        // Arrays, including nested ones, print their contents instead of the default type-and-hash
        // text.
        if (o != null && o.getClass().isArray()) {
          // Wrap in an array so deepToString formats the array, then strip the outer brackets.
          String s = Arrays.deepToString(new Object[] { o });
          result.append(s, 1, s.length() - 1);
        } else {
          result.append(o);
        }

        prefix = ", ";
      }
      result.append('}');
      return result.toString();
    }
  }
}
