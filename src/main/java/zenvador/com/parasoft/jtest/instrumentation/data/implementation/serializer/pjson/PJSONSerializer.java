/*
 * Appends objects to a file as pretty-printed JSON texts, each followed by a comma. A one-line
 * header object with the serializer id and version is written only when the file is missing or
 * empty. The writer opens in append mode, so repeated runs keep adding to the same file after that
 * single header. init must run before write, flush or finish, because it creates the mapper and
 * the writer those methods use; a failed open returns false and leaves fileWriter null.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.pjson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.core.JsonProcessingException;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.ISerializer;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * 序列化成 PJSON (parasoft json) 格式. <p>
 *
 * 在新文件的头部写入 serializeID 和 serializeVersion <br>
 *
 * 与 JSONSerializer 不同， PJSONSerializer 并不写入 [] ，每个对象后跟一个逗号 <br>
 */
public class PJSONSerializer implements ISerializer {
  private final File _output;
  FileWriter      fileWriter;
  private ObjectMapper mapper;

  public PJSONSerializer(File output, String serializeID, int serializeVersion) {
    _output = output;

    // 判断文件是否存在，如果存在，我们不在头部写入序列化信息
    boolean exists = Files.exists(output.toPath()) && output.length() > 0;
    if (!exists) {
      // For id "x" and version 2 the header is {"serializer":"x","version":2}, followed by a line
      // separator. Its "}," ending is the marker the deserializer cuts after.
      String header = new StringBuilder().append("{\"serializer\":\"").append(serializeID).append("\",\"version\":").append(
          serializeVersion).append("},").append(System.lineSeparator()).toString();

      try {
        Files.write(output.toPath(), header.getBytes(StandardCharsets.UTF_8));
      }

      catch (IOException e) {
        RuntimeLogger.warn(e);
      }
    }
  }

  @Override
  public void finish() {
    try {
      fileWriter.close();
    }

    catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

  @Override
  public void flush() {
    try {
      fileWriter.flush();
    }

    catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

  @Override
  public boolean init() {
    mapper = new ObjectMapper(new JsonFactory());

    boolean ret = true;
    try {
      fileWriter = new FileWriter(_output, true);
    }

    catch (IOException e) {
      RuntimeLogger.warn(e);
      ret = false;
    }
    return ret;
  }

  @Override
  public void write(Serializable object) {
    try {
      String jsonString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
      fileWriter.write(jsonString);
      // Every object gets a trailing comma, the last one included; the reader strips that final
      // comma when it rebuilds the array.
      fileWriter.write(",");
    }

    catch (JsonProcessingException e) {
      RuntimeLogger.warn(e);
    }

    catch (IOException e) {
      RuntimeLogger.warn(e);
    }
  }
}
