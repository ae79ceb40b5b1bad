package zenvador.com.parasoft.jtest.common.api;

import java.util.Set;

/** 
 * Util class used for checking Annotaions used in Adapted JUnit Methods.
 */
public interface IMethodChecker {
	/**
	 * Checks whether the method with given name exist in a given test case fully qualified name.
	 */
	public boolean isMethodExistsInTestCaseClass(String testCaseClass, String methodName);

	/**
	 * Checks if there is an specific Annotations in the method that satisfies Adapted JUnit Unit Test criteria.
	 */
	public boolean isAnnotationPresentForMethod(String testClass, String methodName, String... annotations);
	
	/**
	 * Gets Annotations  
	 */
	public Set<String> getAnnotationsForMethod(String testClass, String methodName);



	/**
	 * Gets the Project Name where the check is performed for the given CU. 
	 */
	public String getProjectName();
}
