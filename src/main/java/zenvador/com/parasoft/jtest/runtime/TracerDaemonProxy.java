/*
 * Lets code in one class loader drive a tracer daemon thread whose class came from another loader,
 * where a direct cast would fail. The constructor looks up the daemon's public methods by name
 * once and keeps them. Each ITracerDaemon call then forwards its arguments through the shared
 * reflective invoke helper, which logs failures and yields null. register works the other way: it
 * wraps the local ITracer in a dynamic proxy of the daemon's own tracer type, so the daemon can
 * call back dumpCoverage and purge.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;

import zenvador.com.parasoft.jtest.instrumentation.util.MetadataFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeFile;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * Proxy which implements {@link ITracerDaemon} interface and invokes methods via reflection
 * because there can be multiple {@link ITracerDaemon} instance from different class loaders
 */
class TracerDaemonProxy implements ITracerDaemon {

  /**
   * The daemon object from the foreign class loader; every forwarded call is made reflectively on
   * it.
   */
  private final Object _daemon;
  private final Method _registerMethod;
  private final Method _saveEventMethod;
  private final Method _saveEventForUserMethod;
  private final Method _serializeMethod;
  private final Method _fetchCollectedCoverage;
  /**
   * The tracer interface as the daemon's loader sees it, taken from register's parameter type; the
   * callback proxy built in register must implement it.
   */
  private final Class _tracerType;
  private final Method _startNewCoverageSessionMethod;
  private final Method _stopCoverageSessionMethod;
  private final Method _getDefaultOutputDirMethod;
  private final Method _copySessionFile;
  private final Method _getOriginalUsers;
  private final Method _removeUser;
  private final Method _getOutputMapping;
  private final Method _getMetadata;

  public TracerDaemonProxy(Object daemon) {
    _daemon = daemon;
    // The order of these names must match the assignments below, since each field takes the next
    // slot of the returned array; a name that is not found leaves its slot null.
    Method[] methods = findMethods(daemon, new String[] {
      "register", "saveEvent", "saveEventForUser", "serialize", "fetchCollectedCoverage",
      "startNewCoverageSession", "stopCoverageSession", "getDefaultOutputDir", "copySessionFile",
      "getOriginalUsers", "removeUser", "getOutputMapping", "getMetadata"
    });
    int i = 0;
    _registerMethod = methods[i++];
    _saveEventMethod = methods[i++];
    _saveEventForUserMethod = methods[i++];
    _serializeMethod = methods[i++];
    _fetchCollectedCoverage = methods[i++];
    _startNewCoverageSessionMethod = methods[i++];
    _stopCoverageSessionMethod = methods[i++];
    _getDefaultOutputDirMethod = methods[i++];
    _copySessionFile = methods[i++];
    _getOriginalUsers = methods[i++];
    _removeUser = methods[i++];
    _getOutputMapping = methods[i++];
    _getMetadata = methods[i++];
    // Relies on register having been found and taking the tracer as its first parameter.
    _tracerType = _registerMethod.getParameterTypes()[0];
  }

  /**
   * Matches by name only and never checks parameter types, so if the daemon class overloads a
   * name, whichever one appears last in getMethods() fills that slot. Missing names are logged
   * rather than thrown and come back as null.
   */
  private static Method[] findMethods(Object daemon, String[] methodNames) {
    Method[] foundMethods = new Method[methodNames.length];
    Method[] methods = daemon.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      for (int j = 0; j < methodNames.length; j++) {
        if (methodNames[j].equals(methods[i].getName())) {
          foundMethods[j] = methods[i];
        }
      }
    }
    for (int i = 0; i < methodNames.length; i++) {
      if (foundMethods[i] == null) {
        RuntimeLogger.error("Unable to find method: " + methodNames[i] + " in class " + daemon.getClass());
      }
    }
    return foundMethods;
  }

  // ITracerDaemon methods
  /** {@inheritDoc} */
  public void register(ITracer tracer) {
    try {
//      Use reflection proxy to adapt Tracer objects to new classloader loaded ITracer interface
      Object tracerProxy = Proxy.newProxyInstance(_daemon.getClass().getClassLoader(),
                                                  new Class[] {_tracerType},
                                                  new TracerMethodsHandler(tracer));
      // The daemon keeps the proxy, so its later calls on the tracer land in TracerMethodsHandler
      // and reach the local tracer.
      invoke(_registerMethod, new Object[] {tracerProxy});
    } catch (IllegalArgumentException iarge) {
      RuntimeLogger.error(iarge);
    }
  }

  /** {@inheritDoc} */
  public String startNewCoverageSession(String userId) {
    return (String)invoke(_startNewCoverageSessionMethod, new Object[] {userId});
  }

  /** {@inheritDoc} */
  public void stopCoverageSession(String userId) {
    invoke(_stopCoverageSessionMethod, new Object[] {userId});
  }

  /** {@inheritDoc} */
  public void saveEvent(Object event) {
    invoke(_saveEventMethod, new Object[] { event });
  }

  /** {@inheritDoc} */
  public void saveEventForUser(Object event, String userId) {
    invoke(_saveEventForUserMethod, new Object[] { event, userId });
  }

  /** {@inheritDoc} */
  public void serialize() {
    invoke(_serializeMethod, null);
  }

  /** {@inheritDoc} */
  public void fetchCollectedCoverage() {
    invoke(_fetchCollectedCoverage, null);
  }

  /**
   * Target, access and argument failures are all logged and become a null result, so callers that
   * return objects get null and void callers carry on silently.
   */
  private Object invoke(Method method, Object[] args) {
    try {
      return method.invoke(_daemon, args);
    } catch (InvocationTargetException ite) {
      RuntimeLogger.error(ite);
    } catch (IllegalAccessException iacce) {
      RuntimeLogger.error(iacce);
    } catch (IllegalArgumentException iarge) {
      RuntimeLogger.error(iarge);
    }
    return null;
  }
  
  public String getDefaultOutputDir() {
    return (String)invoke(_getDefaultOutputDirMethod, new Object[0]);
  }

  /**
   * Unlike the other calls, an exception thrown by the daemon's copySessionFile reaches the
   * caller: an IOException is rethrown as is and anything else is wrapped in one. Access and
   * argument errors are only logged.
   */
  public void copySessionFile(final File sourceSessionFile, final File destinationSessionFile) throws IOException {
    try {
      _copySessionFile.invoke(_daemon, new Object[]{sourceSessionFile, destinationSessionFile});
    } catch (InvocationTargetException ite) {
      final Throwable targetException = ite.getTargetException();
      throw targetException instanceof IOException ? (IOException) targetException : new IOException(targetException);
    } catch (IllegalAccessException iacce) {
      RuntimeLogger.error(iacce);
    } catch (IllegalArgumentException iarge) {
      RuntimeLogger.error(iarge);
    }
  }

  /** {@inheritDoc} */
  public Set getOriginalUsers() {
    return (Set) invoke(_getOriginalUsers, new Object[0]);
  }

  /** {@inheritDoc} */
  public boolean removeUser(String sDirectoryName) {
    // A failed call yields null from invoke, which this maps to false.
    return Boolean.TRUE.equals(invoke(_removeUser, new Object[] {sDirectoryName}));
  }

  /** {@inheritDoc} */
  public RuntimeFile getOutputMapping(String sUserId) {
    return (RuntimeFile)invoke(_getOutputMapping, new Object[] {sUserId});
  }

  public MetadataFile getMetadata() {
    return (MetadataFile) invoke(_getMetadata, new Object[0]);
  }

  private static class TracerMethodsHandler implements InvocationHandler {
    private final ITracer _tracer;

    public TracerMethodsHandler(ITracer tracer) {
      _tracer = tracer;
    }

    /**
     * Only dumpCoverage and purge are forwarded, matched by name. Any other call on the proxy,
     * including toString, equals and hashCode, throws NoSuchMethodException, which the proxy
     * surfaces wrapped in UndeclaredThrowableException because those methods do not declare it.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if ("dumpCoverage".equals(method.getName())) {
        return _tracer.dumpCoverage();
      } else if ("purge".equals(method.getName())) {
        _tracer.purge();
        return null;
      }
      throw new NoSuchMethodException("Method invocation handler does not support method: " + method.getName());
    }
  }
}
