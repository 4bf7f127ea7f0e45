/*
 * Checks that a publisher built by the component's factory over two published versions gives "p/1
 * q/2", and that a version added to the global registrar is then appended. The registrar is shared
 * across the JVM, so the test clears it in finally to leave other tests unaffected.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentRuntime;

import java.util.List;

import org.junit.Test;

/** The user agent joins the published library versions, then the global registry's. */
public class UserAgentTest {

	private static String userAgent() {
		// A fresh container and publisher are built on each call, so both assertions see the same
		// published set.
		ComponentRuntime container = new ComponentRuntime(List.of(LibraryVersionComponent.create("p", "1"), LibraryVersionComponent.create("q", "2")));
		return ((UserAgentPublisher) DefaultUserAgentPublisher.component().getFactory().create(container)).getUserAgent();
	}

	@Test
	public void publishedVersionsAreJoinedThenTheRegistrysAppended() {
		assertEquals("p/1 q/2", userAgent());
		GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions().add(LibraryVersion.create("r", "3"));
		try {
			assertEquals("p/1 q/2 r/3", userAgent());
		} finally {
			GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions().clear();
		}
	}
}
