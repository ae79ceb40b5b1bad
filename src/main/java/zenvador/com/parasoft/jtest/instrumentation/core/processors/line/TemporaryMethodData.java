/*
 * Holds per-method label facts gathered during one instrumentation: which labels are jump targets
 * and which mark a source line, with that line's number.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.line;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import zenvador.org.objectweb.asm.Label;

/**
 * Collects information about method context which will be destroyed after
 * instrumentation process
 * 
 *@see AbstractMethodProcessor
 */
public class TemporaryMethodData {

	private final Set<Label> _jumpInstructionTargets = new HashSet<Label>();
	private final Map<Label, Integer> _labelLine = new HashMap<Label, Integer>();

	public void addJumpInstructionTarget(Label label) {
		_jumpInstructionTargets.add(label);
	}

	public void addLineLabelMapping(Label label, int line) {
		_labelLine.put(label, Integer.valueOf(line));
	}

	/**
	 * Unboxing throws NullPointerException for a label with no mapping, so check
	 * isLineRelatedLabel first.
	 */
	int getLineFor(Label label) {
		return _labelLine.get(label).intValue();
	}

	Map<Label, Integer> getLineLabelMap(){
		return _labelLine;
	}
	
	boolean isJumpInstructionTarget(Label label) {
		return _jumpInstructionTargets.contains(label);
	}

	boolean isLineRelatedLabel(Label label){
		return _labelLine.containsKey(label);
	}

	/**
	 * Treats -1 as the value for no line visited yet; true only for a line label after some line
	 * was seen.
	 */
	public boolean wasAnyLineExecuted(Label label, int lastVisitedLine) {
		return isLineRelatedLabel(label) && lastVisitedLine != -1;
	}
}
