package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IAnnotation;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenvador.com.fasterxml.jackson.annotation.JsonIgnore;
import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.annotation.JsonPropertyOrder;
import zenvador.com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;

/**
 * Contains all relevant information regarding a particular method of a
 * class with *.class information.
 * 
 * contains the following information:
 * -name and descriptor as a String
 * -all executable lines
 * -constructor line
 * -bytecode attributes
 * -annotations
 */
@JsonPropertyOrder({"name", "desc", "attr", "cln", "lns", "annotations"})
public class MethodData implements IMethodData, Serializable {
  private static final long serialVersionUID = 1L;

  private String _name;
  private String _descriptor;

  private Set<BytecodeAttributes> _attr;
  // Hash set, so duplicates collapse and iteration order is unspecified.
  private Set<Integer> _executableLines = new HashSet<Integer>();
  
  private List<IAnnotation> _annotations = new ArrayList<>();

  private int _constructorLine = -1;

  public MethodData() {
    _name = null;
    _descriptor = null;
    _attr = null;
  }
  
  // Copies the given lines and annotations into this object's own collections.
  MethodData(String name, String descriptor, List<Integer> executableLines, Set<BytecodeAttributes> attrSet, int constructorLinr, List<IAnnotation> annotations) {
    _executableLines.addAll(executableLines);
    _constructorLine = constructorLinr;
    _name = name;
    _descriptor = descriptor;
    _attr = attrSet;
    
    _annotations.addAll(annotations);
  }
  
  @JsonProperty(value = "attr")
  public Set<BytecodeAttributes> getAttributes() {
    return _attr;
  }

  @JsonProperty(value = "annotations")
  public List<IAnnotation> getAnnotations() {
    return _annotations;
  }
  
  @JsonDeserialize(contentAs=AnnotationData.class)
  public void setAnnotations(List<IAnnotation> annotations) {
    _annotations = annotations;
  }
  
  @JsonProperty(value = "cln")
  public int getConstructorLine() {
    return _constructorLine;
  }
  
  /**
   * Adds the given lines to the executable lines of this method.
   */
  public void addExecutableLine(int... lines) {
    for (int line : lines) {
      _executableLines.add(line);
    }
  }
  @JsonProperty(value = "desc")
  public String getDescriptor() {
    return _descriptor;
  }

  // Returns the live set, so changes made through it affect this object. JSON uses the "lns"
  // string form instead.
  @JsonIgnore
  public Set<Integer> getExecutableLines() {
    return _executableLines;
  }
  /**
   * workaround to serialize {@link Set} of integers as human readable string
   * @return the lines joined by commas
   */
  @JsonProperty(value= "lns")
  public String getExecutableLinesAsString(){
    // Output follows HashSet iteration, not line order. Example: {7,3} may give "3,7" or "7,3",
    // and an empty set gives "".
    final StringBuilder sb = new StringBuilder();
    getExecutableLines().forEach((line)->{
      sb.append(line.toString()).append(",");
    });
    return sb.length() > 0 ? sb.substring(0,sb.length()-1) : sb.toString();
  }

  /**
   * workaround to deserialize {@link Set} of integers from human readable string
   * @param lines human readable form of text (that is ints splitted by commas)
   */
  @JsonProperty(value= "lns")
  public void setExecutableLinesAsString(String lines){
    // Adds to the current lines without clearing them. Tokens that fail to parse, including ones
    // with spaces, are logged and skipped.
    if(lines == null || lines.isEmpty()){
      return;
    }
    for(String token:lines.split(",")){
      try{
        _executableLines.add(Integer.parseInt(token));
      } catch (NumberFormatException nfe){
        RuntimeLogger.warn(nfe);
      }
    }
  }


  public String getName() {
    return _name;
  }

  // Any constructor line other than -1 counts, including 0.
  @JsonIgnore
  @Override
  public boolean isConstructor() {
    if (_constructorLine != -1) {
      return true;
    }
    return false;
  }

  // methods required for the Java serialization process
  private void readObject(ObjectInputStream ois) throws IOException,
          ClassNotFoundException {
    ois.defaultReadObject();
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
  }

  @JsonIgnore
  public void setExecutableLines(Set<Integer> lns) {
    _executableLines = lns;
  }

  @JsonProperty(value= "cln")
  public void setConstructorLine(int cln) {
    _constructorLine = cln;
  }

  public void setName(String name) {
    _name = name;
  }

  @JsonProperty(value = "desc")
  public void setDescriptor(String desc) {
    _descriptor = desc;
  }

  @JsonProperty(value= "attr")
  public void setAttributes(Set<BytecodeAttributes> bits) {
    _attr = bits;
  }
}
