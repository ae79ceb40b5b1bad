package zenvador.com.parasoft.jtest.context.api;

import zenvador.javax.annotation.Nonnull;

/**
 * Returns encoding for given path
 *
 */
public interface IEncodingResolver {
  /**
   * Never null, so every path yields some encoding name.
   */
  @Nonnull
  String getEncoding(@Nonnull String sPath);
}
