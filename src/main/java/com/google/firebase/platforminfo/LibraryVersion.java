/*
 * Immutable pair of a library name and a version string, built only through create() and formatted
 * by the publisher as name/version.
 */
package com.google.firebase.platforminfo;

/**
 * One library's name and version, as published for the user agent.
 */
public final class LibraryVersion {
  private final String libraryName;
  private final String version;

  private LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    this.version = version;
  }

  /**
   * Values are stored as given, with no null or format check.
   */
  public static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersion(libraryName, version);
  }

  public String getLibraryName() {
    return libraryName;
  }

  public String getVersion() {
    return version;
  }
}
