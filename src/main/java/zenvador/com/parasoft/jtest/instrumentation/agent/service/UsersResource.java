/*
 * Answers GET /users with the original user names held by the tracer daemon. The names are copied
 * from its set into a string array and serialized as a JSON array.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.util.Set;

import zenvador.com.parasoft.jtest.runtime.TracerUtil;
import zenvador.org.restlet.ext.jackson.JacksonRepresentation;
import zenvador.org.restlet.representation.Representation;
import zenvador.org.restlet.resource.Get;

/**
 * Handles users requests. Supports GET method. 
 */
public class UsersResource extends AbstractServiceResource {
    public static final String URL = "/users";

    @Get
    public Representation users() {
        Set<String> originalUsers = TracerUtil.getTracerDaemon().getOriginalUsers();
        // The array order follows the set's iteration order, which this code does not fix.
        String[] strings = originalUsers.toArray(new String[originalUsers.size()]);
        return new JacksonRepresentation<>(strings);
    }
}
