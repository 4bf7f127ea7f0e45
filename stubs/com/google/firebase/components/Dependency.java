// Stand-in for the Firebase components runtime (served only as an AAR): a dependency on the set of
// values published under one type.
package com.google.firebase.components;

public final class Dependency {
  private Dependency() {
  }

  public static Dependency setOf(Class<?> type) {
    return new Dependency();
  }
}
