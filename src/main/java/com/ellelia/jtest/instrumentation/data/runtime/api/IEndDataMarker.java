/*
 * End-of-data markers are handled as covered lines through this type.
 */
package com.ellelia.jtest.instrumentation.data.runtime.api;

public interface IEndDataMarker extends ICoveredLine {

}
