/*
 * Writing side of a storage format: init, write objects, flush, finish.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer;

import java.io.Serializable;

public interface ISerializer {

  boolean init();
  void write(Serializable object);
  void finish();
  void flush();
}
