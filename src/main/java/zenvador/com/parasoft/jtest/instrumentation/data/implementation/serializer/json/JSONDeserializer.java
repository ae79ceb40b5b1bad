/*
 * Reads a whole JSON file as one array of a caller-given element type through Jackson; the
 * constructor only stores the file, init and finish do no work, and the untyped read always
 * throws.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.json;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.IDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * 反序列化 JSON 格式. <p>
 *
 * 在入参中，我们保存要读取的文件. <p>
 *
 * 不带类型参数的 read() 不被支持. <p>
 */
public class JSONDeserializer implements IDeserializer {
  private final File input;

  public JSONDeserializer(File input) {
    this.input = input;
  }

  @Override
  public void finish() {
    // do nothing
  }

  @Override
  public boolean init() {
    return true;
  }

  @Override
  public Serializable read() {
    // 不支持
    throw new RuntimeException("Invalid usage of this deserializer, specify the class to read");
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T[] read(Class<T> clazzName) {
    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());

    try {
      // Builds an empty array of the element class only to get its array Class (Foo.class becomes
      // Foo[].class), so Jackson binds the top-level JSON array directly; on I/O failure the
      // caller gets null.
      return (T[]) objectMapper.readValue(input, Array.newInstance(clazzName, 0).getClass());
    }

    catch (IOException e) {
      RuntimeLogger.error(e);
      return null;
    }
  }
}
