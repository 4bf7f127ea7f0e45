/*
 * Creates the user-agent publisher from the container's LibraryVersion set and the process-wide
 * registrar. It keeps no state and is handed to the component builder as a singleton through
 * getInstance().
 */
package com.google.firebase.platforminfo;

final class DefaultUserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {
  private static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

  /**
   * Private, so INSTANCE is the only object of this class.
   */
  private DefaultUserAgentPublisherFactory() {
    super();
  }

  /**
   * The factory holds no state, so one shared instance serves every lookup.
   */
  public static com.google.firebase.components.ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The set comes from the container and the registrar from
    // GlobalLibraryVersionRegistrar.getInstance(). Both are fixed in the constructor of
    // DefaultUserAgentPublisher.
    return new DefaultUserAgentPublisher(
        container.setOf(LibraryVersion.class),
        GlobalLibraryVersionRegistrar.getInstance());
  }
}
