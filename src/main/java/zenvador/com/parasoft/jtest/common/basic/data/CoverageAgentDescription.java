package zenvador.com.parasoft.jtest.common.basic.data;

/**
 * Both fields are final and public, so an instance never changes after construction.
 */
public class CoverageAgentDescription {
  public static final int VERSION = 1;

  public final String sToolId;
  public final int iVersion;
  
  public CoverageAgentDescription(String sToolId0, int iVersion0) {
    sToolId = sToolId0;
    iVersion = iVersion0;
  }

  /**
   * Returns ID of the tool.
   */
  public String getToolId() {
    return sToolId;
  }

  /**
   * Returns the version of the coverage protocol.
   */
  public int getVersion() {
    return iVersion;
  }

  /**
   * Returns JSON string representing CoverageAgentDescription object.
   */
  public String toJson() {
    // Hand-built JSON: tool ID "abc" with version 1 gives { "toolVersion":"abc", "version":1 }.
    // The ID goes under the key toolVersion.
    StringBuilder sb = new StringBuilder();
    sb.append("{ \"toolVersion\":\"").append(sToolId);
    sb.append("\", \"version\":").append(iVersion);
    sb.append(" }");
    return sb.toString();
  }
}
