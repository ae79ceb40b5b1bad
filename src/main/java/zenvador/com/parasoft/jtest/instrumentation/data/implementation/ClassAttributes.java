/*
 * Immutable holder for six raw values that ClassData's constructor consumes. The access flags
 * become a set of bytecode attributes, the int id is rehashed with the highest executable line,
 * and the debug information string goes to the Kotlin line filter.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;

public class ClassAttributes implements IClassAttributes {

    private final int _accessFlags;
    private final int _classId;
    private final String _sClassName;
    private final String _sEnclosingMethod;
    private final String _sSourceFile;
    private final String _sDebugInfo;

    /**
     * Package-private, so code outside this package builds instances through
     * DataFactory.createAttributes.
     */
    ClassAttributes(int accessFlags, int classId, String sClassName, String sEnclosingMethod, String sSourceFile, String sDebugInfo) {
        this._accessFlags = accessFlags;
        this._classId = classId;
        this._sClassName = sClassName;
        this._sEnclosingMethod = sEnclosingMethod;
        this._sSourceFile = sSourceFile;
        this._sDebugInfo = sDebugInfo;
    }

    @Override
    public int getAccessFlags() {
        return _accessFlags;

    }

    @Override
    public int getClassId() {
        return _classId;
    }

    @Override
    public String getClassName() {
        return _sClassName;
    }

    @Override
    public String getEnclosingMethod() {
        return _sEnclosingMethod;
    }

    @Override
    public String getSourceFile() {
        return _sSourceFile;
    }

    @Override
    public String getDebugInformation() {
        return _sDebugInfo;
    }

}
