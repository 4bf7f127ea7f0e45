package com.google.firebase.j;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The global registry of library versions, beside those published as components.
 */
public class d_2 {
  private static final d_2 a = new d_2();
  private final Set<f_2> b = Collections.synchronizedSet(new LinkedHashSet<f_2>());

  public static d_2 a() {
    return a;
  }

  public Set<f_2> b() {
    return b;
  }
}
