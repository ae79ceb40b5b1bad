/*
 * Stateless marker type; getEndStreamMarkerInstance returns a new instance on every call, not a
 * shared one.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IEndStreamMarker;

public final class EndStreamMarker implements IEndStreamMarker {

    private static final long serialVersionUID = 1L;

    public static IEndStreamMarker getEndStreamMarkerInstance() {
        return new EndStreamMarker();
    }
}
