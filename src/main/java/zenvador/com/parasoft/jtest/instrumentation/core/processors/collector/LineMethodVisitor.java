/*
 * A method visitor for ordinary methods. It builds the record from the collected lines and passes
 * -1 as the first line, because only constructors track a starting line.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.collector;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;
import com.ellelia.jtest.instrumentation.data.implementation.DataFactory;

import java.util.List;
import java.util.Set;

import zenvador.org.objectweb.asm.MethodVisitor;

class LineMethodVisitor extends AbstractMethodVisitor {
    LineMethodVisitor(int api,
                      MethodVisitor mv,
                      List< IMethodData > methods,
                      String sMethodName,
                      String sMethodDescriptor,
                      Set<BytecodeAttributes> attributes ) {
        super( api, mv, methods, sMethodName, sMethodDescriptor, attributes );
    }

    @Override
    IMethodData build( List< Integer > lines ) {
        return DataFactory.createDataFor(
            _sMethodName, _sMethodDescriptor, lines, _attributes, -1 );
    }
}
