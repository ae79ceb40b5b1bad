/*
 * Copies a JUnit 4 Description tree into TestEventBuilder form, tagging the top node with the
 * given event kind and every descendant with CHILD.
 */
package zenvador.com.parasoft.jtest.runtime.testserializer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Description;

import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventBuilder;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEventKind;

public class JUnit4DataCollector {

    public static TestEventBuilder createTestEventBuilder(final Description description, final TestEventKind eventKind) {

        // Wrapping the clock in a Timestamp and reading getTime back gives the same milliseconds;
        // the display name doubles as the legacy report name.
        return new TestEventBuilder()
                .setEventKind(eventKind)
                .setDisplayName(description.getDisplayName())
                .setListener("JUnit_4")
                .setClassName(description.getClassName())
                .setMethodName(description.getMethodName())
                .setLegacyReportName(description.getDisplayName())
                .setTimestamp(new Timestamp(System.currentTimeMillis()).getTime())
                .setSuite(description.isSuite())
                .setTest(description.isTest())
                .setChildren(convertToChildren(description.getChildren()));
    }

    /**
     * Recurses through createTestEventBuilder, so grandchildren are nested inside their child
     * events; a leaf test's empty child list gives an empty list.
     */
    private static List<TestEvent> convertToChildren(final ArrayList<Description> children) {
        final List<TestEvent> suiteChildren = new ArrayList<TestEvent>();

        for (final Description child : children) {
            final TestEventBuilder childBuilder = createTestEventBuilder(child, TestEventKind.CHILD);
            suiteChildren.add(childBuilder.build());
        }
        return suiteChildren;
    }
}
