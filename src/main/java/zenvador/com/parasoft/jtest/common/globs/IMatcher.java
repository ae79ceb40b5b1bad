package zenvador.com.parasoft.jtest.common.globs;

/**
 * Decides whether a path is included.
 */
public interface IMatcher {

	enum MatchType {
		Include,
		Exclude
	}

	/**
	 * Every path gets Include or Exclude; there is no third outcome.
	 */
	MatchType match(String sPath);
}
