// Stand-in for the Firebase components runtime (served only as an AAR): a component, the type it
// is published under and the factory that builds its value.
package com.google.firebase.components;

public final class d_2<T> {
  private final Class<T> a;
  private final g c;

  private d_2(Class<T> type, g factory) {
    this.a = type;
    this.c = factory;
  }

  public static <T> b_2<T> a(Class<T> type) {
    return new b_2<T>(type);
  }

  /** A component whose value is given. */
  public static <T> d_2<T> g(final T value, Class<T> type) {
    return a(type).f(container -> value).d();
  }

  public Class<T> type() {
    return a;
  }

  public g factory() {
    return c;
  }

  public static final class b_2<T> {
    private final Class<T> a;
    private g c;

    private b_2(Class<T> type) {
      this.a = type;
    }

    /** The container builds components in the order given, so a dependency needs no record. */
    public b_2<T> b(n dependency) {
      return this;
    }

    public b_2<T> f(g factory) {
      c = factory;
      return this;
    }

    public d_2<T> d() {
      return new d_2<T>(a, c);
    }
  }
}
