package com.google.firebase.j;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.e_2;

import java.util.List;

import org.junit.Test;

/** Job 16: the user agent joins the published library versions, then the global registry's. */
public class UserAgentTest {

	private static String userAgent() {
		e_2 container = new e_2(List.of(g.a("p", "1"), g.a("q", "2")));
		return ((h) c_2.b().factory().a(container)).a();
	}

	@Test
	public void publishedVersionsAreJoinedThenTheRegistrysAppended() {
		assertEquals("p/1 q/2", userAgent());
		d_2.a().b().add(f_2.a("r", "3"));
		try {
			assertEquals("p/1 q/2 r/3", userAgent());
		} finally {
			d_2.a().b().clear();
		}
	}
}
