/*
 * Serves the test endpoint, where the command path segment selects starting or stopping a test for
 * a user. GET takes the test id from a path attribute or query value and the user id from the
 * query; POST reads test, testCase and userId from a JSON body into TestRequest. Both end in
 * execute, which calls _core.startTest or _core.stopTest and wraps the returned Status as JSON. A
 * POST start without a test id raises NoTestId, and bad JSON or an unknown command raises
 * IncorrectRequest.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.util.Map;

import zenvador.com.fasterxml.jackson.core.JsonProcessingException;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.IncorrectRequest;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.NoTestId;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.Status;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.TestRequest;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.tools.IServiceConsts;
import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Get;
import zenvador.org.restlet.resource.Post;
import zenvador.org.restlet.resource.ResourceException;

/**
 * Handles test commands requests (start, stop). Supports GET and POST methods.
 */
public class TestResource extends AbstractServiceResource {
    public static final String COMMAND_PARAM = "command";
    public static final String ID_PARAM = "id";
    public static final String USER_ID_PARAM = "userId";
    
    public static final String URL = "/test/{" + COMMAND_PARAM + "}";
    
    @Override
    @Get
    public Representation get() throws IncorrectRequest {
        // The path attribute is tried first and the id query value is the fallback. GET never
        // supplies a test case, so execute receives null for it.
        String testId = (String)this.getRequest().getAttributes().get(ID_PARAM);
        if(testId == null){
            testId = getQueryValue(ID_PARAM);
        }
        String sUserId = getQueryValue(USER_ID_PARAM);
        
        return new JacksonRepresentation<>(execute(testId, null, sUserId));
    }

    @Post("json")
    public Representation post(String json) throws IncorrectRequest {
        try {
            String testId = null;
            String testCaseId = null;
            String userId = null;

            if (json != null) { // Parses the JSON only if a body is present.

                TestRequest testRequest = new ObjectMapper().readValue(json, TestRequest.class);

                // The empty-test check runs only for a POST start with a body; a GET start or a
                // POST without a body reaches startTest without this check.
                if (IServiceConsts.COMMAND_START.equals(getRequest().getAttributes().get(COMMAND_PARAM)) &&
                    (testRequest.getTest() == null || testRequest.getTest().isEmpty())) {
                    throw new NoTestId();
                }

                testId = testRequest.getTest();
                testCaseId = testRequest.getTestCase();
                userId = testRequest.getUserId();
            }

            return new JacksonRepresentation<>(execute(testId, testCaseId, userId));
        } catch (JsonProcessingException jsonException) {
            throw new IncorrectRequest(getRequest().getOriginalRef().toString());
        }
    }

    /**
     * Returns true when the test key is missing, mapped to null, or empty; the "" default turns a
     * missing key into the empty case.
     */
    private static boolean isTestNullOrEmpty(Map<String, String> map) {
        String test = map.getOrDefault(IServiceConsts.KEY_TEST, "");
        return test == null || test.isEmpty();
    }

    /**
     * Stop needs only the user id, so a test id or test case sent with stop is ignored.
     */
    protected Status execute(String sTestId, String sTestCase, String sUserId) throws ResourceException {
        String command = (String) this.getRequest().getAttributes().get(COMMAND_PARAM);
        
        if (IServiceConsts.COMMAND_START.equals(command)) {
            return _core.startTest(sTestId, sTestCase, sUserId);
        } else if (IServiceConsts.COMMAND_STOP.equals(command)) {
            return _core.stopTest(sUserId);
        } else {
            throw new IncorrectRequest(getRequest().getOriginalRef().toString());            
        }
    }    
}
