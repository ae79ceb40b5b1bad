/*
 * Package-private contract for taking and discarding collected coverage maps.
 */
package zenvador.com.parasoft.jtest.runtime;

import java.util.Map;

interface ITracer {
    Map[] dumpCoverage();
    void purge();
}
