/*
 * Maps a file name or a format name to one of three storage formats and builds the matching reader
 * or writer. Reading takes the format from the input file's extension, while writing takes it from
 * the caller. A name or extension that matches no format falls back to JSON.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer;

import java.io.File;

import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.java.JavaDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.java.JavaSerializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.json.JSONDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.json.JSONSerializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.pjson.PJSONDeserializer;
import zenvador.com.parasoft.jtest.instrumentation.data.implementation.serializer.pjson.PJSONSerializer;

public class SerializersFactory {
  
  public static enum SERIALIZER {
    JAVA(".data"),
    JSON(".json"),
    PJSON(".pjson");

    private SERIALIZER(String extension){
      this.extension = extension;
    }
    public final String extension;

    // default serializer
    public static SERIALIZER getDefault() {
      return JSON;
    }
    
    public static SERIALIZER findByExtension(String fileName){
      // For example, "methods.pjson12" becomes "methods.pjson" and matches PJSON. "methods.txt"
      // matches no extension and yields JSON.
      final String filenameToCheck = fileName.replaceAll("[0-9]*$", ""); // strip trailing digits appended after the extension
      for(final SERIALIZER serializer : SERIALIZER.values()){
        if(filenameToCheck.endsWith(serializer.extension)){
          return serializer;
        }
      }
      return getDefault();
    }
    
    /**
     * The match ignores case, so "pjson" and "Pjson" both give PJSON. A null or unknown name
     * matches nothing and gives JSON.
     */
    public static SERIALIZER findBySerializerName(String name){
      for(final SERIALIZER serializer: SERIALIZER.values()){
        if(serializer.name().equalsIgnoreCase(name)){
          return serializer;
        }
      }
      return getDefault();
    }
  }
  
  /**
   * The format comes only from the file name, so a file without a known extension is read as JSON.
   */
  public static IDeserializer createDeserializer(File inputPath, String[] serializeIDs, int serializeVersion){
    final SERIALIZER serializer = SERIALIZER.findByExtension(inputPath.getName());
    
    switch(serializer){
      case JAVA: return new JavaDeserializer(inputPath);
      case JSON: return new JSONDeserializer(inputPath);
      case PJSON: return new PJSONDeserializer(inputPath);
      // This branch is reached only if a constant is added to SERIALIZER without a matching case
      // here.
      default: throw new IllegalArgumentException("Unknown type: " + serializer);
    }
  }
  
  /**
   * Only the PJSON writer receives the ID and version; the other writers get just the path.
   */
  public static ISerializer createSerializer(SERIALIZER serializer, File outputPath, String serializeID, int serializeVersion){
    switch(serializer){
      case JAVA: return new JavaSerializer(outputPath);
      case JSON: return new JSONSerializer(outputPath);
      case PJSON: return new PJSONSerializer(outputPath, serializeID,serializeVersion);
      default: throw new IllegalArgumentException("Unknown type: " + serializer);
    }
  }
  
  
  
}
