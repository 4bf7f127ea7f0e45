package com.google.firebase.j;

final class b_2 implements com.google.firebase.components.g {
  private static final b_2 a = new b_2();

  private b_2() {
    super();
  }

  /**
   * The factory holds no state, so one shared instance serves every lookup.
   */
  public static com.google.firebase.components.g b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    // The set comes from the container and the second argument from d_2.a(). Both are fixed in the
    // constructor of c_2.
    return new c_2(
        container.d(f_2.class),
        d_2.a());
  }
}
