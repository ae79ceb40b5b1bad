/*
 * Numeric error codes whose message texts are looked up in ErrorMesages by number.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.text.MessageFormat;

public enum ErrorCode {
	Error_100(100),
	Error_101(101),
	Error_102(102),
	Error_103(103),

	Error_150(150),
	Error_151(151),
	Error_200(200),
	Error_201(201),
	Error_202(202),
	Error_250(250),
	
	Error_300(300),
	Error_301(301),
	Error_302(302),
	Error_303(303),
	Error_304(304),
	Error_305(305),
	Error_307(307),
	Error_350(350),
	
	Error_400(400),
	Error_401(401),
	Error_500(500),
	Error_501(501),
	Error_701(701);
	
	private final int _code;
	ErrorCode(int code) {
		_code = code;
	}
	
	public int getCode() {
		return _code;
	}
	
	public String getMessage() {
		return ErrorMesages.getMessage(this);
	}
	
	/**
	 * Fills MessageFormat placeholders in order, so a message "x {0} y {1}" with "a", "b" gives "x
	 * a y b". A code with no loaded message yields a null pattern, on which MessageFormat.format
	 * throws.
	 */
	public String getFormattedMessage(String ... messageArgs) {
		return MessageFormat.format(getMessage(), messageArgs);
	}
}
