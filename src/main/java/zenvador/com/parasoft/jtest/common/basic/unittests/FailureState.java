package zenvador.com.parasoft.jtest.common.basic.unittests;

/**
 * The cause of a test failure.
 */
public enum FailureState {
	/** An assertion did not hold. */
	FAILURE,
	/** An assumption did not hold, the test was aborted. */
	ASSUMPTION_FAILURE,
	/** An unexpected exception or error. */
	ERROR;

	/**
	 * Matched by class name, so neither test framework has to be on the classpath.
	 */
	private static final String[] _ASSUMPTION_EXCEPTIONS = {
		"org.junit.internal.AssumptionViolatedException", //$NON-NLS-1$
		"org.opentest4j.TestAbortedException" //$NON-NLS-1$
	};

	public static FailureState getState(Throwable throwable) {
		if (throwable instanceof AssertionError) {
			return FAILURE;
		}
		// Superclasses are walked so that subclasses of these exceptions also count. A null
		// throwable gives ERROR.
		for (Class<?> clazz = throwable == null ? null : throwable.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (String sName : _ASSUMPTION_EXCEPTIONS) {
				if (sName.equals(clazz.getName())) {
					return ASSUMPTION_FAILURE;
				}
			}
		}
		return ERROR;
	}
}
