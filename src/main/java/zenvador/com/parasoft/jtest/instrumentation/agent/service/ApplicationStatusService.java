/*
 * Turns error statuses raised in ServiceApplication into a JSON ErrorResponse that carries a
 * numeric code and a message. The code comes from an agent exception when one is attached; a 404
 * or 400 with no exception gets the IncorrectRequest code and a message built from the request
 * URI; anything else gets 700. A DeleteException instead supplies its own ready-made body.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.AgentExceptionWrapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.DeleteExceptionWrapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.IncorrectRequest;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.ErrorResponse;
import zenvador.org.restlet.Request;
import zenvador.org.restlet.Response;
import zenvador.org.restlet.data.Status;
import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.service.StatusService;

public class ApplicationStatusService extends StatusService {

   /**
    * Used when the attached throwable is not one of the agent's exception types, or when there is
    * no throwable and the status is neither 404 nor 400.
    */
   public static final int UNEXPECTED_ERROR_NUMBER = 700;

   public ApplicationStatusService() {
      // Passing true enables the service.
      super(true);
   }

   @Override
   public Representation toRepresentation(Status status, Request request, Response response) {
      if (status.isError()
         || status.isClientError()
         || status.isServerError()
         || status.isServerError()
         || status.isConnectorError()
         || status.isRecoverableError()) {
         return createJsonRepresentation(status, request, response);
      }
      // Non-error statuses get no custom body from this service.
      return null;
   }

   private Representation createJsonRepresentation(Status status, Request request, Response response) {
      Throwable error = status.getThrowable();

      if (error == null
         && (Status.CLIENT_ERROR_NOT_FOUND.equals(status) || Status.CLIENT_ERROR_BAD_REQUEST.equals(status))) {

         return createResponse(IncorrectRequest.getCode()
                               , IncorrectRequest.getLocalizedMessage(request.getOriginalRef()
                                                                             .toString()));
      }
      if (error != null) {
         if (error instanceof AgentExceptionWrapper.AgentException) {
            AgentExceptionWrapper.AgentException aExc = (AgentExceptionWrapper.AgentException) error;
            return createResponse(aExc.getMessageCode(), error.getMessage());
         } else if (error instanceof DeleteExceptionWrapper.DeleteException) {
            DeleteExceptionWrapper.DeleteException dExc = (DeleteExceptionWrapper.DeleteException) error;
            // The body is returned as is; CoverageIdResource puts there the full DeleteResponse
            // that lists the skipped entries.
            return dExc.getRepresentation();
         }
         // For any other exception, its message becomes the text, which may be null.
         return createResponse(UNEXPECTED_ERROR_NUMBER, error.getMessage());
      } else {
         return createResponse(UNEXPECTED_ERROR_NUMBER, status.getDescription());
      }
   }

   private static Representation createResponse(int code, String message) {
      return new JacksonRepresentation<ErrorResponse>(new ErrorResponse(code, message));
   }
}
