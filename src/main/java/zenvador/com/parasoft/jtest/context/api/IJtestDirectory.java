package zenvador.com.parasoft.jtest.context.api;

import zenvador.javax.annotation.CheckForNull;

public interface IJtestDirectory extends IJtestResource
{
	/*
	* Returns namespace for this directory.
	*/
	@CheckForNull
	String getNamespace();

	boolean isSourceDirectory();
}
