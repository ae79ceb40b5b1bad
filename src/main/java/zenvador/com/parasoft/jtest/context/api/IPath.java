/*
 * Testable path that append extends in place and toOsString renders for the OS, possibly as null.
 */
package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.ITestableInput;

import zenvador.javax.annotation.CheckForNull;
import zenvador.javax.annotation.Nonnull;

/**
 * Represents Java path.
 *
 */
public interface IPath extends ITestableInput {

  @CheckForNull
  String toOsString();

  void append(@Nonnull String sPath);

}
