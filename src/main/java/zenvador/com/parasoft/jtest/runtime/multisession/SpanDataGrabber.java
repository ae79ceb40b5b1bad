/*
 * Reads a span's attributes through reflection and turns request start and end events into
 * coverage-storage calls keyed by the test operator id. Callers get a handler object and call its
 * equals with an Object[] whose first element is the span. The handler asks the span for its map
 * through a public no-argument getSpanAsMap, then reads the thread id and test-operator-id. When
 * the id is present, it adds or ends the request mapping in MultisessionCoverageStorage.
 */
package zenvador.com.parasoft.jtest.runtime.multisession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import zenvador.com.parasoft.jtest.common.basic.util.UJString;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.MultisessionCoverageStorage;

public class SpanDataGrabber {
  /**
   * Returns null when the reflective lookup or call throws one of the caught exceptions; the
   * failure is only logged as a warning, so callers must check for null.
   */
  public static Map<String, String> extractData(Object spanObject) {
    final Class clazz = spanObject.getClass();
    Map<String, String> data = null;
    try {
      data = getSpanAsMap(spanObject, clazz);
      RuntimeLogger.debug("Received span data: " + data.toString());
    } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
        | InvocationTargetException e) {
      RuntimeLogger.warn(e.getMessage());
    }
    return data;
  }

  static boolean isNullOrEmpty(String str) {
    // Also treats the literal text "null" as missing, so a span value of "null" never becomes a
    // request id.
    return UJString.isNullOrEmpty(str) || str.equals("null");
  }

  @SuppressWarnings("unchecked")
  static Map<String, String> getSpanAsMap(Object spanObject, Class clazz) throws IllegalAccessException,
      IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
    // getMethod finds public methods only, inherited ones included; a span class without one
    // throws NoSuchMethodException, which extractData catches.
    final Method method = clazz.getMethod("getSpanAsMap");
    return (Map<String, String>) method.invoke(spanObject);
  }
  
  private static void notifyEndRequest(Object spanObject) {
    RuntimeLogger.info("SpanDataGrabber: request ended");
    final Map<String, String> spanData = SpanDataGrabber.extractData(spanObject);
    if (spanData != null) {
      final String threadId = spanData.get(IParasoftSpanConstants.THREAD_ID);
      // The request id comes from the test-operator-id baggage entry, not from a header key.
      final String requestId = spanData.get(IParasoftSpanConstants.TEST_OPERATOR_ID);
      RuntimeLogger.info("SpanDataGrabber request ended with requestId = " + requestId + " from threadId = "
          + threadId);
      // An id that is missing, empty or "null" ends nothing.
      if (!SpanDataGrabber.isNullOrEmpty(requestId)) {
        MultisessionCoverageStorage.endRequest(requestId);
      }
    }
  }

  private static void notifyStartRequest(Object spanObject) {
    RuntimeLogger.info("SpanDataGrabber: request started");
    final Map<String, String> spanData = SpanDataGrabber.extractData(spanObject);
    if (spanData != null) {
      final String threadId = spanData.get(IParasoftSpanConstants.THREAD_ID);
      final String requestId = spanData.get(IParasoftSpanConstants.TEST_OPERATOR_ID);
      RuntimeLogger.info("SpanDataGrabber request started with requestId = " + requestId + " from threadId = "
          + threadId);
      // Only spans carrying a usable test-operator-id register a mapping; the thread id is only
      // logged.
      if (!SpanDataGrabber.isNullOrEmpty(requestId)) {
        MultisessionCoverageStorage.addRequestMapping(requestId);
      }
    }
  }

  // Handler is invoked through equals(); the argument is an Object[] whose first element is the span
  public static Object getEndRequestHandler() {
    return new Object() {
      @Override
      public boolean equals(Object obj) {
        // The cast fails for any argument that is not an Object[], and the array needs at least
        // one element.
        Object[] params = (Object[]) obj;
        notifyEndRequest(params[0]);
        // Returns true for any argument.
        return true;
      }
    };
  }

  // Handler is invoked through equals(); the argument is an Object[] whose first element is the span
  public static Object getStartRequestHandler() {
    return new Object() {
      @Override
      public boolean equals(Object obj) {
        Object[] params = (Object[]) obj;
        notifyStartRequest(params[0]);
        return true;
      }
    };
  }
}
