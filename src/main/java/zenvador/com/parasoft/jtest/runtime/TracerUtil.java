/*
 * Finds or starts the single tracer daemon thread for the JVM and resolves where coverage output
 * and metadata go. getTracerDaemon and makeTracerDaemon first scan every live thread under the
 * root thread group for one whose class has TracerDaemon's name. A match from this loader is
 * returned directly, one from another loader is wrapped in TracerDaemonProxy, and a new daemon
 * thread is started only when none exists. Path lookups read a system property first and, for the
 * coverage and metadata keys, fall back to a runtime.settings properties file searched through
 * several class loaders.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import zenvador.com.parasoft.jtest.execution.runtime.agent.api.IRuntimeConsts;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

public class TracerUtil {
  private static final Map[] _EMPTY_MAPS_ARRAY = new Map[0];

  /**
   * An existing daemon is returned quietly here; when none exists, a new one is started with
   * autostart on. Both factory methods lock this class, which keeps the find-then-create steps
   * from racing within this class's loader.
   */
  public static synchronized ITracerDaemon getTracerDaemon() {
    ITracerDaemon daemon = findTracerDaemon();
    if (daemon == null)
      daemon = makeTracerDaemonImpl(true);

    return daemon;
  }

  /**
   * An existing daemon is logged as an error and returned, and bAutostart is then ignored.
   */
  public static synchronized ITracerDaemon makeTracerDaemon(boolean bAutostart) {
    ITracerDaemon daemon = findTracerDaemon();
    if (daemon != null) {
      RuntimeLogger.error("TracerDaemon already created!!");
      return daemon;
    }

    return makeTracerDaemonImpl(bAutostart);
  }

  private static TracerDaemon makeTracerDaemonImpl(boolean bAutostart) {
    TracerDaemon tracerDaemon = new TracerDaemon(bAutostart);
    // setDaemon must come before start, or Thread throws IllegalThreadStateException; as a daemon
    // thread it does not keep the JVM alive.
    tracerDaemon.setDaemon(true);
    tracerDaemon.start();
    return tracerDaemon;
  }

  private static ITracerDaemon findTracerDaemon() {
    ITracerDaemon daemon = null;
    ThreadGroup rootGroup = findRootThreadGroup(Thread.currentThread().getThreadGroup());
    Thread[] threads = findAllThreads(rootGroup);
    Class serializerClass = TracerDaemon.class;

    String serializerClassName = serializerClass.getName();
    for (int i = 0; i < threads.length; i += 1) {
      Thread thread = threads[i];
      if (thread != null) {
        // Comparing class names first also catches daemons loaded by other class loaders; the
        // class-object test then decides whether a plain cast works or the reflective proxy is
        // needed. Only the first match is used.
        if (serializerClassName.equals(thread.getClass().getName())) {
          if (serializerClass.equals(thread.getClass())) {
            daemon = (TracerDaemon) thread;
          } else {
            daemon = new TracerDaemonProxy(thread);
          }
          break;
        }
      }
      else {
        // findAllThreads fills the array from the front, so the first null marks the end of the
        // live threads.
        break; //we've reached end of thread array; no more threads to consider scanning
      }
    }

    return daemon;
  }

  private static ThreadGroup findRootThreadGroup(ThreadGroup currentThreadGroup) {
    ThreadGroup rootThreadGroup = currentThreadGroup;
    // Climbs parent links until getParent returns null, so the scan sees threads of every group,
    // not just the caller's.
    while (null != (currentThreadGroup = rootThreadGroup.getParent())) {
      rootThreadGroup = currentThreadGroup;
    }

    return rootThreadGroup;
  }

  private static Thread[] findAllThreads(ThreadGroup threadGroup) {
    Thread[] threads = new Thread[threadGroup.activeCount()];

    // enumerate returns how many threads it copied, and a result equal to the array length may
    // mean some were left out, so the array is doubled and the scan repeated. With activeCount 5
    // and 7 live threads, the first pass returns 5 and the second uses 10 slots and returns 7,
    // leaving 3 trailing nulls.
    while (threadGroup.enumerate(threads, true) == threads.length) {
      threads = new Thread[threads.length * 2];
    }

    return threads;
  }

  /**
   * Return whether or not JaCoCo is enabled
   *
   * @return true if so
   */
  public static boolean isJacocoEnabled() {
    return "true".equalsIgnoreCase(System.getProperty(IRuntimeConsts.JACOCO_ENABLED));
  }

  /**
   * Gets a {@link File} for the output directory.
   *
   * @return the output directory, <tt>null</tt> if the directory cannot be resolved
   * @see #getOutputFilePath() to get the path of the output directory
   */
  public static File getOutputFile() {
    String sPath = getOutputFilePath();
    if (sPath == null) {
      return null;
    }
    // A failure to canonicalize is logged and gives null. A missing directory is created, but the
    // result of mkdirs is not checked, so the returned file may still not exist.
    File outputFile = new File(sPath);
    try {
      outputFile = outputFile.getCanonicalFile();
    } catch (Exception e) {
      RuntimeLogger.info(e.getMessage());
      return null;
    }
    if (!outputFile.exists()) {
      outputFile.mkdirs();
    }
    return outputFile;
  }

  public static File getTestInfosFolder() {
    String path = getTestInfoFolderFile();
    // Unlike the coverage and metadata paths, this one comes only from the system property, with
    // no settings-file fallback; a null or empty value means no folder.
    if (path == null || path.length() == 0) {
      return null;
    }
    File infoFolder = new File(path);
    try {
      infoFolder = infoFolder.getCanonicalFile();
    } catch (Exception ex) {
      RuntimeLogger.info(ex.getMessage());
      return null;
    }
    if (!infoFolder.exists()) {
      infoFolder.mkdirs();
    }
    return infoFolder;
  }

  private static String getTestInfoFolderFile() {
    String sTestInfoOutPath = System.getProperty("RUNTIME.JTEST.TEST.INFO.OUT");
    if (Helper.isEmptyStringTrimmed(sTestInfoOutPath)) {
      RuntimeLogger.info("RUNTIME.JTEST.TEST.INFO.OUT not found as a system variable");
    }

    RuntimeLogger.debug(MessageFormat.format("Test Infos folders path set to: >{0}<", sTestInfoOutPath==null?"null":sTestInfoOutPath));

    return sTestInfoOutPath;
  }

  /**
   * Gets the path for the output directory.
   * @return the output directory path, <tt>null</tt> if the directory was not set
   */
  static String getOutputFilePath() {
    return getLocationForKey("RUNTIME.JTEST.COVERAGE.OUT");
  }

  /**
   * Gets the location of the metadata file.
   * @return the metadata file location, <tt>null</tt> if the location was not set
   */
  static String getMetadataFileLocation() {
    return getLocationForKey("RUNTIME.JTEST.METADATA_LOCATION");
  }

  static File getMetadataFile() {
    String location = getMetadataFileLocation();
    if (location == null) {
      return null;
    }
    File metadataFileLocation = new File(location);
    try {
      metadataFileLocation = metadataFileLocation.getCanonicalFile();
      return metadataFileLocation;
    } catch (Exception e) {
      RuntimeLogger.info(e.getMessage());
      return null;
    }
  }

  private static String getLocationForKey(String dataOutKey) {
    String sOutputFilePath = System.getProperty(dataOutKey);
    // A null or blank property sends the lookup to runtime.settings; if that resource is not
    // found, the original null or blank value is returned unchanged.
    if (Helper.isEmptyStringTrimmed(sOutputFilePath)) {
      RuntimeLogger.info(dataOutKey + " not found as a system variable");
      URL props = getSettingsResource();
      if (props == null) {
        RuntimeLogger.debug("Settings resource was not found.");
      }
      if (props != null) {
        sOutputFilePath = getOutputFilePath(props, dataOutKey);
      }
    }

    String value = sOutputFilePath == null ? "null" : sOutputFilePath;
    RuntimeLogger.debug(MessageFormat.format("Path for key {0} set to: >{1}<", dataOutKey, value));

    return sOutputFilePath;
  }

  /**
   * One zero-length array is shared by all callers, which is harmless because it has no elements
   * to change.
   */
  static Map[] noCoverageCollected() {
//  return empty sessionUserID to file maps
    return _EMPTY_MAPS_ARRAY;
  }

  private static String getOutputFilePath(URL settingsUrl, String key) {
    Properties props = new Properties();
    // A failed read is logged, and the key is still looked up in whatever was loaded, so the
    // result can be null.
    try (InputStream in = settingsUrl.openStream()) {
      props.load(in);
    } catch (IOException ioE) {
      RuntimeLogger.error(ioE.getMessage());
    }
    return props.getProperty(key);
  }

  private static URL getSettingsResource() {
      // Class.getResource resolves a relative name against the class's package, so this first try
      // looks for runtime.settings under java/lang through the bootstrap loader. The class loaders
      // below are searched only if that fails, stopping at the first hit.
      URL resource = ClassLoader.class.getResource("runtime.settings");
      if (resource == null) {
        RuntimeLogger.info("Setting file is null, searching with classloaders");
        List classloaders = getClassloaders();
        for (Iterator iterator = classloaders.iterator(); iterator.hasNext() && resource == null;)
        {
          ClassLoader classLoader = (ClassLoader)iterator.next();
          resource = getSettignsFile(classLoader);
        } 
        if (resource == null) {
          RuntimeLogger.error("Cannot load settings file from classpath resource: runtime.settings");
          debugClassLoaders(classloaders);
        }
      } 
    return resource;
  }

  private static List getClassloaders()
  {
    List classloaders = new ArrayList(4);
    // This returns null for bootstrap classes, so addClassloader drops it. The list can also hold
    // the same loader twice, which only repeats a lookup.
    addClassloader(ClassLoader.class.getClassLoader(), classloaders); // boot class loader
    addClassloader(ClassLoader.getSystemClassLoader(), classloaders);
    // A new Thread inherits the context class loader of the thread that creates it, so this yields
    // the current thread's context loader; the thread is never started.
    addClassloader((new Thread()).getContextClassLoader(), classloaders);
    addClassloader(TracerUtil.class.getClassLoader(), classloaders); //local classpath loader
    return classloaders;
  }

  private static void addClassloader(ClassLoader cl, List classloaders) {
    if (cl != null) classloaders.add(cl);
  }

  private final static void debugClassLoader(ClassLoader classLoader)
  {
    // Reached at the end of every parent chain, because the recursion below stops only when
    // getParent returns null.
    if (classLoader == null) {
      RuntimeLogger.error("Classloader is null");
      return;
    } 
    RuntimeLogger.info("Debugging : " + classLoader.toString());
    if (classLoader instanceof URLClassLoader) {
      URLClassLoader urlClassLoader = (URLClassLoader)classLoader;
      URL[] urls = urlClassLoader.getURLs();
      for (int i = 0; i < urls.length; i++) {
        RuntimeLogger.info("URL: " + urls[i].getFile());
        File file = new File(urls[i].getFile());
        RuntimeLogger.info("     is dir: " + file.isDirectory());
        if (file.isDirectory()) {
          File propFile = new File(file.getAbsolutePath() + File.separator + "runtime.settings");
          RuntimeLogger.info("     has file: " + propFile.getAbsolutePath() + " : " + propFile.exists());
        } 
      } 
    } 
    debugClassLoader(classLoader.getParent());
  }

  private final static void debugClassLoaders(List classloaders)
  {
    for (Iterator iterator = classloaders.iterator(); iterator.hasNext();)
    {
      ClassLoader classLoader = (ClassLoader)iterator.next();
      debugClassLoader(classLoader);
    } 
  }

  private final static URL getSettignsFile(ClassLoader classLoader)
  {
    if (classLoader == null) {
      return null;
    } 
    URL resource = classLoader.getResource("runtime.settings");
    if (resource == null) {
      // try looking for file if resource is not set, because resource could not be file (could be in a jar file)
      File settingFile = getSettingFileDeep(classLoader);
      if (settingFile != null) {
        try
        {
          resource = settingFile.toURL();
        } catch (MalformedURLException e)
        {
          RuntimeLogger.error("Error when converting file :" + settingFile.toString() + "  to URL: " + e.toString());
        } 
      } 
    } 
    return resource;
  }

  private final static File getSettingFileDeep(ClassLoader classLoader)
  {
    if (classLoader == null) {
      return null;
    } 
    // Only a URLClassLoader exposes its classpath entries, so other loaders give null. Only
    // directory entries are checked, jar entries are skipped, and the first directory holding
    // runtime.settings wins.
    if (classLoader instanceof URLClassLoader) {
      URLClassLoader urlClassLoader = (URLClassLoader)classLoader;
      URL[] aUrls = urlClassLoader.getURLs();
      for (int i = 0; i < aUrls.length; i++) {
        // URLDecoder.decode turns escapes such as %20 back into characters so the path matches the
        // file system; this one-argument form uses the platform's default encoding.
        File file = new File(URLDecoder.decode(aUrls[i].getFile()));
        if (file.isDirectory()) {
          File propFile = new File(file.getAbsolutePath() + File.separator + "runtime.settings");
          if (propFile.exists()) {
            return propFile;
          } 
        } 
      } // end for
    } 
    return null;
  }

}
