// Stand-in for the Firebase components runtime (served only as an AAR): a component's factory.
package com.google.firebase.components;

public interface ComponentFactory {
  Object create(ComponentContainer container);
}
