/*
 * Lists known data file extensions as an enum and names the defaults used for coverage and
 * instrumentation files.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

public interface IFileConsts {

    enum EFileExtension {
        DATA(".data", ".*\\.data"),
        ZIP(".zip", ".*\\.zip"),
        PJSON(".pjson", ".*\\.pjson");

        private final String _sExtension;
        private final String _sRegexMatch;

        /**
         * Each constant stores its literal extension, dot included, together with a regex form.
         */
        EFileExtension(String extension, String sRegexMatch) {
            _sExtension = extension;
            _sRegexMatch = sRegexMatch;
        }

        public String getExtension() {
            return _sExtension;
        }

        /**
         * Case-sensitive suffix test on the extension only: report.data matches DATA, report.DATA
         * does not, and a null name throws NullPointerException.
         */
        public boolean matchExtension(String sFilename) {
            return sFilename.endsWith(_sExtension);
        }
    }

    EFileExtension DEFAULT_RUNTIME_COVERAGE_EXTENSION_DATA = EFileExtension.DATA;
    EFileExtension DEFAULT_RUNTIME_COVERAGE_EXTENSION_ZIP = EFileExtension.ZIP;
    EFileExtension DEFAULT_RUNTIME_INSTRUMENTATION_EXTENSION_PJSON = EFileExtension.PJSON;
    String DEFAULT_INSTRUMENTAION_FILE_PREFIX = "instrumentation";

}
