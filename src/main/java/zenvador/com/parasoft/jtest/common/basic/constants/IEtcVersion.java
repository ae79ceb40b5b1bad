/*
 * Names the properties holding the version and build id, and declares getters for both values.
 */
package zenvador.com.parasoft.jtest.common.basic.constants;

/**
 * Jtest version
 */
public interface IEtcVersion {
    String VERSION_PROPERTY = "jtestcli.version";
    String BUILD_ID_PROPERTY = "jtestcli.build";

    String getVersion();
    String  getBuildId();
}
