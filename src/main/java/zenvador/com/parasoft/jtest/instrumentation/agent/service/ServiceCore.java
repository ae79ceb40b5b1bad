/*
 * Manages coverage sessions and manual tests for each user of an agent service, through one static
 * instance that init creates and instance() returns. Start and stop requests pass through
 * checkMultisessionMode and trimUser, call the tracer daemon or Tracer, and save a new Status for
 * the user in _statusByUser, which the session and test getters read back. Coverage and metadata
 * requests first have coverage serialized, then copy the matching file into a new zip in a fresh
 * temporary directory using the zip file system provider. Deletion goes through the user's session
 * files, keeps the user's active session, and then drops channel directories that hold no .data
 * file. init must run before instance() or any other call.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import zenvador.com.parasoft.jtest.instrumentation.agent.AgentConfig;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.CannotDeleteCoverageUserNotFound;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.CannotGetCoverageSessionNotFound;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.CannotGetCoverageUserNotFound;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.CannotStopSessionNotStarted;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.CannotStopTestSessionNotStarted;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.CouldNotCreateSessionFileException;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.IncorrectRequest;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.MetadataCollectingException;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.NeedMultisessionMode;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.NoTestId;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.NoTestIsStarted;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.SessionIsAlreadyStarted;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.UnexpectedException;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.UserIdNotFoundException;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.AgentInfo;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.DeleteResponse;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.Skipped;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.Status;
import zenvador.com.parasoft.jtest.instrumentation.util.FileUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.MetadataFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.com.parasoft.jtest.runtime.Tracer;
import zenvador.com.parasoft.jtest.runtime.TracerUtil;
import zenvador.com.parasoft.jtest.runtime.exceptions.CannotCreateSessionFileException;

public class ServiceCore {
  /**
   * Set by init and read by instance(); both are static synchronized, so instance() throws until
   * init has run.
   */
  static ServiceCore _INSTANCE = null;

  private final String _runtimePrefix;
  private File _runtimeStorageDir;
  private final boolean _bIsMultisessionMode;
  private final boolean _bIsJacocoEnabled;
  private final boolean _isMetadataCollectingEnabled;
  /**
   * Keys are user ids after trimUser, so null is stored as "__default__"; each value is the latest
   * Status for that user and is replaced whole on every change.
   */
  private Map _statusByUser = new HashMap();

  ServiceCore(AgentConfig config, File runtimeStorageDir) {
    // getRuntimePrefix ignores config and returns "runtime_coverage_"; session ids are taken from
    // session file names using this prefix.
    this._runtimePrefix = getRuntimePrefix(config);
    this._runtimeStorageDir = runtimeStorageDir;
    this._bIsMultisessionMode = config.isMultisessionCoverageEnabled();
    this._bIsJacocoEnabled = config.isJacocoEnabled();
    this._isMetadataCollectingEnabled = config.isMetadataEnabled();
  }

  public static synchronized void init(AgentConfig config) {
    if (!config.isAutoStartOn()) {
      // before getOutputDir(), which would create the tracer daemon with autostart on
      TracerUtil.makeTracerDaemon(false);
    }
    // The daemon's default output directory becomes the storage directory that getSessionFiles and
    // updateUsersList search.
    _INSTANCE = new ServiceCore(config, new File(getOutputDir()));

    if (config.isAutoStartOn()) {
      // With autostart on, a session opens for the default user, and a configured test id (with
      // its test case id, if one is set) starts a test in that session.
      _INSTANCE.startSession(null);
      if (config.getTestId() != null) {
        if (config.getTestCaseId() != null) {
          _INSTANCE.startTest(config.getTestId(), config.getTestCaseId(), null);
        } else {
          _INSTANCE.startTest(config.getTestId(), null, null);
        }
      }
    }
  }
  
  /**
   * Replaces the directory that later session file lookups and user directory pruning use.
   */
  void setRuntimeStorageDir(File dir) {
    _runtimeStorageDir = dir;
  }

  /**
   * Opens a session first if the user has none, passing the raw parameter so startSession runs the
   * same checks again. The test and optional test case then begin and coverage is serialized. The
   * returned Status holds session, test and test case. Example: startTest("t1", null, null) in
   * single-user mode with no session starts a session for "__default__" and stores Status(session,
   * "t1", null).
   */
  synchronized Status startTest(String testId, String testCaseId, String sUserIdParam) throws IncorrectRequest {
    String sUserId = trimUser(checkMultisessionMode(sUserIdParam));
    // A null or empty test id is rejected before any session is opened.
    if (testId == null || testId.isEmpty())
      throw new NoTestId();
    if (getSessionId(sUserId) == null) {
      startSession(sUserIdParam);
    }

    Tracer.beginManualTest(testId, sUserId);
    if (testCaseId != null) {
      Tracer.beginManualTestCase(testCaseId, sUserId);
    }

    serializeCoverage();

    return updateStatus(getSessionId(sUserId), testId, testCaseId, sUserId);
  }

  /**
   * The checks run in a fixed order: the user is known to the daemon, then a session exists, then
   * a test exists. The new Status keeps the session but clears test and test case.
   */
  synchronized Status stopTest(String sUserIdParam) throws CannotStopTestSessionNotStarted {
    String sUserId = trimUser(checkMultisessionMode(sUserIdParam));

    // Only users listed among the daemon's original users pass; an unknown id fails here before
    // the session check.
    if (!TracerUtil.getTracerDaemon().getOriginalUsers().contains(sUserId))
      throw new UserIdNotFoundException();
    if (getSessionId(sUserId) == null)
      throw new CannotStopTestSessionNotStarted();
    if (getTestId(sUserId) == null)
      throw new NoTestIsStarted();

    endStartedTest(sUserId);
    return updateStatus(getSessionId(sUserId), null, null, sUserId);
  }

  /**
   * Ends the test case before the test, using ids read from the stored Status, then serializes.
   * The Status is left as it was, so callers must store a new one afterwards.
   */
  private void endStartedTest(String sUserId) {
    if (getTestCaseId(sUserId) != null) {
      Tracer.endManualTestCase(getTestCaseId(sUserId), sUserId);
    }
    Tracer.endManualTest(getTestId(sUserId), sUserId);
    serializeCoverage();
  }

  /**
   * One session per user. The daemon returns the new session id, which is stored with no test, and
   * the runtime's CannotCreateSessionFileException is rethrown as the agent's
   * CouldNotCreateSessionFileException.
   */
  synchronized Status startSession(String sUserIdParam) throws SessionIsAlreadyStarted {
    String sUserId = trimUser(checkMultisessionMode(sUserIdParam));

    if (getSessionId(sUserId) != null)
      throw new SessionIsAlreadyStarted();

    String coverageSession;
    try {
      coverageSession = TracerUtil.getTracerDaemon().startNewCoverageSession(sUserId);
    } catch (zenvador.com.parasoft.jtest.runtime.exceptions.CannotCreateSessionFileException e) {
      throw new CouldNotCreateSessionFileException();
    }

    return updateStatus(coverageSession, null, null, sUserId);
  }

  /**
   * Uses the same user and session checks as stopTest. A running test is ended first, so its
   * coverage is serialized before the daemon stops the session. The stored Status is then set to
   * all nulls.
   */
  synchronized Status stopSession(String sUserIdParam) throws CannotStopSessionNotStarted {
    String sUserId = trimUser(checkMultisessionMode(sUserIdParam));
    if (!TracerUtil.getTracerDaemon().getOriginalUsers().contains(sUserId))
      throw new UserIdNotFoundException();
    if (getSessionId(sUserId) == null)
      throw new CannotStopSessionNotStarted();
    RuntimeLogger.debug("Stopping session for: " + sUserId);
    if (getTestId(sUserId) != null) {
      endStartedTest(sUserId);
    }

    TracerUtil.getTracerDaemon().stopCoverageSession(sUserId);
    RuntimeLogger.debug("Session stopped.");
    
    return updateStatus(null, null, null, sUserId);
  }

  /**
   * The id is passed on untrimmed because getUserStatus applies trimUser itself.
   */
  synchronized Status getStatus(String sUserId) {
    checkMultisessionMode(sUserId);
    return getUserStatus(sUserId);
  }
  
  /**
   * Needs metadata collecting to be enabled and a metadata file from the daemon. That file is
   * zipped under its base name, for example "meta.json" becomes "meta.zip" in a new temporary
   * directory. An IOException is logged and rethrown as UnexpectedException.
   */
  public MetadataFile getMetadata() {
    if (!_isMetadataCollectingEnabled) {
      throw MetadataCollectingException.metadataCollectingNotEnabled();
    }
    MetadataFile metadata = TracerUtil.getTracerDaemon().getMetadata();
    if (metadata == null) {
      throw MetadataCollectingException.metadataNotFoundOrEmpty();
    }
    File destinationZipFile; 
    try {
      destinationZipFile = getDestinationZipFile(cutOffExtension(metadata.file.getName()));
      createMetadataZipFile(metadata.file, destinationZipFile);
    } catch (IOException e) {
      RuntimeLogger.error(e);
      throw new UnexpectedException(e.getMessage());
    }
    return new MetadataFile(destinationZipFile);
  }

  /**
   * Cuts the name at its last dot: "a.b.json" gives "a.b", "data" stays the same, and ".hidden"
   * gives "".
   */
  private String cutOffExtension(String fileName) {
    int lastIndex = fileName.lastIndexOf('.');
    if(lastIndex < 0) return fileName;
    return fileName.substring(0, lastIndex);
  }

  /**
   * A null list, meaning the daemon has no output mapping for the user, gives
   * CannotGetCoverageUserNotFound. If no file's id matches, CannotGetCoverageSessionNotFound is
   * thrown. On a match, coverage is serialized just before copying, and the zip is named
   * "<sessionId>.zip".
   */
  CoverageFile getCoverage(String sessionId, String sUserIdParam) throws CannotGetCoverageSessionNotFound {
    String sUserId = trimUser(sUserIdParam);
    checkMultisessionMode(sUserId);
    List<File> cFile = getSessionFiles(sUserId);
    if (cFile == null)
      throw new CannotGetCoverageUserNotFound();
    for (File file : cFile) {
      if (FileUtil.getSessionIdFromFile(file, _runtimePrefix).equals(sessionId)) {
        serializeCoverage();
        File destinationZipFile;
        try {
          destinationZipFile = getDestinationZipFile(sessionId);
          createRuntimeCoverageZipFile(file, destinationZipFile, sUserId, sessionId);
        } catch (IOException e) {
          RuntimeLogger.error(e);
          throw new UnexpectedException(e.getMessage());
        }
        return new CoverageFile(destinationZipFile.getName(), destinationZipFile);
      }
    }
    throw new CannotGetCoverageSessionNotFound();
  }

  private void createMetadataZipFile(File sourceFile, File destFile) throws IOException {
    Map<String, String> env = new HashMap<>();
    env.put("create", "true");
    // A "jar:" URI with create=true makes the provider create a new archive at destFile; closing
    // the file system at the end of the try block writes the archive.
    URI uri = URI.create("jar:" + destFile.toURI());
    RuntimeLogger.debug("Creating zip in location: " + uri );
    try (FileSystem zipfs = FileSystems.newFileSystem(uri, env)) {
      RuntimeLogger.debug("Including file: " +  sourceFile.getName() + " length: " + sourceFile.length());
      Path pathInZipfile = zipfs.getPath("/" , sourceFile.getName());
      Files.copy(sourceFile.toPath(), pathInZipfile, StandardCopyOption.REPLACE_EXISTING);
      // the writer closes its JSON array when the application ends: close the copy of a running application's file
      String sContent = new String(Files.readAllBytes(pathInZipfile)).trim();
      // Example: copied content "[ {...}, {...}" starts with "[" but does not end with "]", so "
      // ]" is appended. Content that already ends with "]", or does not start with "[", is left
      // unchanged.
      if (sContent.startsWith("[") && !sContent.endsWith("]")) {
        Files.write(pathInZipfile, " ]".getBytes(), StandardOpenOption.APPEND);
      }
    }
    RuntimeLogger.debug("Created zip file: " + uri );
  }

  /**
   * Builds runtime_coverage/<user>/<session file>, then runtime_coverage/<instrumentation file>,
   * and optionally runtime_coverage/__dumped_classes__/. Instrumentation data and dumped classes
   * are looked up in the directory two levels above the session file.
   */
  private void createRuntimeCoverageZipFile(File sourceFile, File destFile, String sUserId, String sessionId) throws IOException {
    Map<String, String> env = new HashMap<>();
    env.put("create", "true");
    URI uri = URI.create("jar:" + destFile.toURI());
    RuntimeLogger.debug("Creating zip in location: " + uri );
    try (FileSystem zipfs = FileSystems.newFileSystem(uri, env)) {
      RuntimeLogger.debug("Including file: " +  sourceFile.getName() + " length: " + sourceFile.length() + " header: " + ServiceUtil.getPathContentHeader(sourceFile, 20));
      // Each parent must exist in the zip before a file is copied under it. The archive is new, in
      // a fresh temporary directory, so these directories do not exist yet.
      Files.createDirectory(zipfs.getPath("runtime_coverage"));
      Files.createDirectory(zipfs.getPath("runtime_coverage", sUserId));
      Path pathInZipfile = zipfs.getPath("runtime_coverage", sUserId, sourceFile.getName());
      Files.copy(sourceFile.toPath(), pathInZipfile, StandardCopyOption.REPLACE_EXISTING);
      // Looks for the instrumentation file matching this session. If none is found,
      // getOrCreateInstrumentationData supplies one from the same directory, so the zip always
      // gets an instrumentation entry.
      File instrumentationFile = FileUtil.findInstrIdBySessionId(sessionId, sourceFile.getParentFile().getParentFile());
      if(instrumentationFile != null) {
        RuntimeLogger.debug("Adding instrumentation  file: " + instrumentationFile.getAbsolutePath());
      } else {
        RuntimeLogger.debug("Instrumentation file for session id=" + sessionId + " was not found");
        instrumentationFile = FileUtil.getOrCreateInstrumentationData(sourceFile.getParentFile().getParentFile());
      }
      Path pathInZip = zipfs.getPath("runtime_coverage", instrumentationFile.getName());      
      Files.copy(instrumentationFile.toPath(), pathInZip, StandardCopyOption.REPLACE_EXISTING);
      addJacocoDumpedClases(zipfs, "runtime_coverage", sourceFile.getParentFile().getParentFile() );
    }
    RuntimeLogger.debug("Created zip file: " + uri );
  }

  /**
   * Adds nothing unless _bIsJacocoEnabled is set and a __dumped_classes__ folder exists under dir.
   */
  private void addJacocoDumpedClases(FileSystem zipfs, String zipPath, File dir) throws IOException {
      if (!_bIsJacocoEnabled) {
          return;
      }

      File dumpedClasses = new File(dir + "/" + "__dumped_classes__");
      if (!dumpedClasses.exists()) {
          RuntimeLogger.debug("Cannot attach dumped classes, the following folder does not exists: " + dumpedClasses.getAbsolutePath());
          return;
      }

      Path destDir = zipfs.getPath(zipPath, "__dumped_classes__");
      Files.createDirectory(destDir);
      copyFolder(zipfs, dumpedClasses.toPath(), destDir);
  }
  
  /**
   * Files.walk yields src itself first, which has an empty relative path and is skipped. It then
   * yields each parent before its children, so directories are copied as empty directories before
   * their files arrive. An IOException on one entry is logged as a warning and the walk continues.
   */
  public void copyFolder(FileSystem zipfs, Path src, Path dest) throws IOException {
     try(Stream<Path> stream = Files.walk(src)) {
        stream.forEach(source -> {
            
          Path relativize = src.relativize(source);  
          if(relativize.toString().isEmpty()) {
            return;
          }
            
          try {  
            Path pathInZipfile = zipfs.getPath(dest.toString(), relativize.toString());
            RuntimeLogger.debug("adding file=" + source + " to zip=" + pathInZipfile);  
            Files.copy(source, pathInZipfile, StandardCopyOption.REPLACE_EXISTING);
          } catch (IOException e) {
            RuntimeLogger.warn(e.getMessage());
          }
        });
    }
  }
  
  /**
   * Returns null when the daemon has no output mapping for the user or the mapping has no
   * runtimeData; callers turn null into user-not-found errors. The channel directory name is the
   * name of runtimeData's parent directory.
   */
  protected List<File> getSessionFiles(String sUserId) {
    RuntimeFile outputDirectory = TracerUtil.getTracerDaemon().getOutputMapping(sUserId);
    if(outputDirectory != null && outputDirectory.runtimeData != null) {
      return FileUtil.getSessionFiles(_runtimeStorageDir, _runtimePrefix, outputDirectory.runtimeData.getParentFile().getName());
    }
    return null;
  }
  
  protected void copySessionFile(File file, File destinationFile) throws IOException {
    TracerUtil.getTracerDaemon().copySessionFile(file, destinationFile);
  }
      
  /**
   * Each call makes its own temporary directory, so repeated requests for the same name never
   * clash. The zip file is not created here, only marked deleteOnExit.
   */
  private static File getDestinationZipFile(String fileName) throws IOException{
    Path destDir = Files.createTempDirectory("jtest_agent");
    File file = new File(destDir.toFile().getAbsolutePath()+ "/" + fileName + ".zip");
    file.deleteOnExit();
    return file;
  }

  /**
   * Ids are sorted as strings, so "10" comes before "9".
   */
  synchronized List<String> getCoverageList(String sUserId) {
    List<String> sessions = new ArrayList<String>();
    checkMultisessionMode(sUserId);
    List<File> cFile = getSessionFiles(trimUser(sUserId));
    if (cFile == null)
      throw new CannotGetCoverageUserNotFound();
    for (File file : cFile) {
      sessions.add(FileUtil.getSessionIdFromFile(file, _runtimePrefix));
    }
    Collections.sort(sessions);
    return sessions;
  }

  synchronized Set getUsers() {
    return TracerUtil.getTracerDaemon().getOriginalUsers();
  }

  synchronized AgentInfo getAgentInfo() {
    return new AgentInfo(_bIsMultisessionMode ? "multiuser" : "singleuser", "jtest");
  }

  synchronized DeleteResponse removeAllCoverageFiles(String sUserId) {
    // An empty array tells removeCoverageFileImpl to remove every session file of the user.
    return removeCoverageFileImpl(new String[0], trimUser(sUserId));
  }

  synchronized DeleteResponse removeCoverageFile(String sessionToRemove) {
    // Always acts on the default user.
    return removeCoverageFile(sessionToRemove, "__default__");
  }

  synchronized DeleteResponse removeCoverageFile(String sessionToRemove, String userId) {
    return removeCoverageFileImpl(new String[] { sessionToRemove }, userId);
  }

  /**
   * Returns the id unchanged. In single-user mode only null or "__default__" is accepted, and any
   * other id throws NeedMultisessionMode.
   */
  synchronized String checkMultisessionMode(String sUserId) {
    if (_bIsMultisessionMode)
      return sUserId;
    if (isDefaultUser(sUserId))
      return sUserId;
    throw new NeedMultisessionMode();
  }

  /**
   * Sorts each matched file into deleted or skipped. The user's active session gives Error_300
   * when removing all, Error_301 otherwise. A false delete gives Error_302 or Error_303, and a
   * SecurityException gives Error_304 or Error_305. The codes with a path attach the file's
   * absolute path.
   */
  private DeleteResponse removeCoverageFileImpl(String[] aSessionsToRemove, String sUserId) {
    List<String> deletedSessions = new ArrayList<String>();
    List<Skipped> skippedSessions = new ArrayList<Skipped>();
    boolean bIsRemoveAll = aSessionsToRemove.length == 0;
    List<File> cSessionFiles = getSessionFiles(sUserId);
    if (cSessionFiles == null) {
      throw new CannotDeleteCoverageUserNotFound();
    }

    int iNumberOfProcessed = 0;

    for (File sessionFile : cSessionFiles) {
      String sSessionId = FileUtil.getSessionIdFromFile(sessionFile, _runtimePrefix);
      if (!bIsRemoveAll && !Arrays.asList(aSessionsToRemove).contains(sSessionId)) {
        continue;
      }

      ++iNumberOfProcessed;
      
      // The session stored as active for this user is never deleted; it is reported as skipped.
      if (getSessionId(sUserId) != null && getSessionId(sUserId).equals(sSessionId)) {
        if (bIsRemoveAll) {
          skippedSessions.add(Skipped.create(sSessionId, ErrorCode.Error_300));
        } else {
          skippedSessions.add(Skipped.create(sSessionId, ErrorCode.Error_301));
        }
      } else {
        try {     
          RuntimeLogger.debug("Removing file: " + sessionFile.getName());
          if (sessionFile.delete()) {
            RuntimeLogger.debug("Removed file: " + sessionFile.getName());         
            deletedSessions.add(sSessionId);
          } else {
            if (bIsRemoveAll) {
              skippedSessions
                  .add(Skipped.create(sSessionId, ErrorCode.Error_302, sessionFile.getAbsolutePath()));
            } else {
              skippedSessions
                  .add(Skipped.create(sSessionId, ErrorCode.Error_303, sessionFile.getAbsolutePath()));
            }
          }
        } catch (SecurityException e) {
          RuntimeLogger.warn(e);
          if (bIsRemoveAll) {
            skippedSessions
                .add(Skipped.create(sSessionId, ErrorCode.Error_304, sessionFile.getAbsolutePath()));
          } else {
            skippedSessions
                .add(Skipped.create(sSessionId, ErrorCode.Error_305, sessionFile.getAbsolutePath()));
          }
        }
      }
    }

    // Only a request for exactly one id reports a miss. Example: ["x"] with no file for x adds
    // Skipped(x, Error_350), while unknown ids in a longer list are ignored.
    if (!bIsRemoveAll && aSessionsToRemove.length == 1 && iNumberOfProcessed == 0) {
      skippedSessions.add(Skipped.create(aSessionsToRemove[0], ErrorCode.Error_350));
    }
    
    // Runs whether or not anything was deleted, so users whose last .data file is gone are dropped
    // right away.
    updateUsersList();
    
    return new DeleteResponse(deletedSessions, skippedSessions);
  }
  
  /**
   * A channel directory with no entry ending in ".data" loses its user in the daemon and is queued
   * for deletion. File.delete removes only empty directories, so a directory with other files
   * stays on disk even though its user has been removed.
   */
  private void updateUsersList() {
    File[] aUsersDirs = FileUtil.getAvailableChannelsDirs(_runtimeStorageDir);
    List<File> cUserDirToRemove = new ArrayList<File>();
    for(File userDir : aUsersDirs) {
      List<String> cFile = Arrays.asList(userDir.list());
      boolean bContainsSession = false;
      for(String sFile : cFile) {
        if(sFile.endsWith(".data")) {
          bContainsSession = true;
          break;
        }
      }
      
      if(!bContainsSession) {
        TracerUtil.getTracerDaemon().removeUser(userDir.getName());
        cUserDirToRemove.add(userDir);
      }
    }
    
    try {
      for(File userDirToRemove : cUserDirToRemove) {
        userDirToRemove.delete();
      }
    } catch (SecurityException ex) {
      RuntimeLogger.error(ex.getMessage());
    }
    
  }

  public static synchronized ServiceCore instance() {
    if (_INSTANCE == null)
      throw new RuntimeException("Jtest agent service core not initialized.");
    return _INSTANCE;
  }
  
  private static String getRuntimePrefix(AgentConfig config) {
    return "runtime_coverage_";
  }
  
  /**
   * Fetches before serializing, so the written data includes coverage collected up to this call.
   */
  public void serializeCoverage() {
    TracerUtil.getTracerDaemon().fetchCollectedCoverage();
    TracerUtil.getTracerDaemon().serialize();
  }
  
  private static String getOutputDir() {
    return TracerUtil.getTracerDaemon().getDefaultOutputDir();
  }
  
  private String getSessionId(String userId) {
    // getUserStatus returns Status.DEFAULT for a user with no stored entry, so an unknown user
    // gets DEFAULT's session value.
    Status status = getUserStatus(userId);
    return status == null ? null : status.getSession();
  }

  private String getTestId(String userId) {
    Status status = getUserStatus(userId);
    return status == null ? null : status.getTest();
  }

  private String getTestCaseId(String userId) {
    Status status = getUserStatus(userId);
    return status == null ? null : status.getTestCase();
  }

  /**
   * Builds a new Status each time, so any field not passed becomes null rather than keeping its
   * old value.
   */
  private Status updateStatus(String sessionId, String testId, String testCaseId, String userId) {
    return storeUserStatus(new Status(sessionId, testId, testCaseId), userId);
  }

  private Status getUserStatus(String sUserId) {
    Status status = (Status)_statusByUser.get(trimUser(sUserId));
    return (status == null) ? Status.DEFAULT : status;
  }

  private Status storeUserStatus(Status status, String userId){
    // Stores under the id exactly as given; callers pass ids that trimUser has already mapped.
    _statusByUser.put(userId, status);
    return status;
  }

  private static boolean isDefaultUser(String sUserId) {
    if (sUserId == null)
      return true;
    if ("__default__".equals(sUserId))
      return true;
    return false;
  }
  
  private static String trimUser(String sUserId) {
    return sUserId == null? "__default__" : sUserId;
  }
  

  public static class CoverageFile {
    public final String name;
    public final File file;

    public CoverageFile(String fileName, File coverageFile) {
      this.name = fileName;
      this.file = coverageFile;
    }
  }
}
