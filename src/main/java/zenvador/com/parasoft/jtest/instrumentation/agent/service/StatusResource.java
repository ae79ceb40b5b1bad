/*
 * Answers GET /status by passing the optional userId query value to _core.getStatus and returning
 * the result as JSON.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Get;

/**
 * Handles status requests. Supports GET method. 
 */
public class StatusResource extends AbstractServiceResource {
    public static final String USER_ID_PARAM = "userId";

    public static final String URL = "/status";

    @Get
    public Representation status() {
        // An absent userId gives null, which is handed to the core as is.
        String sUserId = getQueryValue(USER_ID_PARAM);

        return new JacksonRepresentation<>(_core.getStatus(sUserId));
    }
}
