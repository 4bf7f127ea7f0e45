/*
 * Holds one process-wide set of library versions. Callers add to it directly through
 * getRegisteredVersions(), and the publisher reads it on every user-agent request.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The global registry of library versions, beside those published as components.
 */
public class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
  /**
   * Synchronized for adds from several threads. LinkedHashSet keeps insertion order, which fixes
   * the order in the user agent. LibraryVersion defines no equals, so two entries with the same
   * name and version both stay.
   */
  private final Set<LibraryVersion> registeredVersions = Collections.synchronizedSet(new LinkedHashSet<LibraryVersion>());

  public static GlobalLibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  public Set<LibraryVersion> getRegisteredVersions() {
    return registeredVersions;
  }
}
