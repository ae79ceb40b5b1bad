/*
 * Defines the agent's REST routes and installs ApplicationStatusService so errors come back as
 * JSON bodies. Each route must match the whole path (MODE_EQUALS), and the query string plays no
 * part in matching, so parameters such as userId never change which resource handles a request. A
 * path with no route produces a 404, which the status service reports with the IncorrectRequest
 * code.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.util.Map;

import zenvador.org.restlet.Application;
import zenvador.org.restlet.Restlet;
import zenvador.org.restlet.routing.Router;
import zenvador.org.restlet.routing.Template;
import zenvador.org.restlet.routing.TemplateRoute;
import zenvador.org.restlet.routing.Variable;

public class ServiceApplication extends Application {
   public ServiceApplication() {
      setStatusService(new ApplicationStatusService());
   }

   @Override
   public Restlet createInboundRoot() {
      Router router = new Router(getContext());
      // Both /test/{command}/{id} and /test/{command} go to TestResource; for example, /test/x/y
      // matches the first and /test/x the second.
      attach(router, "/test/{command}", "id", TestResource.class);
      attach(router, "/test/{command}", TestResource.class);
      attach(router, CoverageResource.URL, CoverageResource.class);
      // /coverage/{id} goes to CoverageIdResource, while plain /coverage, attached above, goes to
      // CoverageResource.
      attach(router, CoverageIdResource.URL, CoverageIdResource.ID_PARAM, CoverageIdResource.class);
      attach(router, "/session/{command}", SessionResource.class);
      attach(router, "/status", StatusResource.class);
      attach(router, "/users", UsersResource.class);
      attach(router, AgentInfoResource.URL, AgentInfoResource.class);
      attach(router, MetadataResource.URL, MetadataResource.class);
      return router;
   }

   /**
    * Appends /{paramKey} to the URL and limits that variable to word characters (letters, digits
    * and underscore), so an id that contains '.' or '/' matches no route and ends in a 404.
    */
   private static void attach(Router router, String url, String paramKey, @SuppressWarnings("rawtypes") Class clazz) {
      TemplateRoute route = router.attach(url + "/{" + paramKey + "}"
                             , clazz
                             , Template.MODE_EQUALS);
      route.setMatchingQuery(false);
      Map<String, Variable> variables = route.getTemplate().getVariables();
      variables.put(paramKey, new Variable(Variable.TYPE_WORD));
   }
   private static void attach(Router router, String url, @SuppressWarnings("rawtypes") Class clazz) {
      TemplateRoute route = router.attach(url, clazz, Template.MODE_EQUALS);
      route.setMatchingQuery(false);
   }
}
