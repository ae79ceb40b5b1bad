/*
 * Member names and the descriptor shared by the generated coverage code; the getter takes no
 * arguments and returns a boolean array.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

public interface ILineInstrumentationConstants {

	public static final String PER_CLASS_FIELD_NAME = "__class_id";
	public static final String MAX_LINES_FIELD = "__max_lines";
	public static final String GET_COV_ARRAY_METHOD_NAME = "__get_cov_array";
	public static final String GET_COV_ARRAY_DESC = "()[Z";
	
	
}
