package zenvador.com.parasoft.jtest.context.api;

import com.ellelia.xtest.common.api.inputs.ICompilationData;

import java.util.List;
import java.util.Map;

import zenvador.javax.annotation.Nonnull;

/**
 * Interface represents compilation configuration.
 */
public interface IJtestCompilation extends ICompilationData
{

	/**
	 * Decides whether elements that match an entry in getFilters() are kept or dropped.
	 */
	public enum FilterType
	{
		/**
		 * Include the elements that match the filter.
		 */
		Include( true ),
		/**
		 * Exclude the elements that match the filter.
		 */
		Exclude( false ),;

		/**
		 * True for Include and false for Exclude, so callers can test the flag instead of
		 * comparing constants.
		 */
		public final boolean isInclude;

		FilterType( boolean isInclude )
		{
			this.isInclude = isInclude;
		}
	}

	/**
	 * Returns an ID of this compilation configuration.
	 * 
	 * @return an ID of compilation
	 */
	String getId();

	/**
	 * Returns the filters for this compilation.
	 * 
	 * @return the filters for this compilation
	 */
	Map<String, FilterType> getFilters();

	/**
	 * Returns the list of binarypath entries with invalid path.
	 * 
	 * @return the list of binarypath entries with invalid path.
	 */
	@Nonnull
	List<String> getInvalidBinarypath();

	/**
	 * Like getInvalidBinarypath, these must never return null.
	 */
	@Nonnull
	List<String> getInvalidBootpath();

	@Nonnull
	List<String> getInvalidClasspath();

	@Nonnull
	List<String> getInvalidSourcepath();

	@Nonnull
	List<String> getInvalidResourcepath();

	List<String> getTestSourcepath();

	List<String> getTestBinarypath();

	/**
	 * Returns the list of paths to resources related to main project.
	 * 
	 * @return The list of paths to resources related to main project.
	 */
	List<String> getResourcepath();

	/**
	 * Returns the list of paths to resources related to test project.
	 * 
	 * @return The list of paths to resources related to test project.
	 */
	List<String> getTestResourcepath();
}
