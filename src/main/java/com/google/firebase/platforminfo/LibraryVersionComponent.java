/*
 * Wraps a library's name and version as a set-contributing component, which is how entries reach
 * the publisher's setOf(LibraryVersion) dependency.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;

public class LibraryVersionComponent {
  public static Component<?> create(String libraryName, String version) {
    // Builds a component from LibraryVersion.create(libraryName, version), published under type
    // LibraryVersion.
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }
}
