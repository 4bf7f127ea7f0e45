// Stand-in for the Firebase components runtime (served only as an AAR): a container that builds
// the components it is given, in order, and hands each factory the values published before it.
package com.google.firebase.components;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentRuntime implements ComponentContainer {
  private final Map<Class<?>, Set<Object>> published = new LinkedHashMap<Class<?>, Set<Object>>();

  public ComponentRuntime(List<Component<?>> components) {
    for (Component<?> component : components) {
      published.computeIfAbsent(component.type(), type -> new LinkedHashSet<Object>())
          .add(component.getFactory().create(this));
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> Set<T> setOf(Class<T> type) {
    Set<Object> values = published.get(type);
    return values == null ? new LinkedHashSet<T>() : (Set<T>) (Set<?>) new LinkedHashSet<Object>(values);
  }
}
