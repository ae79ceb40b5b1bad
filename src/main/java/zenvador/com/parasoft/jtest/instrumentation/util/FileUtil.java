package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvador.com.parasoft.jtest.common.basic.constants.ICoverageConsts;

/**
 * Provides utility methods for file related operations.
 */
public final class FileUtil {

	/**
	 * 0x8000 = 32768 bytes, used for both the stream buffers and the copy array.
	 */
	private static final int BUFFER_SIZE             = 0x8000;  // 32 Kb

	/**
	 * SimpleDateFormat keeps mutable state. It is only used inside the synchronized
	 * generateSessionId.
	 */
	private static final DateFormat _SESSION_TIMESTAMP_FORMAT = new SimpleDateFormat( "yyyyMMdd_HHmm" );
	
	public static final String _SESSION_DATA_EXTENSION = ".data";
	
	public static String INSTR_DATA_FILE_NAME = "JTEST.RUNTIME.INSTRUMENTATION.DATA.PATH";
	/**
	 * Private constructor to prevent from initialization.
	 */
	private FileUtil() {}


	/**
	 * Builds "<prefix><instrId>_<yyyyMMdd_HHmm>_<n>". n counts up from 0 until no "<id>.data" file
	 * exists in runtimeStorageDir. The instrumentation id is looked up in the parent of
	 * runtimeStorageDir.
	 */
	private static synchronized String generateSessionId(File runtimeStorageDir, String runtimePrefix) {
		String timestamp         = _SESSION_TIMESTAMP_FORMAT.format( new GregorianCalendar().getTime() );
		int    index             = -1;
		String nameBegining      = MessageFormat.format( "{0}{1}_{2}_", runtimePrefix, findInstrumentationFileId(runtimeStorageDir.getParentFile()), timestamp );
		String sessionId;
		File   coverageData;
		do {
			sessionId = nameBegining + (++index);
			coverageData = new File(runtimeStorageDir, sessionId + _SESSION_DATA_EXTENSION);
		} while (coverageData.exists());

		return sessionId;
	}

	/**
	 * Finds the instrumentation file ID
	 *
	 * @param dir the directory for which the ID should be found
	 * @return the ID of the instrumentation file for given directory
	 */
	public static String findInstrumentationFileId(File dir) {
		// The default lookup may generate a new instrumentation file name and record it in the
		// system property.
		return findInstrumentationFileId(dir, FileUtil::getOrCreateInstrumentationData);
	}

	/**
	 * Finds the instrumentation file ID for current directory
	 *
	 * @param dir the directory for which the ID should be found
	 * @param supplier the pluggable function for obtaining instrumentation file for given directory
	 * @return the ID of the instrumentation file for given directory
	 */
	public static String findInstrumentationFileId(File dir, Function<File, File> supplier) {
		File currentInstrumentationFile = supplier.apply(dir);
		String name = currentInstrumentationFile.getName();
		// Takes the first run of four hex characters in the file name, e.g.
		// "instrumentation_3f0a.pjson" gives "3f0a". No match gives "0000".
		Pattern pattern = Pattern.compile("([0-9a-f]{4})", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(name);

		return matcher.find() ? matcher.group() : "0000";
	}

	/**
	 * Returns the runtime file with a unique name.
	 *
	 * @param runtimeStorageDir
	 * @return the data file to store coverage data of a single run
	 */
	public synchronized static RuntimeFile getRuntimeFile(File runtimeStorageDir, String runtimePrefix) {
		// The data file is only named, not created. Uniqueness holds against files present when
		// generateSessionId checks.
		String sessionId = generateSessionId(runtimeStorageDir, runtimePrefix);
		File runtimeData = new File(runtimeStorageDir, sessionId + _SESSION_DATA_EXTENSION);
		return new RuntimeFile(runtimeData, sessionId);
	}

	public static String getSessionIdFromFile(File file, String sPrefix) {
		final String filename = file.getName();
		// The last five characters (".data") are cut without checking, e.g. "cov0000_x_0.data"
		// becomes "cov0000_x_0". A name shorter than five characters throws.
		String sessionId = filename.substring(0, filename.length() - _SESSION_DATA_EXTENSION.length());
		return sessionId;
	}

	/**
	 * Retrieves the list of the session files in the given runtime folder.
	 *
	 * @param storageDir runtime folder
	 * @param sPrefix session id prefix
	 * @return list of the session files
	 */
	public static List getSessionFiles(File storageDir, final String sPrefix) {
		return getSessionFiles(storageDir, sPrefix, InstrumentationConstants.DEFAULT_CHANNEL);
	}

	/**
	 * Retrieves the list of the session files in the given runtime folder.
	 *
	 * @param storageDirParam runtime folder
	 * @param sPrefix session id prefix
	 * @param channelId id of the channel in which <code>storageDirParam</code> lies
	 * @return list of the session files
	 */
	public static List getSessionFiles(File storageDirParam, final String sPrefix, String channelId) {
		// Session files live in a per-channel subdirectory, storageDir/channelId.
		final File storageDir = new File(storageDirParam + "/" + channelId);

		if (!storageDir.exists()) {
			// Returns null, not an empty list, when the channel directory is missing.
			return null;
		}
		File[] listFiles = storageDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile() && pathname.getName().startsWith(sPrefix) && pathname.getName().endsWith(_SESSION_DATA_EXTENSION);
			}
		});
		// The list is fixed-size and backed by the array, so adding to it throws.
		return Arrays.asList(listFiles);
	}

	/**
	 * @param storageDir channels directory
	 * @return available channels list
	 */
	public static List getAvailableChannels(File storageDir) {
		return getAvailableChannels(storageDir, FileUtil::getAvailableChannelsDirs);
	}

	/**
	 * @param storageDir channels directory
	 * @param supplier reader of channels list
	 * @return available channels list
	 */
	public static List getAvailableChannels(File storageDir, Function<File, File[]> supplier) {
		// Expects a non-null array. The default supplier returns whatever listFiles gives for
		// storageDir.
		File[] availableDirs = supplier.apply(storageDir);
		List result = new ArrayList();
		for (int i = 0; i < availableDirs.length; i++) {
			File file = availableDirs[i];
			result.add(file.getName());
		}
		return result;
	}

	/**
	 * @param storageDir channels directory
	 * @return available channels
	 */
	public static File[] getAvailableChannelsDirs(File storageDir) {
		File[] files = storageDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				// Every subdirectory is a channel except the extra debug directory.
				if (pathname.isDirectory() && !pathname.getName().endsWith(InstrumentationConstants.EXTRA_DEBUG_DIR_NAME)) {
					return true;
				}
				return false;
			}
		});
		return files;
	}

	/**
	 * @param dir directory in which instrumentation file name is generated
	 * @return pre-generated name for instrumentation file
	 */
	public static File generateInstrumentationFileName(File dir) {
		// Produces "<dir>/instrumentation_<4 hex>.pjson", e.g. "instrumentation_0a3f.pjson".
		return generateFileName(dir, "instrumentation", "pjson", FileUtil::generateRandom4CharsHex);
	}

	/**
	 * @param dir directory in which file name is generated
	 * @param coreName name part
	 * @param extension extension
	 * @param supplier provider of random part for file name
	 * @return full name for file with random part and core name
	 */
	public static File generateFileName(File dir, String coreName, String extension, Supplier<String> supplier) {
		File instrumentationFile;
		do {
			String randomNumber = supplier.get();
			// Draws a new random part until the resulting path does not exist yet.
			String fileName = MessageFormat.format("{0}{1}{2}_{3}.{4}", dir.getAbsolutePath(), File.separator, coreName, randomNumber, extension);
			instrumentationFile = new File(fileName);
		} while(instrumentationFile.exists());
		return instrumentationFile;
	}

	/**
	 * @return random 4 char long hex int
	 */
	public static String generateRandom4CharsHex() {
        // The range 0..65535 yields at most four lowercase hex digits.
        int randomInt = new SecureRandom().nextInt(65536);
		return fillUptoFour(Integer.toHexString(randomInt));
	}

	/**
	 * Inserts missing chars for given string to 4 char long
	 *
	 * @param str string to fill
	 * @return 4 chars long string
	 */
	public static String fillUptoFour (String str) {
		// Left-pads with zeros, e.g. "a3" becomes "00a3". Strings of four or more characters come
		// back unchanged.
		String filled = str;
		while (filled.length() < 4) {
			filled = "0" + filled;
		}
		return filled;
	}

	/**
	 * Returns true if the given file is a Java class file. Otherwise
	 * returns false.
	 * <p>
	 *
	 * @param file a file
	 * @return true if the file has a class extension
	 */
	public static boolean isClassFile(File file) {
		return isClassFile (file.getName ());
	}

	/**
	 * Returns true if the given file is a Java class file. Otherwise
	 * returns false.
	 * <p>
	 *
	 * @param sFilename a file name
	 * @return true if the file has a class extension
	 */
	public static boolean isClassFile(String sFilename) {
		return IStringConstants.CLASS.equalsIgnoreCase(getExtension(sFilename));
	}

	/**
	 * Returns true if the given target string is null or empty.
	 *
	 * @param sTarget The target string to check
	 * @return True if the early mentioned condition holds
	 */
	public static boolean isEmptyStringTrimmed(String sTarget) {
		return (sTarget == null || sTarget.trim().length() == 0);
	}

	/**
	 * Returns true if the extension of the given file indicates that it's a
	 * JAR or a WAR file. Otherwise returns false.
	 * <p>
	 * JAR and WAR files have the same internal structure so they can be treated equal.
	 *
	 * @param file a file
	 * @return true if the file is a JAR or WAR file
	 */
	public static boolean isJarWarFile(File file) {
		final String sExtension = getExtension(file);
		if (IStringConstants.JAR.equalsIgnoreCase(sExtension) || IStringConstants.WAR.equalsIgnoreCase(sExtension)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the given file is a Java file. Otherwise returns false.
	 * <p>
	 *
	 * @param sFilename a file name
	 * @return true if the file has a java extension
	 */
	public static boolean isJavaFile(String sFilename) {
		return IStringConstants.JAVA.equalsIgnoreCase(getExtension(sFilename));
	}

	/**
	 * Returns true if the given file represents a readable ordinary file.
	 *
	 * @param file target object to check
	 * @return True if the given target is a readable file
	 */
	public static boolean isReadable(File file) {
		return (file != null && file.exists() && !file.isDirectory() && file.canRead());
	}

	/**
	 * @param file a java.io.File object to check
	 * @return true if given File object is writable, false otherwise
	 */
	public static boolean isWritable(File file) {
		if (file == null) {
			return false;
		}
		// A file that does not exist yet counts as writable. Its parent directory is not checked.
		if (!file.exists()) {
			return true;
		}
		if (!file.isDirectory() && file.canWrite()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the file path without its extension.  If no
	 * extensions is found in the path, the unchanged path is returned.
	 * (Except for removing the trailing dot, if any)
	 * <p>
	 *
	 * @param sFileName a file name
	 * @return the file name without the extension
	 */
	public static String trimExtension(String sFileName) {
		// Cuts at the last occurrence of separator plus extension. With no separator in the name,
		// that text is the bare separator, which is not found, so the name is returned unchanged.
		String sExtension = new StringBuilder(IStringConstants.PACKAGE_SEPARATOR).append(getExtension(sFileName)).toString();

		int index = sFileName.lastIndexOf(sExtension);
		if (index < 0) {
			return sFileName;
		}
		return sFileName.substring(0, index);
	}

	public static void initOutput(File outputParam, boolean isJacocoEnabled) {
		if (outputParam == null) {
			RuntimeLogger.warn("Cannot initialize coverage header for null outputFile!");
			return;
		}

		FileOutputStream fOut               = null;
		ObjectOutputStream objectOut        = null;

		try {
			// false truncates the file, so any earlier content is replaced by the header alone.
			fOut               = new FileOutputStream(outputParam.getAbsolutePath(), false);
			objectOut          = new ObjectOutputStream( fOut );

			writeCoverageVersion(objectOut, isJacocoEnabled);
			objectOut.flush();
		} catch (IOException ioe) {
			RuntimeLogger.error(ioe);
		} finally {
			Helper.close(objectOut);
			Helper.close(fOut);
		}
	}

	protected static void writeCoverageVersion(ObjectOutputStream objectOut, boolean isJacocoEnabled) throws IOException {
		String agentBuildId = System.getProperty("parasoft.jtest.agent.build.id");

		// The header is four serialized objects in this order: "PSJT", "JCRD" or "CRD", the
		// coverage version, and the agent build id or "NA".
		objectOut.writeObject("PSJT");
		objectOut.writeObject(isJacocoEnabled ? "JCRD" : "CRD");
		objectOut.writeObject(ICoverageConsts.RUNTIME_COVERAGE_VERSION);

		if (agentBuildId != null) {
			objectOut.writeObject(agentBuildId);
		} else {
			objectOut.writeObject("NA");
		}
	}

	public static void copyFile(File source, File destination) throws IOException {
		// File.equals compares abstract paths only, so the same file reached through different
		// paths is still copied.
		if (source.equals(destination)) {
			RuntimeLogger.warn("Trying to copy file onto itself!");
			return;
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		BufferedOutputStream bufferedOut = null;
		BufferedInputStream bufferedIn = null;
		try {
			in = new FileInputStream(source);
			bufferedIn = new BufferedInputStream(in, BUFFER_SIZE);

			out = new FileOutputStream(destination);
			bufferedOut = new BufferedOutputStream(out, BUFFER_SIZE);

			byte[] aBuffer = new byte[BUFFER_SIZE];
			int numOfBytes = 0;

			while ((numOfBytes = bufferedIn.read(aBuffer)) != -1) {
				bufferedOut.write(aBuffer, 0, numOfBytes);
			}
			bufferedOut.flush();
		} finally {
			// Buffered wrappers are closed before their underlying streams. The output close
			// flushes first and ignores errors.
			close(bufferedIn);
			close(bufferedOut);
			close(in);
			close(out);
		}
	}

	private static void close(OutputStream os) {
		if (os != null) {
			try {
				os.flush();
			} catch (IOException e) {
				// ignore
			}
			try {
				os.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static String getExtension(File file) {
		final String sFileName = file.getName();

		return getExtension(sFileName);
	}

	private static String getExtension(String sFileName) {
		// Null or blank names have an empty extension.
		if (Helper.isEmptyStringTrimmed(sFileName)) {
			return IStringConstants.EMPTY;
		} else {
			// Only the text after the last separator counts.
			final int i = sFileName.lastIndexOf(IStringConstants.PACKAGE_SEPARATOR.charAt(0));
			if (i > -1) {
				return sFileName.substring(i + 1);
			} else {
				return IStringConstants.EMPTY;
			}
		}
	}

	/**
	 * Obtains the instrumentation data file for given session directory
	 *
	 * @param runtimeData the directory of the session in which instrumentation data is located
	 *
	 * @return file with instrumentation data
	 */
	public static File getOrCreateInstrumentationData(File runtimeData) {
		File instrumentationData = null;

		String filePath = System.getProperty(INSTR_DATA_FILE_NAME);
		// A path already in the system property wins. Otherwise a new name is stored there so
		// later calls in this JVM reuse it. The file itself is not created here.
		if (filePath != null && !filePath.isEmpty()) {
			instrumentationData = new File(filePath);
		} else {
			RuntimeLogger.warn(INSTR_DATA_FILE_NAME + " not found!");
			instrumentationData = generateInstrumentationFileName(runtimeData);
			System.setProperty(INSTR_DATA_FILE_NAME, instrumentationData.getAbsolutePath());
		}

		return instrumentationData;
	}

	private static String extractInstrId(String sessionName) {
		// Takes the first four hex characters enclosed by underscores, minus the underscores.
		// Returns "0000" if there is none.
		Pattern pattern = Pattern.compile("_([0-9a-f]{4})_", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(sessionName);
		return matcher.find() ? matcher.group().replaceAll("_", "") : "0000";
	}

	public static File findInstrIdBySessionId(String sessionName, File dir) {
		String extracted = extractInstrId(sessionName);
		// Returns the first match in listing order, or null when nothing matches or dir cannot be
		// listed.
		final File[] instFile = dir.listFiles(file -> file.getName().contains(extracted) && file.getName().endsWith(".pjson"));
		return instFile != null && instFile.length > 0 ? instFile[0] : null;
	}
}
