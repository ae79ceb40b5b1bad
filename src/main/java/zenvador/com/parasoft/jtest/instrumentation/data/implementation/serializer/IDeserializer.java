/*
 * Reading side of a storage format: call init first, then read objects as a typed array, then
 * finish.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer;

import java.io.Serializable;

public interface IDeserializer {
  boolean init();
  void finish();
  /**
   * Deprecated; use {@link #read(Class)} instead.
   */
  @Deprecated
  Serializable read();
  
  <T> T[] read(Class<T> clazz);
}
