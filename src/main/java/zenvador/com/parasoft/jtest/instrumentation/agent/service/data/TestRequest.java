/*
 * Mutable holder of three strings for one request (test, test case and user id). It has a
 * no-argument constructor, getters and setters, so it can be created empty and filled field by
 * field.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.data;

public class TestRequest {
    private String test;
    private String testCase;
    private String userId;

    public TestRequest(){
    }

    public String getTest() {
        return test;
    }

    public String getTestCase() {
        return testCase;
    }

    public String getUserId() {
        return userId;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public void setTestCase(String testCase) {
        this.testCase = testCase;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
