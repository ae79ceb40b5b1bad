package zenvador.com.parasoft.jtest.instrumentation.core.internal.api;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.javax.annotation.Nonnull;

/**
 * Implementations of this class are responsible for extracting concrete metadata
 * from the given bytecode.
 */
public interface ICollector {

  /**
   * Collect metadata for the given bytecode.
   * 
   * @param bytes class bytecode
   * @param compilerVersion
   * @return not null
   */
  @Nonnull
  public ICollectedInfo collectDataFor(@Nonnull byte[] bytes, int compilerVersion);

}
