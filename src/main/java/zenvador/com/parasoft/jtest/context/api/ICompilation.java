package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.inputs.ICompilationData;

import java.util.List;
import java.util.Map;

import zenvador.javax.annotation.Nonnull;

/**
 *
 * Represents resource and path compilation data. Can represent project-level and path-level compilation setting. In second case it contains additional attribute
 * including path.
 *
 */
public interface ICompilation extends ICompilationData {

  /* Compilation paths */

  @Nonnull
  List<String> getInvalidBinarypath();

  /**
   * All getInvalid* lists are declared non-null, so callers need no null check.
   */
  @Nonnull
  List<String> getInvalidBootpath();

  @Nonnull
  List<String> getInvalidClasspath();

  @Nonnull
  List<String> getInvalidSourcepath();

  @Nonnull
  List<String> getInvalidResourcepath();

  /**
   * The test and resource path getters below carry no nullness annotation.
   */
  List<String> getTestSourcepath();

  List<String> getTestBinarypath();

  List<String> getResourcepath();

  List<String> getTestResourcepath();

  Map<String, FilterType> getFilters();

  /**
   * Include maps to isInclude true and Exclude to false.
   */
  public enum FilterType {
    Include(true),
    Exclude(false);

    public final boolean isInclude;

    private FilterType(boolean include) {
      isInclude = include;
    }
  }
}
