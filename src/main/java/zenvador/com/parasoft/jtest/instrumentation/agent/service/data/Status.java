/*
 * Value object for the current session, test and test case ids that the service endpoints return.
 * Equality and hash code compare all three fields, nulls included, so two statuses match only when
 * every id matches.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.data;

import java.util.Objects;

public class Status {
    private String session;
    private String test;
    private String testCase;

    public Status(){
    }

    public Status(String sessionId, String testId, String testCaseId) {
        session = sessionId;
        test = testId;
        testCase = testCaseId;
    }

    /**
     * All three ids are null, so it equals any Status built with the no-argument constructor and
     * left unset.
     */
    public static final Status DEFAULT = new Status(null, null, null);

    public String getSession() {
        return session;
    }
    
    public String getTest() {
        return test;
    }
    
    public String getTestCase() {
        return testCase;
    }
    
    public void setSession(String session) {
        this.session = session;
    }
    
    public void setTest(String test) {
        this.test = test;
    }
    
    public void setTestCase(String testCase) {
        this.testCase = testCase;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain Status.
        if (o == null || getClass() != o.getClass()) return false;
        Status status = (Status) o;
        return Objects.equals(session, status.session) &&
                Objects.equals(test, status.test) &&
                Objects.equals(testCase, status.testCase);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal statuses always hash alike.
        return Objects.hash(session, test, testCase);
    }
}
