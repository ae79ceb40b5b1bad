/*
 * Reads the Test-Operator-ID header from a request object by calling getHeader reflectively, so no
 * servlet type is referenced at compile time. The two handler objects carry their hook in equals:
 * each takes an Object[] whose first element is the request, then starts or ends a
 * MultisessionCoverageStorage session keyed by the header value. When the header is missing, or
 * any reflection step fails, the value is null and no session call is made.
 */
package zenvador.com.parasoft.jtest.runtime.multisession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.MultisessionCoverageStorage;

public class HttpRequestDataGrabber {

    /**
     * Header whose value identifies the session; if it is absent the result is null and no session
     * call follows.
     */
    public static final String _TEST_OPERATOR_ID = "Test-Operator-ID";

    /**
     * Every reflection exception is logged as a warning and turned into null, so callers only ever
     * see a value or null.
     */
    private static Object extractData(final Object httpServletRequest) {
        final Class httpRequestClass = httpServletRequest.getClass();

        try {
            return getCustomHeader(httpServletRequest, httpRequestClass);
        }
        catch (NoSuchMethodException e) {
            RuntimeLogger.warn(e.getMessage());
        }
        catch (SecurityException e) {
            RuntimeLogger.warn(e.getMessage());
        }
        catch (IllegalAccessException e) {
            RuntimeLogger.warn(e.getMessage());
        }
        catch (IllegalArgumentException e) {
            RuntimeLogger.warn(e.getMessage());
        }
        catch (InvocationTargetException e) {
            RuntimeLogger.warn(e.getMessage());
        }
        return null;
    }

    /**
     * Checking for custom header in the request in order to identify should start session or not.
     */
    private static Object getCustomHeader(final Object httpServletRequest, final Class httpRequestClass)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        final Object operatorId = getHeader(httpServletRequest, httpRequestClass, _TEST_OPERATOR_ID);
        if (operatorId == null) {
            RuntimeLogger.debug("Got null " + _TEST_OPERATOR_ID);
        }
        return operatorId;
    }

    private static String getHeader(final Object httpServletRequest, final Class httpRequestClass, final String headerName)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
        // getMethod finds only public methods, inherited ones included, so the request class must
        // expose a public getHeader(String).
        final Method getHeader = httpRequestClass.getMethod("getHeader", new Class[]{String.class});
        // A String[] is an Object[], so invoke takes it as the argument array itself: one
        // argument, headerName.
        return (String) getHeader.invoke(httpServletRequest, new String[]{headerName});
    }

    @SuppressWarnings("unused")
    private static String getRemoteAddr(final Object httpServletRequest, final Class httpRequestClass)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        final Method getRemoteAddr = httpRequestClass.getMethod("getRemoteAddr", new Class[]{});
        return (String) getRemoteAddr.invoke(httpServletRequest, new String[]{});
    }

    private static void notifyEndSession(final Object httpServletRequest) {
        final Object sessionId = extractData(httpServletRequest);
        if (sessionId != null) {
            // The end call gets the header's text, while the start call below passes the raw
            // object.
            MultisessionCoverageStorage.endSession(sessionId.toString());
        }
    }

    private static void notifyStartSession(final Object httpServletRequest) {
        final Object sessionId = extractData(httpServletRequest);
        if (sessionId != null) {
            MultisessionCoverageStorage.addSessionMapping(sessionId);
        }
    }

    public static Object getEndSessionHandler() {
        // The hook is delivered through equals: the argument must be an Object[] whose first
        // element is the request, and the result is always true whatever happened.
        return new Object() {
            @Override
            public boolean equals(final Object args) {
                final Object[] parameters = (Object[]) args;
                final Object request = parameters[0];
                notifyEndSession(request);
                return true;
            }
        };
    }

    public static Object getStartSessionHandler() {
        return new Object() {
            @Override
            public boolean equals(final Object args) {
                final Object[] parameters = (Object[]) args;
                final Object request = parameters[0];
                notifyStartSession(request);
                return true;
            }
        };
    }
}
