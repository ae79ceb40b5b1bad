/*
 * Declares the operations for coverage sessions, event saving, serialization and output lookup.
 * DUMMY_DAEMON implements them as no-ops: its void methods return at once, its lookups return null
 * and removeUser returns false. Code handed the dummy must therefore cope with null session ids,
 * output directories, user sets, mappings and metadata.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import zenvador.com.parasoft.jtest.instrumentation.util.MetadataFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeFile;
import zenvador.com.parasoft.jtest.runtime.exceptions.CannotCreateSessionFileException;

public interface ITracerDaemon {

    /**
     * Interface fields are implicitly public static final, so this one instance is shared by every
     * user of the interface.
     */
    static ITracerDaemon DUMMY_DAEMON = new ITracerDaemon() {

        public void register(ITracer tracer) {
            // nothing
        }

        // Never throws despite the declared exception and creates no session file; the null result
        // is the only sign that no session exists.
        public String startNewCoverageSession(String sUserName) throws CannotCreateSessionFileException {
            return null;
        }

        public void stopCoverageSession(String sUserId) {
            // nothing
        }

        public void saveEvent(Object event) {
            // nothing         
        }

        public void saveEventForUser(Object event, String sUserName) {
            // nothing
        }

        public void serialize() {
            // nothing      
        }

        public void fetchCollectedCoverage() {
            // nothing         
        }

        public String getDefaultOutputDir() {
            return null;
        }

        // Copies nothing, so dest is left untouched.
        public void copySessionFile(File src, File dest) throws IOException {
            // nothing
        }

        public Set getOriginalUsers() {
            return null;
        }

        // Reports that no user was removed, whatever the argument.
        public boolean removeUser(String user) {
            return false;
        }

        public RuntimeFile getOutputMapping(String sUserName) {
            return null;
        }

        public MetadataFile getMetadata() {
            return null;
        }
    };

    void register(ITracer tracer);

    String startNewCoverageSession(String sUserId) throws CannotCreateSessionFileException;

    void stopCoverageSession(String sUserId);

    void saveEvent(Object event);

    void saveEventForUser(Object event, String userName);

    void serialize();

    void fetchCollectedCoverage();

    String getDefaultOutputDir();

    void copySessionFile(File src, File dest) throws IOException;

    Set getOriginalUsers();

    boolean removeUser(String sDirectoryName);

    RuntimeFile getOutputMapping(String sUserName);

    MetadataFile getMetadata();

}
