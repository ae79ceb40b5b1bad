/*
 * Defines a bytecode transformation step: init receives the configuration, process is then called
 * per class with its bytes and collected metadata and returns new bytes, and finish is called once
 * processing ends. The constants name the runtime storage method and tracer class that the
 * processed code refers to.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.internal.api;

import zenvador.com.parasoft.jtest.instrumentation.core.api.ICollectedInfo;
import zenvador.javax.annotation.Nonnull;

public interface IProcessor {
  public static final String STORAGE_CLASS_NAME = "zenvador/com/parasoft/jtest/runtime/CoverageStorage";
  public static final String STORAGE_METHOD_NAME = "getCoverageArrayImpl";
  /**
   * This descriptor means two Integer arguments and a boolean array result.
   */
  public static final String STORAGE_METHOD_DESC = "(Ljava/lang/Integer;Ljava/lang/Integer;)[Z";

  public static final String RUNTIME_CLASS_NAME = "zenvador/com/parasoft/jtest/runtime/Tracer";

  public boolean init(@Nonnull InstrumentationConfiguration configuration);

  public String getName();

  /**
   * @param bytes class bytecode
   * @param collectedInfo 
   */
  public byte[] process(@Nonnull byte[] bytes, @Nonnull ICollectedInfo collectedInfo);

  /** Called when processing is finished. */
  public void finish();

}
