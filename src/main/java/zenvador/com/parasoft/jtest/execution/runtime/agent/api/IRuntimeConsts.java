package zenvador.com.parasoft.jtest.execution.runtime.agent.api;

/**
 * Agent runtime constants. The space of constants should be preserved.
 */
public interface IRuntimeConsts {

  /**
   * Key for the property indicating that JaCoCo enhancement is enabled.
   */
  String JACOCO_ENABLED = IRuntimeConsts.class.getName() + "RUNTIME.JTEST.AGENT.JACOCO_ENABLED";
}
