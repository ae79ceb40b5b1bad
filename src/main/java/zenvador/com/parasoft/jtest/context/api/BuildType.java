package zenvador.com.parasoft.jtest.context.api;

/**
 * Type of analyzed project build. Is used to check how given module should be analyzed
 */
public class BuildType {
  public final static String DEFAULT_BUILD = "DEFAULT_BUILD";
  public final static String ANT_BUILD = "ANT_BUILD";
  public final static String MAVEN_BUILD = "MAVEN_BUILD";
  public final static String ECLIPSE_BUILD = "ECLIPSE_BUILD";
  public final static String SIMPLE_BUILD = "SIMPLE_BUILD";

  /**
   * The only constructor always overwrites this default.
   */
  private String _sName = DEFAULT_BUILD;

  /**
   * sBuild is not checked against the constants above, and null is accepted.
   */
  public BuildType(String sBuild) {
    _sName = sBuild;
  }

  public String getName(){
    return _sName;
  }

}
