package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.IProjectFileTestableInput;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import zenvador.javax.annotation.Nonnull;

/**
 * Represents file. Provide information about file namespace. Namespace is a resource path without resource name.
 *
 */
public interface IFile extends IResource, IProjectFileTestableInput {
  /** Files with coverage data. */
  public static final Set<TYPE> COVERABLE_FILES = Collections.unmodifiableSet(EnumSet.of(TYPE.JAVA, TYPE.JVM));
  /** Files with scope data. */
  public static final Set<TYPE> SCOPE_FILES = Collections.unmodifiableSet(EnumSet.of(TYPE.JAVA, TYPE.JVM, TYPE.MANIFEST, TYPE.PROPERTY, TYPE.XML));

  /**
   * Both sets above are unmodifiable. JAVA and JVM are coverable and also count as scope types.
   */
  @Nonnull
  String getExtension();

  /**
   * Returns file path
   */
  @Nonnull
  String getNamespace();
}
