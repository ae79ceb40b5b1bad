/*
 * Holds one test event as immutable fields that Gson serializes by name. The constructor is
 * package-private, and TestEventBuilder in the same package is the shown caller that fills it.
 * Events can nest through children, forming a tree, and a failure carries its trace and
 * FailureState in a FailureResult.
 */
package zenvador.com.parasoft.jtest.common.basic.unittests;

import java.util.List;

/**
 * A test event, written by Gson to the utdata json file: field names are the json keys.
 */
public class TestEvent {

	private final TestEventKind eventKind;
	private final String listener;
	private final String displayName;
	private final String legacyReportName;
	private final String className;
	private final String methodName;
	private final String methodParameterType;
	private final String parentID;
	private final boolean suite;
	private final boolean test;
	private final long timestamp;
	private final String skipReason;
	private final FailureResult failureResult;
	/**
	 * Nested events of this one. The builder passes its own copy of the list, or null when none
	 * was set; Gson by default writes no key for a null field.
	 */
	private final List<TestEvent> children;

	/**
	 * Takes every field by position, so the order must match the builder's build call, because
	 * many neighbouring parameters share the type String.
	 */
	TestEvent(TestEventKind eventKind, String sListener, String sDisplayName, String sLegacyReportName,
			String sClassName, String sMethodName, String sMethodParameterType, String sParentID, boolean bSuite,
			boolean bTest, long lTimestamp, String sSkipReason, FailureResult failureResult, List<TestEvent> children) {
		this.eventKind = eventKind;
		this.listener = sListener;
		this.displayName = sDisplayName;
		this.legacyReportName = sLegacyReportName;
		this.className = sClassName;
		this.methodName = sMethodName;
		this.methodParameterType = sMethodParameterType;
		this.parentID = sParentID;
		this.suite = bSuite;
		this.test = bTest;
		this.timestamp = lTimestamp;
		this.skipReason = sSkipReason;
		this.failureResult = failureResult;
		this.children = children;
	}

	/**
	 * Stack trace and cause of a failed test.
	 */
	public static class FailureResult {

		private final String trace;
		private final FailureState state;

		public FailureResult(String sTrace, FailureState state) {
			this.trace = sTrace;
			this.state = state;
		}
	}
}
