/*
 * Serves one coverage file, chosen by id, as a downloadable attachment, and deletes coverage
 * entries by id. The id comes from the route's {id} template variable and the optional userId from
 * the query string. Errors go to ApplicationStatusService, which builds the JSON error body.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.util.List;

import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.AgentExceptionWrapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.DeleteExceptionWrapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.DeleteResponse;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.Skipped;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.restlet.data.Disposition;
import zenvador.org.restlet.data.MediaType;
import zenvador.org.restlet.data.Status;
import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.FileRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Delete;
import zenvador.org.restlet.resource.Get;

public class CoverageIdResource extends AbstractServiceResource {
   public static final String URL = "/coverage";
   public static final String ID_PARAM = "id";
   public static final String USER_ID_PARAM = "userId";

   @Get("application/octet-stream")
   public Representation coverageId() throws AgentExceptionWrapper {
      String id = (String) getRequest().getAttributes()
                                       .get(ID_PARAM);
      String sUserId = getQueryValue(USER_ID_PARAM);

      ServiceCore.CoverageFile coverage = null;

      // getCoverage returns the file and the name to send; a thrown exception reaches
      // ApplicationStatusService, which turns it into the JSON error body.
      coverage = _core.getCoverage(id, sUserId);

      RuntimeLogger.debug("Sending coverage id: " + coverage.name + " bytes: " + coverage.file.length());

      // make temp file auto deleting
      FileRepresentation response = new FileRepresentation(coverage.file, MediaType.APPLICATION_OCTET_STREAM);

      // set the target file name
      Disposition disposition = new Disposition();
      // The Content-Disposition header gives the client the coverage name as the file name, the
      // size in bytes and the attachment type.
      disposition.setFilename(coverage.name);
      disposition.setSize(coverage.file.length());
      disposition.setType(Disposition.TYPE_ATTACHMENT);
      response.setDisposition(disposition);
      // The file is deleted once the representation is released, so the same file cannot be sent a
      // second time.
      response.setAutoDeleting(true);
      return response;
   }

   @Override
   @Delete
   public Representation delete() {
      String sId = (String) getRequest().getAttributes()
                                        .get(ID_PARAM);
      String sUserId = getQueryValue(USER_ID_PARAM);
      // Runs before any removal with the userId, which may be null.
      _core.checkMultisessionMode(sUserId);

      DeleteResponse response = null;
      // When a userId is present it scopes the removal through the two-argument overload.
      if (sUserId != null) {
         response = _core.removeCoverageFile(sId, sUserId);
      } else {
         response = _core.removeCoverageFile(sId);
      }

      List<Skipped> skipped = response.getSkipped();
      // An empty skipped list returns the DeleteResponse as normal JSON. If even one entry is
      // skipped, the whole response goes back with 400 through DeleteExceptionWrapper.
      if (skipped.size() == 0) {
         return new JacksonRepresentation<DeleteResponse>(response);
      }
      throw new DeleteExceptionWrapper(Status.CLIENT_ERROR_BAD_REQUEST,
                                new JacksonRepresentation<DeleteResponse>(response));
   }
}
