/*
 * Reads back the comma-terminated layout written by the matching serializer: a header object
 * followed by pretty-printed objects that each end with a comma. The text loses its header and its
 * last comma, is wrapped in brackets, and is parsed by Jackson as an array of the requested class.
 * The untyped read always throws, and an I/O error yields null.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.pjson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.file.Files;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.IDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * 反序列化 PJSON 格式. <p>
 *
 * 在入参中，我们保存要读取的文件. <p>
 *
 * 不带类型参数的 read() 不被支持. <p>
 */
public class PJSONDeserializer implements IDeserializer {
  private final File input;

  public PJSONDeserializer(File input) {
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
      StringBuilder sb = new StringBuilder();
      sb.append("[");

      String fileContent = new String(Files.readAllBytes(input.toPath()));
      // 去掉头部 {"serializer":...,"version":...}, 的内容
      fileContent = fileContent.substring(fileContent.indexOf("},") + 2);

      // 从最后一个逗号起，去掉末尾的全部内容
      int commaIndex = 0;
      // Scans backward for the last comma; for {"a":1},{"b":2}, the cut keeps {"a":1},{"b":2}, so
      // the parsed text is [{"a":1},{"b":2}]. With no comma, commaIndex stays 0 and the text
      // becomes [].
      for (int i = fileContent.length() - 1; i > 0; i--) {
        if (fileContent.charAt(i) == ',') {
          commaIndex = i;
          break;
        }
      }
      sb.append(fileContent.substring(0, commaIndex));

      sb.append("]");
      return (T[]) objectMapper.readValue(sb.toString(), Array.newInstance(clazzName, 0).getClass());
    }

    catch (IOException e) {
      RuntimeLogger.error(e);
      return null;
    }
  }
}
