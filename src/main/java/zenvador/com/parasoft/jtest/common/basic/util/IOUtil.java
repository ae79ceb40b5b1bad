package zenvador.com.parasoft.jtest.common.basic.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class IOUtil {

	/**
	 * Closes the given stream, ignoring <code>null</code> and any error.
	 */
	public static void close(Closeable closeable) {
		// Only IOException is ignored; runtime exceptions still propagate.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Deletes the file if it exists.
	 */
	public static void delete(Path path) throws IOException {
		Files.deleteIfExists(path);
	}

	public static List<String> readLines(File file) throws IOException {
		// Uses the platform default charset, so non-ASCII content depends on the JVM setting.
		return Files.readAllLines(file.toPath(), Charset.defaultCharset());
	}
}
