package com.ellelia.jtest.instrumentation.data.api;

/**
 * Exception that is thrown whenever instrumentation data does not match other part 
 * of instrumentation framework.
 * 
 */
public class DataConfigurationException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public DataConfigurationException(String sMessage) {
		super(sMessage);
	}

}
