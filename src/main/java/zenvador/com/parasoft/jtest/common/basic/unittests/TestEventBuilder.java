/*
 * Collects the fields of a TestEvent through chained setters, each of which stores one value and
 * returns this; build then creates the event from whatever is set at that moment. Unset fields
 * keep Java defaults: null for objects, false for the two flags and 0 for the timestamp. The
 * builder keeps its state after build, so one builder can produce several events that differ only
 * in the fields changed between calls.
 */
package zenvador.com.parasoft.jtest.common.basic.unittests;

import java.util.ArrayList;
import java.util.List;

import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent.FailureResult;

public class TestEventBuilder {

	private TestEventKind _eventKind;
	private String _sListener;
	private String _sDisplayName;
	private String _sLegacyReportName;
	private String _sClassName;
	private String _sMethodName;
	private String _sMethodParameterType;
	private String _sParentID;
	private boolean _bSuite;
	private boolean _bTest;
	private long _lTimestamp;
	private String _sSkipReason;
	private FailureResult _failureResult;
	private List<TestEvent> _children;

	public TestEventBuilder setEventKind(TestEventKind eventKind) {
		_eventKind = eventKind;
		return this;
	}

	public TestEventBuilder setListener(String sListener) {
		_sListener = sListener;
		return this;
	}

	public TestEventBuilder setDisplayName(String sDisplayName) {
		_sDisplayName = sDisplayName;
		return this;
	}

	public TestEventBuilder setLegacyReportName(String sLegacyReportName) {
		_sLegacyReportName = sLegacyReportName;
		return this;
	}

	public TestEventBuilder setClassName(String sClassName) {
		_sClassName = sClassName;
		return this;
	}

	public TestEventBuilder setMethodName(String sMethodName) {
		_sMethodName = sMethodName;
		return this;
	}

	public TestEventBuilder setMethodParameterType(String sMethodParameterType) {
		_sMethodParameterType = sMethodParameterType;
		return this;
	}

	public TestEventBuilder setParentID(String sParentID) {
		_sParentID = sParentID;
		return this;
	}

	public TestEventBuilder setSuite(boolean bSuite) {
		_bSuite = bSuite;
		return this;
	}

	public TestEventBuilder setTest(boolean bTest) {
		_bTest = bTest;
		return this;
	}

	public TestEventBuilder setTimestamp(long lTimestamp) {
		_lTimestamp = lTimestamp;
		return this;
	}

	public TestEventBuilder setSkipReason(String sSkipReason) {
		_sSkipReason = sSkipReason;
		return this;
	}

	public TestEventBuilder setFailureResult(FailureResult failureResult) {
		_failureResult = failureResult;
		return this;
	}

	public TestEventBuilder setChildren(List<TestEvent> children) {
		_children = children;
		return this;
	}

	/**
	 * Copies the children list, so adding to or removing from the list given to setChildren after
	 * build does not change this event's children; the TestEvent objects inside are shared, not
	 * copied. Null stays null rather than becoming an empty list. The argument order mirrors the
	 * TestEvent constructor exactly.
	 */
	public TestEvent build() {
		return new TestEvent(_eventKind, _sListener, _sDisplayName, _sLegacyReportName, _sClassName, _sMethodName,
				_sMethodParameterType, _sParentID, _bSuite, _bTest, _lTimestamp, _sSkipReason, _failureResult,
				_children == null ? null : new ArrayList<TestEvent>(_children));
	}
}
