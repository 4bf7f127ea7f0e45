// Stand-in for the Firebase components runtime (served only as an AAR): a component's factory.
package com.google.firebase.components;

public interface g {
  Object a(e_2 container);
}
