/*
 * Holds what is recorded about one class: its id, name, source file, checksum, enclosing method,
 * bytecode attributes, inner classes, methods and annotations. The package-private constructor
 * derives the attributes from the access flags and the id from the class hash and the highest
 * executable line, then passes the lines to KotlinUtil for filtering. Jackson rebuilds instances
 * from JSON through the no-argument constructor and the setters, using the short keys listed in
 * the property order.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IAnnotation;
import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenvador.com.fasterxml.jackson.annotation.JsonIgnore;
import zenvador.com.fasterxml.jackson.annotation.JsonProperty;
import zenvador.com.fasterxml.jackson.annotation.JsonPropertyOrder;
import zenvador.com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import zenvador.com.parasoft.jtest.instrumentation.data.util.FlagsUtil;
import zenvador.com.parasoft.jtest.instrumentation.data.util.KotlinUtil;
import zenvador.com.parasoft.jtest.instrumentation.util.Helper;

/**
 * Fixes the key order of written JSON; the "methods" key comes from the bean name of getMethods,
 * which has no JsonProperty.
 */
@JsonPropertyOrder( value = { "id", "name", "src", "crc", "encMet", "inClass", "attr", "methods", "annotations" } )
public class ClassData implements IClassData, Serializable {

    private static final long serialVersionUID = 1L;

    private List<IAnnotation> _annotations;
    private List<IMethodData> _methods = null;
    private Set<BytecodeAttributes> _bytecodeAttributes = null;
    private List<String> _innerClasses = null;
    private String _sClassName = null;
    private long _classId = -1;
    // Has no initializer: the no-argument constructor sets it to -1, while the data constructor
    // leaves it at 0 until setCRC is called.
    private long _crc;
    private String _sEnclosingMethod = null;
    private String _sSourceFile = null;

    public ClassData() {
        _crc = -1;
    }

    // Requires a non-null methods list, since findMaxLine iterates it, and a non-null
    // classAttributes.
    ClassData( IClassAttributes classAttributes,
               List<IMethodData> methods,
               List<String> innerClasses,
               List<IAnnotation> annotations) {
        this._methods = methods;
        this._innerClasses = innerClasses;
        this._bytecodeAttributes = FlagsUtil.getAttributes( classAttributes.getAccessFlags());
        this._classId = rehashClassId( classAttributes.getClassId(), findMaxLine( methods));
        this._sClassName = classAttributes.getClassName();
        this._sEnclosingMethod = classAttributes.getEnclosingMethod();
        this._sSourceFile = classAttributes.getSourceFile();
        this._annotations = annotations;
        // Runs after the id is computed, so the id reflects the lines as they were before anything
        // this call changes.
        KotlinUtil.filterOutGeneratedLines( _annotations, _methods, classAttributes.getDebugInformation());
    }

    /**
     * Re-hashes the classId by taking the maximum line number into account.
     * It will be different for versions of class when the maximum line numbers are different. 
     */
    public static int rehashClassId( int classNameHash, int maxLineNumber) {
        final int PNUM1 = 1487228149;
        return PNUM1 * classNameHash + maxLineNumber;
    }

    @JsonIgnore
    public int getMaxLine() {
        // Recomputes from the current methods, so after filtering or setMethods it can differ from
        // the line that was used when the id was hashed.
        return findMaxLine( _methods);
    }

    /*
     * Returns 0 when no method has executable lines.
     */
    private static int findMaxLine( List<IMethodData> methods) {
        int max = 0;
        for( IMethodData method : methods) {
            for( Integer executableLine : method.getExecutableLines()) {
                max = Math.max( executableLine, max);
            }
        }
        return max;
    }

    @Override
    @JsonProperty( "attr")
    public Set<BytecodeAttributes> getBytecodeAttributes() {
        return _bytecodeAttributes;
    }

    @JsonProperty( "attr")
    public void setBytecodeAttributes(Set<BytecodeAttributes> bytecodeAttributes) {
        this._bytecodeAttributes = bytecodeAttributes;
    }

    @Override
    @JsonProperty( "id")
    public long getClassId() {
        return _classId;
    }

    @Override
    @JsonProperty( "name")
    public String getClassName() {
        return _sClassName;
    }

    @JsonProperty( "name")
    public void setClassName(String className) {
        _sClassName = className;
    }

    @Override
    @JsonProperty( "encMet")
    public String getEnclosingMethod() {
        return _sEnclosingMethod;
    }

    @JsonProperty( "encMet")
    public void setEnclosingMethod(String enclosingMethod) {
        this._sEnclosingMethod = enclosingMethod;
    }

    @Override
    @JsonProperty( "annotations")
    public List<IAnnotation> getAnnotations() {
        return _annotations;
    }

    // The JSON key "annotations" comes from the getter's JsonProperty; contentAs builds an
    // AnnotationData for each element, because the list holds interfaces.
    @JsonDeserialize( contentAs = AnnotationData.class)
    public void setAnnotations(List<IAnnotation> annotations) {
        this._annotations = annotations;
    }

    @Override
    @JsonProperty( "inClass")
    public List<String> getInnerClasses() {
        return _innerClasses;
    }

    @JsonProperty( "inClass")
    public void setInnerClasses(List<String> innerClasses) {
        _innerClasses = innerClasses;
    }

    @Override
    public List<IMethodData> getMethods() {
        return _methods;
    }

    // Each element is deserialized as a MethodData, because the declared element type is an
    // interface.
    @JsonDeserialize( contentAs = MethodData.class)
    public void setMethods(List<IMethodData> methods) {
        _methods = methods;
    }

    @Override
    @JsonProperty( "src")
    public String getSourceFileName() {
        return _sSourceFile;
    }

    @JsonProperty( "src")
    public void setSourceFileName(String fileName) {
        _sSourceFile = fileName;
    }

    @JsonProperty( "id")
    public void setClassId(long classId) {
        this._classId = classId;
    }

    @Override
    @JsonProperty( "crc")
    public long getCRC() {
        return _crc;
    }

    @JsonProperty( "crc")
    public void setCRC(long crc64) {
        _crc = crc64;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The name line is omitted when the name is null; inner classes print one per line, and a
        // null or empty list prints "No inner classes".
        if( _sClassName != null) {
            builder.append( "Class name : " + _sClassName).append( Helper.LINE_SEPARATOR);
        }
        List<String> innerClasses = getInnerClasses();
        if( innerClasses != null && innerClasses.size() != 0) {
            builder.append( "Inner Classes: ").append( Helper.LINE_SEPARATOR);
            for( String s : innerClasses) {
                builder.append( s).append( Helper.LINE_SEPARATOR);
            }
        } 
        else {
            builder.append( "No inner classes").append( Helper.LINE_SEPARATOR);
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if( this == o) return true;
        if( o == null || getClass() != o.getClass()) return false;
        ClassData classData = (ClassData)o;
        // Compares every field except _crc and _annotations, so two instances that differ only in
        // checksum or annotations are equal.
        return _classId == classData._classId &&
               Objects.equals( _methods, classData._methods) &&
               Objects.equals( _bytecodeAttributes, classData._bytecodeAttributes) &&
               Objects.equals( _innerClasses, classData._innerClasses) &&
               Objects.equals( _sClassName, classData._sClassName) &&
               Objects.equals( _sEnclosingMethod, classData._sEnclosingMethod) &&
               Objects.equals( _sSourceFile, classData._sSourceFile);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects keep equal hashes.
        return Objects.hash( _methods, _bytecodeAttributes, _innerClasses, _sClassName, _classId, _sEnclosingMethod, _sSourceFile);
    }

    private void readObject( ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    // Default serialization writes every non-transient field, so the lists and set must hold
    // serializable objects at runtime or writing fails with NotSerializableException.
    private void writeObject( ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

}
