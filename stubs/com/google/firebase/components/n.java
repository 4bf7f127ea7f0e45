// Stand-in for the Firebase components runtime (served only as an AAR): a dependency on the set of
// values published under one type.
package com.google.firebase.components;

public final class n {
  private n() {
  }

  public static n g(Class<?> type) {
    return new n();
  }
}
