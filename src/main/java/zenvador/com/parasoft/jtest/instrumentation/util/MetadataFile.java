package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.File;
import java.io.Serializable;

/**
 * The metadata file of the instrumented classes.
 */
public class MetadataFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Location of the metadata, kept as given.
	 */
	public final File file;

	public MetadataFile(File file) {
		this.file = file;
	}
}
