package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.File;
import java.io.Serializable;

/**
 * The data file of a coverage session and the session's id (the file's name without the extension).
 */
public class RuntimeFile implements Serializable {

	private static final long serialVersionUID = 1L;

	public final File runtimeData;

	public final String sessionId;

	/**
	 * getRuntimeFile passes the data file's name without ".data" as sessionId.
	 */
	public RuntimeFile(File runtimeData, String sessionId) {
		this.runtimeData = runtimeData;
		this.sessionId = sessionId;
	}
}
