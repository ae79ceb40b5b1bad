/*
 * Splits a total progress amount among five analyzer scopes by fixed weights and holds each
 * scope's share. Only scopes flagged as having analyzers get weight: project-filtered 6, complete
 * 4, self-input 2, execution 1 and classpath 1.
 */
package zenvador.com.parasoft.jtest.controller.api.analyzers;

class ProgressDistribution implements IAnalyzerAttacherService.IProgressDistribution {
	
	private final int _projectFilesFiltered;
	private final int _executionOutcomes;
	private final int _complete;
	private final int _classpath;
	private final int _selfInput;
	
	/**
	 * The parameters start with classpath, unlike the field order, and the factory below passes
	 * its values in this order.
	 */
	public ProgressDistribution(int classpath, int projectFilesFiltered, int executionOutcomes,
			int complete, int selfInput) {
		_projectFilesFiltered = projectFilesFiltered;
		_executionOutcomes = executionOutcomes;
		_complete = complete;
		_classpath = classpath;
		_selfInput = selfInput;
	}
	
	public int getSelfInput() {
		return _selfInput;
	}

	public int getComplete() {
		return _complete;
	}

	public int getClasspath() {
		return _classpath;
	}

	public int getExecutionOutcomes() {
		return _executionOutcomes;
	}

	public int getProjectFilesFiltered() {
		return _projectFilesFiltered;
	}
	
	public static ProgressDistribution getProgressDistribution(boolean bIsAnyClasspathAnalyzer, 
															boolean bIsAnyScopeAnalyzer,
															boolean bIsAnyExecutionAnalyzer, 
															boolean bIsAnyGlobalAnalyzer,
															boolean bIsAnySelfInputAnalyzer, 
															int totalProgressAmount) {
		
		int scopeWeight = bIsAnyScopeAnalyzer ? 6 : 0;
		int executionWeigth = bIsAnyExecutionAnalyzer ? 1 : 0;
		int globalWeigth = bIsAnyGlobalAnalyzer ? 4 : 0;
		int classpathWeigth = bIsAnyClasspathAnalyzer ? 1 : 0;
		int selfInputWeigth = bIsAnySelfInputAnalyzer ? 2 : 0;
		int weightSum = scopeWeight + executionWeigth + globalWeigth + classpathWeigth + selfInputWeigth;
		
		// When no scope is flagged every share is zero, which also avoids the division by zero
		// below.
		if(weightSum == 0) {
			return new ProgressDistribution(0, 0, 0, 0, 0);
		}
		
		// Example: with all five flagged, weightSum is 14, so a total of 100 gives a part of 7 and
		// a remainder of 2. The shares are then project-filtered 6*7+2=44, complete 28, self-input
		// 14, execution 7 and classpath 7, which sum to 100.
		int progressPart = totalProgressAmount / weightSum;
		int progressLeft = totalProgressAmount % weightSum;
		
		int executionAnalyzersProgress = progressPart * executionWeigth;
		int globalsAnalyzersProgress = progressPart * globalWeigth;
		int scopeAnalyzersProgress = progressPart * scopeWeight;
		int classpathAnalyzersProgress = progressPart * classpathWeigth;
		int selfInputAnalyzersProgress = progressPart * selfInputWeigth;
		
		// the division remainder goes to the project files scope
		return new ProgressDistribution(classpathAnalyzersProgress, 
				scopeAnalyzersProgress + progressLeft,
				executionAnalyzersProgress, 
				globalsAnalyzersProgress,
				selfInputAnalyzersProgress);
	}
}
