/*
 * Lists all coverage entries and deletes them, scoped by the optional userId query parameter. It
 * shares /coverage with CoverageIdResource; the router tells them apart because the path must
 * match exactly, with or without a trailing /{id}.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.util.List;

import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Delete;
import zenvador.org.restlet.resource.Get;

public class CoverageResource extends AbstractServiceResource {
   public static final String USER_ID_PARAM = "userId";
   public static final String URL = "/coverage";

   @Get("application/json")
   public Representation coverage() {
      String sUserId = getQueryValue(USER_ID_PARAM);
      List<String> coverageList = _core.getCoverageList(sUserId);
      // Returns the names as a JSON array of strings; an empty list gives [].
      return new JacksonRepresentation<String[]>(coverageList.toArray(new String[coverageList.size()]));
   }
   
   @Override
   @Delete
   public Representation delete() {
      String sUserId = getQueryValue(USER_ID_PARAM);
      // The multisession check runs before anything is removed; the JSON body is whatever
      // removeAllCoverageFiles returns.
      _core.checkMultisessionMode(sUserId);
      return new JacksonRepresentation<>(_core.removeAllCoverageFiles(sUserId));
   }
}
