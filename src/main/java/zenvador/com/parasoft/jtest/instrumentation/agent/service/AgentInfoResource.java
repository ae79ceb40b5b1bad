/*
 * Answers GET on /info with the agent information from ServiceCore, which Jackson turns into JSON.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Get;

public class AgentInfoResource extends AbstractServiceResource {
   public static final String URL = "/info";

   @Get
   public Representation info() {
      return new JacksonRepresentation<>(_core.getAgentInfo());
   }
}
