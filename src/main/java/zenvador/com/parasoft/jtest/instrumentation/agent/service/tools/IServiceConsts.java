/*
 * Shared string constants for the service: the command path parameter and its start and stop
 * values, the query parameter names, and the JSON keys for session, test, testCase and userId.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.tools;

public interface IServiceConsts {
    public static final String COMMAND_PARAM = "command";

    public static final String COMMAND_START = "start";
    
    public static final String COMMAND_STOP = "stop";    
    
    public static final String ID = "id";
    
    public static final String USER_ID = "userId";

    
    public static final String KEY_SESSION = "session";
    
    public static final String KEY_TEST = "test";
    
    public static final String KEY_TESTCASE = "testCase";
    
    public static final String KEY_USERID = "userId";
    
    
}
