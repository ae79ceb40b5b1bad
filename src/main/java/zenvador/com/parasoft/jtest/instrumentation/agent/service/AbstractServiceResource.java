/*
 * Base for the service's Restlet resources; each new instance takes the shared ServiceCore from
 * ServiceCore.instance().
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import zenvador.org.restlet.resource.ServerResource;

class AbstractServiceResource extends ServerResource {
   protected ServiceCore _core;

   public AbstractServiceResource() {
      _core = ServiceCore.instance();
   }
}
