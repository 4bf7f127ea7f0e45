/*
 * Builds a user-agent string from library versions. The component returned by component() depends
 * on the set of all LibraryVersion components, and its factory creates the publisher with that
 * set. The publisher formats the set once, at construction. Each getUserAgent() call then appends
 * whatever the global registrar holds at that moment, so versions registered later still appear
 * while the component part stays fixed.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final GlobalLibraryVersionRegistrar registrar;
  private final String libraryUserAgent;

  /**
   * The set is formatted right away, so later changes to it are never seen. The registrar is kept
   * and read again on every call.
   */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar registrar) {
    this.libraryUserAgent = toUserAgent(libraries);
    this.registrar = registrar;
  }

  /**
   * Asks the container for every LibraryVersion component as one set, which the factory later
   * receives through container.setOf.
   */
  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(DefaultUserAgentPublisherFactory.getInstance());
    return builder.build();
  }

  /**
   * Each entry becomes "getLibraryName()/getVersion()", and entries are joined by single spaces
   * with none trailing. For example, two entries give "p/1 q/2". An empty set gives an empty string.
   */
  private static String toUserAgent(Set<LibraryVersion> libraries) {
    StringBuilder versionString = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext();) {
      LibraryVersion library = iterator.next();
      versionString.append(library.getLibraryName()).append('/').append(library.getVersion());
      if (iterator.hasNext()) {
        versionString.append(' ');
      }
    }
    return versionString.toString();
  }

  @Override
  public String getUserAgent() {
    String userAgent;
    // Registry entries are formatted again on every call and appended after one space. When there
    // are none, only the string fixed at construction is returned.
    if(!registrar.getRegisteredVersions().isEmpty()) {
      // With "p/1 q/2" fixed at construction and "r/3" registered, this gives "p/1 q/2 r/3".
      userAgent = libraryUserAgent + " " + toUserAgent(registrar.getRegisteredVersions());
    } else {
      userAgent = libraryUserAgent;
    }
    
    return userAgent;
  }
}
