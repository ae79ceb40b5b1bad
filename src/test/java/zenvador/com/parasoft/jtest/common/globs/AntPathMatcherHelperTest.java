/*
 * Checks the matcher AntPathMatcherHelper.instance builds from an include list and an exclude list
 * of slash-separated class-file patterns.
 */
package zenvador.com.parasoft.jtest.common.globs;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import zenvador.com.parasoft.jtest.common.globs.IMatcher.MatchType;

public class AntPathMatcherHelperTest {

	@Test
	public void wildcardsKeepToTheirSegments() {
		// ** spans any number of directories, none included, so a/C.class matches; * and ? stay
		// inside one segment, so ab/C.class and x/y/Z.class fail, and ? takes exactly one
		// character, so x/YZ.class fails.
		IMatcher matcher = AntPathMatcherHelper.instance(Arrays.asList("a/**/C*.class", "x/?.class"), Collections.<String>emptyList());
		assertEquals(MatchType.Include, matcher.match("a/C.class"));
		assertEquals(MatchType.Include, matcher.match("a/b/c/Cat$1.class"));
		assertEquals(MatchType.Exclude, matcher.match("a/b/Dog.class"));
		assertEquals(MatchType.Exclude, matcher.match("ab/C.class"));
		assertEquals(MatchType.Include, matcher.match("x/Y.class"));
		assertEquals(MatchType.Exclude, matcher.match("x/YZ.class"));
		assertEquals(MatchType.Exclude, matcher.match("x/y/Z.class"));
	}

	@Test
	public void anExcludeWinsAndNoIncludeIncludesNothing() {
		IMatcher matcher = AntPathMatcherHelper.instance(Arrays.asList("**"), Arrays.asList("zenvador/**", "a/*.class"));
		assertEquals(MatchType.Include, matcher.match("b/C.class"));
		assertEquals(MatchType.Exclude, matcher.match("zenvador/x/Y.class"));
		assertEquals(MatchType.Exclude, matcher.match("a/C.class"));
		assertEquals(MatchType.Include, matcher.match("a/b/C.class"));
		// With no include patterns nothing is included.
		assertEquals(MatchType.Exclude, AntPathMatcherHelper.instance(Collections.<String>emptyList(), Collections.<String>emptyList()).match("a/C.class"));
	}
}
