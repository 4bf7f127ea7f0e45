// Stand-in for the Firebase components runtime (served only as an AAR): a component, the type it
// is published under and the factory that builds its value.
package com.google.firebase.components;

public final class Component<T> {
  private final Class<T> type;
  private final ComponentFactory factory;

  private Component(Class<T> type, ComponentFactory factory) {
    this.type = type;
    this.factory = factory;
  }

  public static <T> Builder<T> builder(Class<T> type) {
    return new Builder<T>(type);
  }

  /** A component whose value is given. */
  public static <T> Component<T> intoSet(final T value, Class<T> type) {
    return builder(type).factory(container -> value).build();
  }

  public Class<T> type() {
    return type;
  }

  public ComponentFactory getFactory() {
    return factory;
  }

  public static final class Builder<T> {
    private final Class<T> type;
    private ComponentFactory factory;

    private Builder(Class<T> type) {
      this.type = type;
    }

    /** The container builds components in the order given, so a dependency needs no record. */
    public Builder<T> add(Dependency dependency) {
      return this;
    }

    public Builder<T> factory(ComponentFactory factory) {
      this.factory = factory;
      return this;
    }

    public Component<T> build() {
      return new Component<T>(type, factory);
    }
  }
}
