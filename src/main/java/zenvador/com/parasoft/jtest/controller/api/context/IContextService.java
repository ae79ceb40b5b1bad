/*
 * Declares a service that derives a classpath, testing context and context tree from an
 * application context, writes a simple classpath file, and drops cached state on cleanup.
 */
package zenvador.com.parasoft.jtest.controller.api.context;

import com.ellelia.xtest.services.api.IParasoftService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import zenvador.com.parasoft.jtest.context.api.IPath;
import zenvador.com.parasoft.jtest.context.api.ITestingContext;
import zenvador.com.parasoft.jtest.context.api.ITree;
import zenvador.com.parasoft.jtest.context.api.exceptions.ContextServiceException;
import zenvador.com.parasoft.jtest.controller.api.configuration.IJtestApplicationContext;
import zenvador.com.parasoft.jtest.controller.api.exceptions.ExitCodeException;
import zenvador.javax.annotation.Nonnull;

/**
 * IContextService implementations may have a state ( caches, etc. ), so they should NOT be shared between different testing modes.
 */
public interface IContextService extends IParasoftService
{

  /**
   * Failures surface as ContextServiceException or ExitCodeException, the latter carrying an exit
   * code and reason.
   */
  public Set<IPath> getClasspath( IJtestApplicationContext appContext ) throws ContextServiceException, ExitCodeException;

  /**
   * Marked non-null on both sides: callers must pass a context and may rely on getting a result.
   */
  @Nonnull
  public ITestingContext getTestingContext( @Nonnull IJtestApplicationContext appContext ) throws ContextServiceException, ExitCodeException;

  @Nonnull
  public ITree getContext( @Nonnull IJtestApplicationContext appContext ) throws ContextServiceException, ExitCodeException;

  /**
   * Takes the project's source, binary and library entries, lists, encoding and a dependency map,
   * returns a String, and may throw any Exception.
   */
  String createSimpleClasspathFile( @Nonnull String projectName, String source, String binary, String library, List<String> sources, List<String> cps, List<String> srcLevelCps,
    String encoding, Map<String, Set<String>> cps2Deps, String fileDest )
    throws Exception;

  /**
   * Dispose cached data.
   */
  public void cleanup();
}
