/*
 * Appends test events as pretty-printed JSON to one file per test-info folder. registerWriter
 * picks the file for a folder once and keeps it in a map keyed by the folder's absolute path.
 * serialize looks the file up by the same key, so a folder must be registered first or its events
 * are dropped with a debug message. Both paths hold the same static lock, so serialized writes
 * never interleave. Each event is followed by a comma, so the file holds a comma-separated run of
 * objects rather than a finished JSON array.
 */
package zenvador.com.parasoft.jtest.runtime.testserializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import zenvador.com.google.gson.FieldNamingPolicy;
import zenvador.com.google.gson.Gson;
import zenvador.com.google.gson.GsonBuilder;
import zenvador.com.parasoft.jtest.common.basic.unittests.TestEvent;
import zenvador.com.parasoft.jtest.common.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class JUnitDataSerializer {

    private static final Object _LOCK = new Object();

    /**
     * Maps a folder's absolute path to its output file; the code here reads and writes it only
     * while _LOCK is held.
     */
    private static final HashMap<String, File> _fileList = new HashMap<String, File>();

    private static final Gson _GSON;

    static {
        // IDENTITY keeps Java field names as written, and disabled HTML escaping leaves characters
        // such as < and = unescaped in the output.
        _GSON = new GsonBuilder().disableHtmlEscaping().
                setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).
                setPrettyPrinting().create();

    }

    static public void registerWriter(final File testInfoDirectory) throws IOException {
        synchronized (_LOCK) {
            new JUnitDataSerializer().registerWriterImpl(testInfoDirectory);
        }
    }

    protected void registerWriterImpl(final File testInfoDirectory) throws IOException {
        // Returns without change for a null or missing folder, for one already in the map, or when
        // the skip property is "true"; a second call for the same folder keeps the first file.
        if (testInfoDirectory == null || !testInfoDirectory.exists() ||
                _fileList.containsKey(testInfoDirectory.getAbsolutePath()) ||
                isCollectingTestInfoDisabled()) {
            RuntimeLogger.warn("UT data folder exists, skipping registration...");
            return;
        }

        final File newTestInfoFile = createNewTestInfoFile(testInfoDirectory);

        RuntimeLogger.debug("Registering new UT data file: " + newTestInfoFile.getAbsolutePath());

        _fileList.put(testInfoDirectory.getAbsolutePath(), newTestInfoFile);


    }
    public static void serialize(final File jsonOut, final TestEvent event) {

        synchronized (_LOCK) {
            if (jsonOut == null) {
                RuntimeLogger.debug("Can not save test event. Results dir is 'null'");
                return;
            }

            Writer writer = null;

            final File jsonFile = _fileList.get(jsonOut.getAbsolutePath());
            if (jsonFile == null) {
                RuntimeLogger.debug("No json file for junit listener to save data to.");
                return;
            }
            RuntimeLogger.info( jsonFile.getName() + " hash code : " + jsonFile.hashCode());
            try {
                // open, write and close
                writer = new OutputStreamWriter(new FileOutputStream(jsonFile, true), StandardCharsets.UTF_8);
                writer.append(_GSON.toJson(event)).append(",");
                flushAndClose(writer);
                // Cleared after a successful close so that finally only closes a writer left open
                // by an exception.
                writer = null; // this is to avoid closing for the second time
            }
            catch (final IOException e) {
                RuntimeLogger.error(e);
            }
            finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                }
                catch (final IOException e) {
                    RuntimeLogger.error(e);
                }
            }
        }

    }

    private static void flushAndClose(final Writer writer) throws IOException {
        writer.flush();
        writer.close();
    }


    public File createNewTestInfoFile(final File testInfosFolder) {
        return FileUtil.getNextThreadSafeFile(testInfosFolder, "utdata", ".json");
    }
    protected void createNewFile(final File testinfo) {
        try {
            testinfo.createNewFile();
        } catch (IOException e) {
            RuntimeLogger.error(e);
        }
    }

    public static boolean isCollectingTestInfoDisabled() {
        // True only for "true" in any case, so an unset property leaves registration enabled here,
        // unlike the listener's own flag, which needs an explicit "false".
        return Boolean.TRUE.toString().equalsIgnoreCase(
                System.getProperty("RUNTIME.JTEST.AGENT.SKIP.COLLECTING.TESTINFO.DATA"));
    }
}
