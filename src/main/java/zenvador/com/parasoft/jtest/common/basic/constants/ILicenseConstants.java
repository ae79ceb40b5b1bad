/*
 * Holds display labels for licensed rule features.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

/**
 * A class rather than an interface, so each label is spelled out as public static final.
 */
public class ILicenseConstants {

    public static final String OWASP_RULES_FEATURE_LABEL = "OWASP Rules";

    public static final String CWE_RULES_FEATURE_LABEL = "CWE Rules";

    public static final String PCI_DSS_RULES_FEATURE_LABEL = "PCI DSS Rules";

    public static final String DISA_STIG_RULES_FEATURE_LABEL = "DISA STIG Rules";

    public static final String SECURITY_RULES_FEATURE_LABEL = "Security Rules";
}
