/*
 * Single-method contract that DefaultUserAgentPublisher implements and that its component is
 * registered under.
 */
package com.google.firebase.platforminfo;

/**
 * Publishes the user agent: the library versions joined as "name/version" by spaces.
 */
public interface UserAgentPublisher {
  String getUserAgent();
}
