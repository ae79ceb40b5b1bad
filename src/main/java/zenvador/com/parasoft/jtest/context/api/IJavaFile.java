package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.inputs.IJavaTestableInput;

import zenvador.javax.annotation.Nonnull;

/**
 * Interface represents java source file. It provides all classpath attribute for resolving all information about compilation context
 *
 */
public interface IJavaFile extends IJavaTestableInput, IBaseJvmFile {

  /** Java file extension. */
  public static final String FILE_EXTENSION = ".java";

  /**
   * Compilation data only for this path.
   *
   */
  @Override
  @Nonnull
  ICompilation getCompilationData();
}
