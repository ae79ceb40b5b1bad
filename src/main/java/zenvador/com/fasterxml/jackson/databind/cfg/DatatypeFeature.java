/*
 * Extends JacksonFeature with an integer index that each implementation must report.
 */
package zenvador.com.fasterxml.jackson.databind.cfg;

import zenvador.com.fasterxml.jackson.core.util.JacksonFeature;

public interface DatatypeFeature extends JacksonFeature {
  int featureIndex();
}
