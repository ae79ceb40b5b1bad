/*
 * Streams objects to a file as one pretty-printed JSON array through a Jackson SequenceWriter.
 * init must run first: it truncates the file, opens the writer and returns false on I/O failure,
 * leaving seqWriter null for the other methods. Each write call adds one array element, flush
 * pushes buffered text to the file, and finish closes the writer, which writes the closing
 * bracket.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.json;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;

import zenvador.com.fasterxml.jackson.core.JsonFactory;
import zenvador.com.fasterxml.jackson.core.JsonGenerator;
import zenvador.com.fasterxml.jackson.databind.ObjectMapper;
import zenvador.com.fasterxml.jackson.databind.SequenceWriter;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.ISerializer;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * 序列化成 JSON 格式. <p>
 *
 * 通过 Jackson 的 SequenceWriter 对数据进行序列化 <p>
 */
public class JSONSerializer implements ISerializer {
  private final File _output;
  private SequenceWriter seqWriter;

  public JSONSerializer(File output) {
    this._output = output;
  }

  @Override
  public void finish() {
    try {
      seqWriter.close();
    }

    catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

  @Override
  public void flush() {
    try {
      seqWriter.flush();
    }

    catch (IOException e) {
      RuntimeLogger.error(e);
    }
  }

  @Override
  public boolean init() {
    // 关闭时不自动补全未结束的 JSON 内容
    ObjectMapper mapper = new ObjectMapper(new JsonFactory()).configure(
        JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT, false);

    try {
      // 覆盖写入输出文件，不追加到上次运行的 JSON 数组之后
      FileWriter fileWriter = new FileWriter(this._output);
      // writeValuesAsArray writes the opening bracket at once, so the file holds a complete array
      // only after finish has closed this writer.
      seqWriter = mapper.writerWithDefaultPrettyPrinter().writeValuesAsArray(fileWriter);
      return true;
    }

    catch (IOException e) {
      RuntimeLogger.warn(e);
    }

    return false;
  }

  @Override
  public void write(Serializable object) {
    try {
      seqWriter.write(object);
    }

    catch (IOException e) {
      RuntimeLogger.warn(e);
    }
  }
}
