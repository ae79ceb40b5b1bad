/*
 * An ASM method visitor base that records each line number it is handed while a method is read. At
 * visitEnd it asks a subclass to turn those lines into an IMethodData and appends that to a list
 * shared with the class visitor that created it. Lines are kept in the order ASM reports them,
 * duplicates included.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;

abstract class AbstractMethodVisitor extends MethodVisitor {
    /**
     * Filled by visitLineNumber and passed whole to build once the method has been fully visited.
     */
    private final List< Integer > _lines = new ArrayList<>();
    private final List<IMethodData> _methods;
    protected final String _sMethodName;
    protected final String _sMethodDescriptor;
    protected Set<BytecodeAttributes> _attributes;

    AbstractMethodVisitor(int api,
                          MethodVisitor mv,
                          List< IMethodData > methods,
                          String sMethodName,
                          String sMethodDescriptor,
                          Set<BytecodeAttributes> attributes ) {
        super( api, mv );
        _sMethodName       = sMethodName;
        _sMethodDescriptor = sMethodDescriptor;
        _methods           = methods;
        _attributes        = attributes;
    }

    @Override
    public void visitEnd() {
        // The method is added only when ASM reaches the end of the method, so the shared list
        // follows the order in which method visits finish.
        _methods.add( build( _lines ) );
        super.visitEnd();
    }

    @Override
    public void visitLineNumber( int line,
                                 Label start ) {
        _lines.add( line );
        super.visitLineNumber( line, start );
    }

    /**
     * Subclasses choose how the collected lines and their own state become the method record.
     */
    abstract IMethodData build( List< Integer > lines );
}
