// Stand-in for the Firebase components runtime (served only as an AAR): what a factory reads the
// values published before it from.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
  <T> Set<T> setOf(Class<T> type);
}
