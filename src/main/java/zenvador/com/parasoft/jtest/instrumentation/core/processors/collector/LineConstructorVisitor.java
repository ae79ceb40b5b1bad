/*
 * A method visitor for constructors. It always remembers the first line number it sees. It
 * collects the full line list only when skipping is off. The method record is built with that
 * first line, so a constructor's starting line is known even when JaCoCo supplies its lines.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;
import com.ellelia.jtest.instrumentation.data.implementation.DataFactory;

import java.util.List;
import java.util.Set;

import zenvador.org.objectweb.asm.Label;
import zenvador.org.objectweb.asm.MethodVisitor;

class LineConstructorVisitor extends AbstractMethodVisitor {
    private final boolean _skipLinesCollecting;
    /**
     * -1 means no line number has been seen yet, for example when the class has no debug line
     * table.
     */
    private int _firstLine = -1;

    LineConstructorVisitor(int api,
                           MethodVisitor mv,
                           List< IMethodData > methods,
                           String sMethodName,
                           String sMethodDescriptor,
                           Set<BytecodeAttributes> attributes,
                           boolean skipLinesCollecting) {
        super( api, mv, methods, sMethodName, sMethodDescriptor, attributes );
        this._skipLinesCollecting = skipLinesCollecting;
    }

    @Override
    public void visitLineNumber( int line, Label start ) {
        // This runs before the skip check, so the first line is captured in both modes.
        if (this._firstLine == -1) {
            this._firstLine = line;
        }
        if (!this._skipLinesCollecting) {
            // The base class adds the line only here, so in skip mode the list given to build
            // stays empty.
            super.visitLineNumber(line, start);
        }
    }

    @Override
    IMethodData build( List< Integer > lines ) {
        return DataFactory.createDataFor( _sMethodName, _sMethodDescriptor, lines, _attributes, this._firstLine );
    }
}
