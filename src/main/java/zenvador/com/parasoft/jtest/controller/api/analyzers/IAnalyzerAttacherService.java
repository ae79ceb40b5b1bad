/*
 * Defines a service that attaches analyzers to input scopes and runs them over project files,
 * execution outcomes, complete inputs and classpath inputs, each with its own progress amount. A
 * nested factory turns flags that say which scopes have analyzers into a split of the total
 * progress. Instances come from the nested Factory type, which binds the service to the generic
 * service context.
 */
package zenvador.com.parasoft.jtest.controller.api.analyzers;

import com.ellelia.xtest.analyzers.api.IAnalyzerService;
import com.ellelia.xtest.common.api.ITestableInput;
import com.ellelia.xtest.common.api.progress.IProgressMonitor;
import com.ellelia.xtest.results.api.IResult;
import com.ellelia.xtest.services.api.IParasoftService;
import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.IParasoftServiceFactory;

public interface IAnalyzerAttacherService extends IParasoftService {
	
	/**
	 * Five scopes, each mirrored by a getter in the progress distribution below.
	 */
	public enum ScopeType {
		 
		PROJECT_FILES_FILTERED, EXECUTION_OUTCOMES, COMPLETE, CLASSPATH, SELF_INPUT
		
	}
	
	public interface IAnalyzerAttacher {
		
		void addAnalyzer(IAnalyzerService analyzer);
		
	}

	public interface IProgressDistribution {
		
		int getSelfInput();
		
		int getComplete();

		int getClasspath();
		
		int getExecutionOutcomes();

		int getProjectFilesFiltered();
		
	}
	
	public static class ProgressDistributionFactory {
		
		/**
		 * Reorders the arguments. Callers pass classpath, complete, project-filtered, execution
		 * and self-input, while the target takes classpath, project-filtered, execution, complete
		 * and self-input. So the project-filtered flag fills the weight-6 slot and the complete
		 * flag fills the weight-4 slot.
		 */
		public static IProgressDistribution createDistributionFor(boolean bIsAnyClasspathScope, 
											boolean bIsAnyCompleteScope, 
											boolean bIsAnyProjectFilteredFiles, boolean bIsAnyExecutionOutcomes,
											boolean bIsAnySelfInput, int totalProgressAmount) {
			return ProgressDistribution.getProgressDistribution(bIsAnyClasspathScope, 
												bIsAnyProjectFilteredFiles,
												bIsAnyExecutionOutcomes, 
												bIsAnyCompleteScope,
												bIsAnySelfInput,
												totalProgressAmount);
		}
	}
	
	/**
	 * Each scope's inputs are a separate Iterable, and three of them get their own progress
	 * amount; classpath inputs and self get none here.
	 */
	Iterable<IResult> attachAll(Iterable<ITestableInput> projectFilesFiltered,
			Iterable<ITestableInput> executionOutcomes,
			Iterable<ITestableInput> completeInputs,
			Iterable<ITestableInput> classpathInputs,
			IProgressMonitor monitor,
			int projectFilesFilteredProgress,
			int executionOutcomesProgress,
			int completeInputsProgress,
			Object self);
	
	IAnalyzerAttacher getAttacherFor(ScopeType scopeType);
	
	int getNumberOfTraceableAnalyzers();
	
	public interface Factory extends IParasoftServiceFactory<IAnalyzerAttacherService, IParasoftServiceContext> {
	}
	
}
