package zenvador.com.parasoft.jtest.common.basic.unittests;

/**
 * Kinds of events reported by the JUnit listeners.
 */
public enum TestEventKind {
	START_TEST,
	FINISH_TEST,
	FAILURE_TEST,
	ASSUMPTION_FAILURE_TEST,
	IGNORED_TEST,
	SKIPPED_TEST,
	START_TEST_PLAN,
	FINISH_TEST_PLAN,
	DYNAMIC_TEST_REGISTERED,
	CHILD;

	/**
	 * Maps the kind of a test event to the kind used when the event concerns a test class (container):
	 * start of a class is the start of a test plan (suite), its end - or failure - the finish of it.
	 * The failure itself stays available in the event's failure result.
	 */
	public static TestEventKind getClassEventBasedOn(TestEventKind kind) {
		// A null kind maps to null.
		if (kind == null) {
			return null;
		}
		switch (kind) {
			case START_TEST:
				return START_TEST_PLAN;
			case FINISH_TEST:
			case FAILURE_TEST:
				return FINISH_TEST_PLAN;
			// All other kinds, including ASSUMPTION_FAILURE_TEST and SKIPPED_TEST, are returned
			// unchanged.
			default:
				return kind;
		}
	}
}
