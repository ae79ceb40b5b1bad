/*
 * Serves the session endpoint. A GET takes the user id from the userId query value and a POST
 * takes it from a JSON body; both hand it to execute, which reads the command path segment and
 * starts or stops a session through _core. The resulting Status is returned as JSON. Bad JSON or a
 * command other than start or stop raises IncorrectRequest carrying the original request
 * reference.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.util.Map;

import zenvador.com.fasterxml.jackson.core.JsonProcessingException;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.AgentExceptionWrapper;
import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.IncorrectRequest;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.data.Status;
import zenvador.com.parasoft.jtest.instrumentation.agent.service.tools.IServiceConsts;
import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Get;
import zenvador.org.restlet.resource.Post;

/**
 * Handles session commands requests (start, stop). Supports GET and POST methods.
 */
public class SessionResource extends AbstractServiceResource {
    public static final String COMMAND_PARAM = "command";
    public static final String USER_ID_PARAM = "userId";
    
    /**
     * The {command} placeholder arrives as a request attribute under COMMAND_PARAM, which execute
     * reads; for example, /session/start yields "start".
     */
    public static final String URL = "/session/{" + COMMAND_PARAM + "}";
    
    @Override
    @Get
    public JacksonRepresentation<Status> get() throws AgentExceptionWrapper {
        // A missing userId query value gives null, which is passed on to the core unchanged.
        String sUserId = getQueryValue(USER_ID_PARAM);

        return new JacksonRepresentation<>(execute(sUserId));
    }

    @Post("json")
    public Representation post(String json) throws AgentExceptionWrapper {
        try {
            String userId = null;
            if (json != null) { // Parses the JSON only if a body is present.
                // The body is read as a flat map, and a body without userId leaves userId null. A
                // body that is not valid JSON throws JsonProcessingException, which is caught
                // below.
                Map<String, String> map = new ObjectMapper().readValue(json, Map.class);
                userId = map.getOrDefault(USER_ID_PARAM, null);
            }

            return new JacksonRepresentation<>(execute(userId));
        } catch (JsonProcessingException jsonException) {
            throw new IncorrectRequest(getRequest().getOriginalRef().toString());
        }

    }
    
    private Status execute(String userId) throws AgentExceptionWrapper {
        // The command comes from the URL template rather than the body or query, so GET and POST
        // dispatch the same way.
        String command = (String) this.getRequest().getAttributes().get(COMMAND_PARAM);
        
        if (IServiceConsts.COMMAND_START.equals(command)) {
            return _core.startSession(userId);
        } else if (IServiceConsts.COMMAND_STOP.equals(command)) {
            return _core.stopSession(userId);
        } else {
            throw new IncorrectRequest(getRequest().getOriginalRef().toString());
        }
    }    
}
