/*
 * Holds the attribute keys looked up in span data maps; baggage keys get a fixed prefix, so
 * TEST_OPERATOR_ID is "http.request.baggage.test-operator-id".
 */
package zenvador.com.parasoft.jtest.runtime.multisession;

public interface IParasoftSpanConstants {
  final String BAGGAGE_FIELD_PREFIX = "http.request.baggage.";
  final String HEADER_PREFIX = "http.request.header";

  final String THREAD_ID = "thread.id";
  /**
   * Built through the static helper below, adding the prefix to the bare baggage name.
   */
  final String TEST_OPERATOR_ID = buildRequestBaggageKey("test-operator-id");

  final String HTTP_URL = "http.url";
  final String SERVICE_NAME = "service.name";
  final String METHOD_NAME = "method.name";

  static String buildRequestBaggageKey(String key) {
    return BAGGAGE_FIELD_PREFIX + key;
  }
  
  static String buildRequestHeaderKey(String key) {
    return HEADER_PREFIX + key;
  }
}
