/*
 * Reads the CQA disabled rules list from a fixed CSV file under a given Jtest directory and turns
 * read failures into its own checked exception.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import zenvador.com.parasoft.jtest.common.basic.util.IOUtil;

public class CQADisabledRules {
	
	/** Jtest CQA disabled rule file name relative to the Jtest directory */
	private static final String JTEST_CQA_DISABLED_RULES_FILE_NAME = "etc/cqa_disabled_rules.csv";
	
	public static class CQADisabledRulesException extends Exception {
		
		private static final long serialVersionUID = 1L;
		
		public CQADisabledRulesException(String message, Exception cause) {
			super(message, cause);
		}

	}
	
	public static List<String> get(String jtestDir) throws CQADisabledRulesException {
		 // Resolves the file relative to jtestDir, so /opt/jt gives
		 // /opt/jt/etc/cqa_disabled_rules.csv, and returns the lines that IOUtil.readLines
		 // produces.
		 File disabledRulesFile = new File(jtestDir, JTEST_CQA_DISABLED_RULES_FILE_NAME);
		 try {
			return IOUtil.readLines(disabledRulesFile);
		} catch (IOException e) {
			// The original IOException is kept as the cause.
			throw new CQADisabledRulesException("etc/cqa_disabled_rules.csv file cannot be read!", e);
		}
	}

}
