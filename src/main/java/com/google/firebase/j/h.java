package com.google.firebase.j;

/**
 * Publishes the user agent: the library versions joined as "name/version" by spaces.
 */
public interface h {
  String a();
}
