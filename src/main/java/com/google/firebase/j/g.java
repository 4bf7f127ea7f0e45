package com.google.firebase.j;

public class g {
  public static com.google.firebase.components.d_2<?> a(String libraryName, String version) {
    // Builds a component from f_2.a(libraryName, version), published under type f_2.
    return com.google.firebase.components.d_2.g(f_2.a(libraryName, version), f_2.class);
  }
}
