/*
 * Directory resource exposing an optional namespace and whether it holds sources.
 */
package zenvador.com.parasoft.jtest.context.api;

import zenvador.javax.annotation.CheckForNull;

/**
 *
 * Represents a directory.
 *
 */
public interface IDirectory extends IResource {
  @CheckForNull
  String getNamespace();

  boolean isSourceDirectory();
}
