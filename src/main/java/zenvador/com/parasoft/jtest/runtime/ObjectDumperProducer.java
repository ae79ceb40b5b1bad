/*
 * Hands out one ObjectDumper per channel id, each appending serialized objects to its own file. A
 * channel's file comes from the shared output mapping when present. Otherwise a directory for the
 * channel is made under the default directory, and a new runtime file is created and initialized
 * there, then recorded in the mapping for reuse. Dumpers are cached until close(), which closes
 * them all, and AppendingObjectOutputStream lets a new dumper append to an existing file without
 * writing a second stream header.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class ObjectDumperProducer {
    
    /**
     * Used when the channel id is null, and by the multi-session store for coverage from unbound
     * threads.
     */
    public static final String DEFAULT_CHANNEL = "__default__";

    /**
     * Channel id to ObjectDumper; written only while _LOCK is held.
     */
    private Map _dumpers = new HashMap();
    private final Map _outputMapping;
    private File _defaultDir; //TODO make final
    /**
     * Static, so dumper creation is serialized across all producer instances.
     */
    private static final Object _LOCK = new Object();


    public ObjectDumperProducer(Map outputMapping, File defaultDir) {
        _outputMapping = outputMapping;
        _defaultDir = defaultDir;
    }
    
    /**
     * The unlocked read serves cached dumpers; under the lock the lookup is repeated so that two
     * threads asking for a new channel create only one dumper and one file stream.
     */
    public ObjectDumper getObjectDumper(String channelId) throws IOException {
        channelId = channelId != null ? channelId : DEFAULT_CHANNEL;
        Object object = _dumpers.get(channelId); //Performance reasons
        if (object != null) {
            return (ObjectDumper) object;
        }
        synchronized (_LOCK) {
            object = _dumpers.get(channelId);
            if (object != null) {
                return (ObjectDumper) object;
            }
            ObjectDumper dumper = createDumper(channelId);
            _dumpers.put(channelId, dumper);
            return dumper;
        }
    }

    /**
     * Closes each cached dumper; the map itself is left as it is.
     */
    public void close() {
        for (Iterator it = _dumpers.values().iterator(); it.hasNext();) {
            ((ObjectDumper) it.next()).close();
        }
    }

    /**
     * A mapped channel reuses its RuntimeFile. Any other channel gets a directory named by
     * Helper.mapUserName under the default directory, created with missing parents, plus a new
     * prefixed runtime file inside it. That file is added to the map passed to the constructor.
     */
    ObjectDumper createDumper(String channelId) throws IOException {
        RuntimeFile outputFile = (RuntimeFile) _outputMapping.get(channelId);
        if (outputFile != null) {
            return new ObjectDumper(outputFile);
        } else {
            File runtimeStorageDir = new File(getDefaultOutput().getAbsolutePath() + '/' + Helper.mapUserName(channelId, getDefaultOutput().getAbsolutePath()));
            runtimeStorageDir.mkdirs();
            RuntimeFile runtimeFile = FileUtil.getRuntimeFile(runtimeStorageDir, "runtime_coverage_"); //TODO extract prefix
            FileUtil.initOutput(runtimeFile.runtimeData, TracerUtil.isJacocoEnabled());
            _outputMapping.put(channelId, runtimeFile);
            return new ObjectDumper(runtimeFile);
        }
    }

    private File getDefaultOutput() {
        return _defaultDir;
    }

    public Map getDumpersMap() {
        return _dumpers;
    }

    public static class ObjectDumper {
        private final FileOutputStream _fileOutput;
        private final BufferedOutputStream _bufferedOutput;
        private final ObjectOutputStream _objectOutput;

        private RuntimeFile _output;

        public ObjectDumper(RuntimeFile output) throws IOException {
            _output = output;
            RuntimeLogger.debug(MessageFormat.format("Created ObjectDumper for path:{0}", output.runtimeData.getAbsolutePath()));
            // Opened in append mode, so data written earlier to the same file is kept.
            _fileOutput = new FileOutputStream(_output.runtimeData, true);
            _bufferedOutput = new BufferedOutputStream(_fileOutput);
            _objectOutput = new AppendingObjectOutputStream(_bufferedOutput);
        }

        public void writeObject(Object object) throws IOException {
            _objectOutput.writeObject(object);
        }

        public String getOutputFilePath() {
            return _output.runtimeData.getAbsolutePath();
        }

        public File getOutputFile() {
            return _output.runtimeData;
        }

        public String getSessionId() {
            return _output.sessionId;
        }

        /**
         * Closing the object stream first flushes its data down through the lower streams before
         * they are closed in turn.
         */
        public void close() {
            Helper.close(_objectOutput);
            Helper.close(_bufferedOutput);
            Helper.close(_fileOutput);
        }
    }

    /**
     * Replacement for ObjectOutputStream which does not add header each session
     */
    private static class AppendingObjectOutputStream extends ObjectOutputStream {
        public AppendingObjectOutputStream(OutputStream out) throws IOException {
            super(out);
        }

        /**
         * ObjectOutputStream writes a header from its constructor; writing a reset marker instead
         * lets a reader that consumed the file's first header keep reading across the appended
         * sections.
         */
        protected void writeStreamHeader() throws IOException {
            reset(); // write a reset marker instead of a stream header
        }
    }
}
