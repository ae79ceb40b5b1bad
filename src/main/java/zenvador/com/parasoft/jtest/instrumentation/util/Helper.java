/*
 * Groups null-tolerant close helpers that log an IOException instead of throwing it with a mapping
 * from user names to directory names kept in users_map.properties. The mapping is loaded lazily
 * into one shared cache, and later calls reuse that cache whatever directory they pass until
 * clearMapping resets it. mapUserName returns acceptable names unchanged and reuses an existing
 * mapping when there is one. Otherwise it builds a new unique directory name, records it, and
 * rewrites the whole file.
 */
package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;

public final class Helper {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String INDENT = "    ";

	public static final String USER_MAP_FILENAME = "users_map.properties";

	    private static final Object _LOCK = new Object();

	    /**
	     * Shared mapping cache, where null means not yet loaded. It is volatile so that the
	     * unlocked first read in getUserMapping sees a fully built Properties.
	     */
	    private static volatile Properties _userMap = null;
	    
	private Helper () {
	}

	/**
	 * Each close overload ignores null and logs an IOException instead of rethrowing it, so these
	 * are safe to call from finally blocks.
	 */
	public static void close (Reader reader) {
		if (reader != null) {
			try {
				reader.close ();
			} catch (IOException e) {
				RuntimeLogger.error (e);
			}
		}
	}

	public static void close (Writer writer) {
		if (writer != null) {
			try {
				writer.close ();
			} catch (IOException e) {
				RuntimeLogger.error (e);
			}
		}
	}

	public static void close (InputStream input) {
		if (input != null) {
			try {
				input.close ();
			} catch (IOException e) {
				RuntimeLogger.error (e);
			}
		}
	}

	public static void close (OutputStream output) {
		if (output != null) {
			try {
				output.close ();
			} catch (IOException e) {
				RuntimeLogger.error (e);
			}
		}
	}

	public static void close (JarFile jar) {
		if (jar != null) {
			try {
				jar.close ();
			} catch (IOException e) {
				RuntimeLogger.error (e);
			}
		}
	}

	public static boolean isEmptyStringTrimmed (String sString) {
		return (sString == null || sString.trim ().length () == 0);
	}
	

	public interface IUniqueIdProvider {
		String getUID ();
	}

	/**
	 * Supplies the unique suffix as the current millisecond count in decimal.
	 */
	private final static IUniqueIdProvider _DEFAULT_UUID_PROVIDER = new IUniqueIdProvider () {
		public String getUID () {
			return Long.toString (System.currentTimeMillis ());
		}
	};

	public static String mapUserName(String userName, String dirName) {
		return mapUserName(userName, dirName, _DEFAULT_UUID_PROVIDER);
	}

	static synchronized String mapUserName(String userName, String runtimeDir, IUniqueIdProvider idProvider) {
		if (userName == null) {
			return null;
		}
		// Names already acceptable as directory names bypass the mapping file entirely.
		if (StringUtil.isDirNameAcceptable(userName)) {
			return userName;
		}

		final Properties userMapping = getUserMapping(runtimeDir);
		String mappedUserDirName = userMapping.getProperty(userName);
		if (mappedUserDirName != null) {
			return mappedUserDirName;
		}

		// Collisions are checked only against existing mapping values. For example, if base "x_5"
		// is taken, the loop tries "x_51", then "x_52", appending the counter with no separator.
		mappedUserDirName = StringUtil.removeUnsafe(userName) + "_" + idProvider.getUID();
		int number = 0;
		final String base = mappedUserDirName;
		while (isMappedDirNamePresent(mappedUserDirName, runtimeDir)) {
			number++;
			mappedUserDirName = base + number;
		}
		// Records the new entry in the cached Properties and persists the entire mapping before
		// returning the directory name.
		return storeMappedUserName(userMapping, runtimeDir, userName, mappedUserDirName);
	}

	private static String storeMappedUserName(Properties props, String runtimeDir, String userName, String dirName) {
		props.setProperty(userName, dirName);
		storeMapping(runtimeDir, props);
		return dirName;
	}

	public static Properties getUserMapping(String dirName) {
		Properties mapping = _userMap;
		if (mapping == null) {
			synchronized (_LOCK) {
				// The second read under the lock keeps two racing threads from both loading the
				// file.
				mapping = _userMap;
				if (mapping == null) {
					mapping = new Properties();
					final File file = new File(dirName + "/" + USER_MAP_FILENAME);
					// A missing file or a failed load still caches a possibly empty mapping, so
					// the file is not read again until clearMapping runs.
					if (file.exists() && file.isFile()) {
						FileInputStream inStream = null;
						try {
							inStream = new FileInputStream(file);
							mapping.load(inStream);
						} catch (IOException e) {
							RuntimeLogger.error(e);
						} finally {
							close(inStream);
						}
					}
					_userMap = mapping;
				}
			}
		}
		return mapping;
	}

	public static synchronized void storeMapping(String runtimeDir, Properties mapping) {
		final File file = new File(runtimeDir + "/" + USER_MAP_FILENAME);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// The file is overwritten with the full current mapping rather than appended to.
			mapping.store(outStream,
					"user name to directory name mapping, please do not modify this file");
		} catch (IOException e) {
			RuntimeLogger.error(e);
		} finally {
			close(outStream);
		}
	}

	/**
	 * Retrieves mapped user name for a given directory name.
	 *
	 * @param dirName user directory name
	 * @return mapped user name
	 */
	static String getMappedName(String dirName, String runtimeDir) {
		if (dirName == null) {
			return null;
		}
		// Reverse lookup by linear scan of the entries. The first key whose value equals dirName
		// wins, and an unmapped dirName is returned as is.
		final Set entrySet = getUserMapping(runtimeDir).entrySet();
		for (final Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			if (dirName.equals(entry.getValue())) {
				return entry.getKey().toString();
			}
		}
		return dirName;
	}

	private static boolean isMappedDirNamePresent(String dirName, String runtimeDir) {
		if (dirName == null) {
			return false;
		}
		final Collection values = getUserMapping(runtimeDir).values();
		for (final Iterator iterator = values.iterator(); iterator.hasNext();) {
			if (dirName.equals(iterator.next().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Dropping the cache makes the next getUserMapping call reload from the file.
	 */
	static void clearMapping() {
		_userMap = null;
	}

	private static final Object UNMATCHED_COV_WORKAROUND = new Object ();

	
}
