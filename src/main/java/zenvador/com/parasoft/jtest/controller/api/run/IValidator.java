/*
 * Declares a pre-run check that takes a console and a progress monitor and returns a non-null
 * collection of results.
 */
package zenvador.com.parasoft.jtest.controller.api.run;

import com.ellelia.xtest.common.api.console.IConsole;
import com.ellelia.xtest.common.api.progress.IProgressMonitor;
import com.ellelia.xtest.results.api.IResult;

import java.util.Collection;

import zenvador.javax.annotation.Nonnull;

/**
 *
 * Interface for pre-run validation.
 *
 */
public interface IValidator {

  /**
   * Only the console is marked non-null; the monitor is not.
   */
  @Nonnull
  public Collection<IResult> validate( @Nonnull IConsole console, IProgressMonitor pm );
}
