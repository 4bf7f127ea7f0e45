package com.google.firebase.j;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h {
  private final d_2 b;
  private final String a;

  c_2(Set<f_2> libraries, d_2 registry) {
    this.a = d(libraries);
    this.b = registry;
  }

  public static com.google.firebase.components.d_2<h> b() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(h.class);
    builder.b(n.g(f_2.class));
    builder.f(b_2.b());
    return builder.d();
  }

  /**
   * Each entry becomes "b()/c()", and entries are joined by single spaces with none trailing. For
   * example, two entries give "p/1 q/2". An empty set gives an empty string.
   */
  private static String d(Set<f_2> libraries) {
    StringBuilder versionString = new StringBuilder();
    for (Iterator<f_2> iterator = libraries.iterator(); iterator.hasNext();) {
      f_2 library = iterator.next();
      versionString.append(library.b()).append('/').append(library.c());
      if (iterator.hasNext()) {
        versionString.append(' ');
      }
    }
    return versionString.toString();
  }

  @Override
  public String a() {
    String userAgent;
    // Registry entries are formatted again on every call and appended after one space. When there
    // are none, only the string fixed at construction is returned.
    if(!b.b().isEmpty()) {
      userAgent = a + " " + d(b.b());
    } else {
      userAgent = a;
    }
    
    return userAgent;
  }
}
