/*
 * Defines a service that derives base test names from a source file, a project name and an id
 * name, with an optional interface flag. It also adjusts a file's project name and processes a set
 * of project classes in bulk. TestType pairs the test kind, parameterized or common, with a test
 * method name.
 */
package zenvador.com.parasoft.jtest.controller.api.analyzers;

import com.ellelia.xtest.services.api.IParasoftService;
import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.IParasoftServiceFactory;

import java.util.Set;

import zenvador.com.parasoft.jtest.context.api.IFile;
import zenvador.com.parasoft.jtest.controller.api.ClassData;

public interface IIDCreatorService extends IParasoftService {
	
	public static enum ETestType {
		PARAMETERIZED, COMMON
	}

	IParasoftServiceContext getContext();

	/**
	 * Immutable pair returned by the naming methods; the constructor stores both values without
	 * checking them.
	 */
	public static class TestType {
		private final ETestType _testType;
		private final String _sTestMethodName;

		public TestType(ETestType testType, String sTestMethodName) {
			this._testType = testType;
			this._sTestMethodName = sTestMethodName;
		}

		public String getTestMethodName() {
			return _sTestMethodName;
		}

		public ETestType getTestType() {
			return _testType;
		}
	}

	public interface Factory extends IParasoftServiceFactory<IIDCreatorService, IParasoftServiceContext> {
	}
	
	TestType toBaseTestName(IFile file, String projectName, String sIdName, boolean bInterface);

	TestType toBaseTestName(IFile file, String projectName, String sIdName);

	String fixProjectName(IFile file);
	
	/**
	 * ClassData equality ignores the file, so this set holds at most one entry for each pair of id
	 * and name.
	 */
	public void parseTestFiles(Set<ClassData> projectClasses);

}
