// Stand-in for the Firebase components runtime (served only as an AAR): a container that builds
// the components it is given, in order, and hands each factory the values published before it.
package com.google.firebase.components;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class e_2 {
  private final Map<Class<?>, Set<Object>> a = new LinkedHashMap<Class<?>, Set<Object>>();

  public e_2(List<d_2<?>> components) {
    for (d_2<?> component : components) {
      a.computeIfAbsent(component.type(), type -> new LinkedHashSet<Object>())
          .add(component.factory().a(this));
    }
  }

  @SuppressWarnings("unchecked")
  public <T> Set<T> d(Class<T> type) {
    Set<Object> values = a.get(type);
    return values == null ? new LinkedHashSet<T>() : (Set<T>) (Set<?>) new LinkedHashSet<Object>(values);
  }
}
