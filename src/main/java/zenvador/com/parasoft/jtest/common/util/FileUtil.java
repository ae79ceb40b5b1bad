package zenvador.com.parasoft.jtest.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers for file names, paths and directories; it cannot be instantiated.
 */
public class FileUtil {

    public static String LST = "lst"; // NO I18N

    private static String DEFAULT_RUNTIME_COVERAGE_DIRECTORY = "runtime_coverage";

    /**
     * SimpleDateFormat keeps mutable state, so every use of this shared instance locks on it.
     */
    private static final DateFormat _DATE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss"); //$NON-NLS-1$

    private static final String _CONFIG_DIR_NAME = ".jtest"; // NOI18N //$NON-NLS-0$


    private FileUtil() {
    }

    /**
     * Return extension for given file name. If there is no extension given - null is returned.
     *
     * @param sFileName
     * @return extension for given file name
     */
    public static String getExtension(String sFileName) {
        if (sFileName != null) {
            int i = sFileName.lastIndexOf('.');
            // A dot at index 0 (".profile") or as the last character ("name.") yields null. Only
            // the part after the last dot is returned, so "a.tar.gz" gives "gz".
            if (i > 0 && i < sFileName.length() - 1) {
                return sFileName.substring(i + 1);
            }
        }
        return null;
    }

    /**
     * Generates and returns a temporary file path.
     * The file name contains current time if requested.
     * @param basedir root directory for the path
     * @param namePrefix prefix of the file name
     * @param extension file extension or null
     * @param timeStamp append time stamp
     * @return absolute path of generated name
     */
    public static String generateTemporaryPath(File basedir, String namePrefix, String extension,
            boolean timeStamp) {
        // Only builds a path string and creates nothing on disk. Example: prefix "run", extension
        // "log" and a time stamp give "<basedir>/run.yyyyMMdd-HHmmss.log".
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(basedir.getAbsolutePath());
        pathBuilder.append(File.separatorChar);
        pathBuilder.append(namePrefix);
        if (timeStamp) {
            pathBuilder.append("."); //$NON-NLS-1$

            Calendar calendar = new GregorianCalendar();
            synchronized (_DATE_FORMAT) {
                pathBuilder.append(_DATE_FORMAT.format(calendar.getTime()));
            }
        }
        if (extension != null) {
            pathBuilder.append("."); //$NON-NLS-1$
            pathBuilder.append(extension);
        }
        return pathBuilder.toString();
    }

    /**
     * Recursively deletes files and directories including root.
     * @param root directory to delete
     */
    public static void recursiveDelete(File root) {
        // Children are deleted before their directory, because a directory must be empty to be
        // removed. Failed deletes are ignored.
        if (!root.exists())
            return;
        if (root.isDirectory()) {
            File[] aFile = root.listFiles();
            // listFiles returns null on an I/O error; the directory is then left in place.
            if (aFile == null)
                return;
            for (File file : aFile) {
                recursiveDelete(file);
            }
        }
        root.delete();
    }

    /**
     * Obtain Jtest configuration directory . Directory is ".jtest" located in the user's home directory.
     * If such directory does not exist, create directory.
     *
     * @return Jtest configuration directory
     */
    public static File getConfigDir() {
        String userHome = System.getProperty("user.home"); // NO I18N //$NON-NLS-0$
        // Null only when user.home is unset. Results of delete and mkdir are not checked, so the
        // returned directory may not exist.
        if (userHome == null) {
            return null;
        }

        File configDir = new File(userHome, _CONFIG_DIR_NAME);
        if (configDir.exists()) {
            // A plain file with the directory's name is replaced by a directory.
            if (configDir.isFile()) {
                configDir.delete();
                configDir.mkdir();
            }
        }
        else {
            configDir.mkdirs();
            configDir.mkdir();
        }
        return configDir;
    }

    public static File getRuntimeFilesDir() {
       return getCreatedDirectory(DEFAULT_RUNTIME_COVERAGE_DIRECTORY);
    }

    /**
     * Creates one level below the config directory; an existing directory is reused as is.
     */
    private static File getCreatedDirectory(String sDirectoryName) {
        File rootDirectory = getConfigDir();
        File createdDirectory = new File(rootDirectory, sDirectoryName);
        createdDirectory.mkdir();
        return createdDirectory;
    }

    /**
     * Find files in the same directory whose names contain the given file name.
     *
     * @param file
     * @return files with names containing the name of given argument file
     */
    public static Set<File> findSimilarFiles(File file) {
        // The file's path must include a parent directory, because its siblings are listed.
        if (file.isDirectory()) {
            throw new IllegalArgumentException("Arg file points to directory " + file); //$NON-NLS-1$
        }

        File parentDir = file.getParentFile();

        Set<File> results = new LinkedHashSet<File>();

        // The argument is added first so it leads the insertion-ordered result, and the set drops
        // it when the listing finds it again.
        if (file.exists()) {
            results.add(file);
        }

        File[] aFiles = parentDir.listFiles();
        if (aFiles == null) {
            return results;
        }
        for (File candidate : aFiles) {
            // Plain substring match: "a.txt" also matches "a.txt.bak" and "xa.txt".
            if (candidate.getName().contains(file.getName()) && candidate.isFile()) {
                results.add(candidate);
            }
        }
        return results;
    }

    /**
     * Reads the whole stream in chunks of 1024 chars; the reader is left open.
     */
    public static String readFile(BufferedReader reader) throws IOException {
        StringBuffer buffer = new StringBuffer();
        char[] aBuffer = new char[0x400];
        int len = reader.read(aBuffer, 0, aBuffer.length);
        while (len > 0) {
            buffer.append(String.valueOf(aBuffer, 0, len));
            len = reader.read(aBuffer, 0, aBuffer.length);
        }

        return buffer.toString();
    }

    private static String toCanonicalPathImpl(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        }
        catch (IOException ioe) {
            // Falls back to the absolute path, so this never throws.
            canonicalPath = file.getAbsolutePath();
        }
        return canonicalPath;
    }

    /**
     * Keyed by the path as given. Values are held weakly; a cleared entry is recomputed on the
     * next lookup. Two threads may compute the same path, and the last put wins.
     */
    static Map<String, WeakReference<String>> canonicalPathsCache = new ConcurrentHashMap<>();
    public static String toCanonicalPath(String path) {
        if (path == null) {
            return null;
        }
        WeakReference<String> stringWeakReference = canonicalPathsCache.get(path);
        if (stringWeakReference == null) {
            return calculate(path);
        }
        String canonicalPath = stringWeakReference.get();
        return canonicalPath == null ? calculate(path) : canonicalPath;
    }
    private static String calculate(String path) {
        String canonicalPath = toCanonicalPathImpl(path);
        canonicalPathsCache.put(path, new WeakReference<String>(canonicalPath));
        return canonicalPath;
    }

    public static List<String> toCanonicalPaths(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return Collections.emptyList();
        }
        // Null or empty input gives an immutable empty list; otherwise the result is a new mutable
        // list in input order.
        return toCanonicalPaths(paths, new ArrayList<String>(paths.size()));
    }

    public static Set<String> toCanonicalPaths(Set<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return Collections.emptySet();
        }
        // The result can be smaller than the input when distinct paths share one canonical form.
        return toCanonicalPaths(paths, new HashSet<String>(paths.size()));
    }

    private static <T extends Collection<String>> T toCanonicalPaths(T paths, T canonicalPaths) {
        for (String path : paths) {
            canonicalPaths.add(toCanonicalPath(path));
        }
        return canonicalPaths;
    }

    /**
     * The method generates the file name containing:
     * fileCoreName-index-random.extension
     * The goal is to have an unique file name. Just incrementing index is not enough as subsequent processes could use same value.
     * Also appending random postfix.
     * The index part is fill up with 0s to the maximum position
     *
     */
    public static File getNextThreadSafeFile(File runtimeData, String fileCoreName, String extension) {
        // The random suffix separates processes that compute the same next index at the same time.
        int rnd = Math.abs(new java.security.SecureRandom().nextInt() );

        final String fileNameWithSeparator = fileCoreName + "-";
        File[] files = runtimeData.listFiles();
        // A plain string sort; six-digit zero padding keeps it in numeric order, and the last
        // element is the highest index.
        String lastFileName = Arrays.stream(files == null ? new File[0] : files).map(File::getName)
            .filter(it -> it.startsWith(fileNameWithSeparator))
            .sorted()
            .reduce((f, l) -> l)
            .orElse(null);
        // The extension must include its dot. Example: core "cov", extension ".data" gives
        // "cov-000001-0012345678.data".
        File defaultFile = new File(runtimeData, fileCoreName + "-000001-" + fillUpNumbers(String.valueOf(rnd), 10) + extension);

        if (lastFileName == null) {
            return defaultFile;
        }

        int index = lastFileName.lastIndexOf('-');
        if (index <= 0) {
            return defaultFile;
        }
        // filename-indexmax-random.extension
        String number = lastFileName.substring(fileNameWithSeparator.length(), index);
        try {
            // Example: last "cov-000041-…" gives "cov-000042-…".
            int maxNumber = Integer.parseInt(number) + 1;
            return new File(runtimeData, fileCoreName + "-" + fillUpNumbers(String.valueOf(maxNumber), 6) + "-" + fillUpNumbers(String.valueOf(rnd), 10) + extension);
        } catch (NumberFormatException e) {
            return defaultFile;
        }
    }

    /**
     * Left-pads with zeros; longer input is returned unchanged. Example: ("42", 6) gives "000042".
     */
    static String fillUpNumbers(String number, int digitsLen) {
        int length = number.length();
        int gap = digitsLen - length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < gap; i++) {
            sb.append("0");
        }
        return sb + number;
    }

}
