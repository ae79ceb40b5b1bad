/*
 * Carries an agent mode and a tool id for JSON output. The getter annotations name the properties
 * agent-mode and tool-id instead of the bean names.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service.data;

import zenvador.com.fasterxml.jackson.annotation.JsonGetter;

public class AgentInfo {
    String agentMode;
    String toolId;

    public AgentInfo(String agentMode, String toolId) {
        this.agentMode = agentMode;
        this.toolId = toolId;
    }

    /**
     * Changing this annotation value changes the property name that clients read.
     */
    @JsonGetter("agent-mode")
    public String getAgentMode() {
        return agentMode;
    }

    public void setAgentMode(String agentMode) {
        this.agentMode = agentMode;
    }

    @JsonGetter("tool-id")
    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }
}
