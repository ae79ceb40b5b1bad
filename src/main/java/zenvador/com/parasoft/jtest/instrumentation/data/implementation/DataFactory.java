/*
 * Static entry points that return interface types instead of exposing constructors, two of which
 * (ClassAttributes, ClassData) are package-private. A caller builds an IClassAttributes with
 * createAttributes and passes it, together with method data from the second overload, into the
 * class-level createDataFor.
 */
package zenvador.com.parasoft.jtest.instrumentation.data.implementation;

import com.ellelia.jtest.instrumentation.data.api.BytecodeAttributes;
import com.ellelia.jtest.instrumentation.data.api.IAnnotation;
import com.ellelia.jtest.instrumentation.data.api.IClassAttributes;
import com.ellelia.jtest.instrumentation.data.api.IClassData;
import com.ellelia.jtest.instrumentation.data.api.IMethodData;

import java.util.List;
import java.util.Set;

public class DataFactory {

    public static IClassAttributes createAttributes(int accessFlags, int classId, String sClassName, String sEnclosingMethod, String sSourceFile, String sDebugInfo) {
        return new ClassAttributes( accessFlags, classId, sClassName, sEnclosingMethod, sSourceFile, sDebugInfo);
    }

    public static IClassData createDataFor(IClassAttributes attributes, List<IMethodData> methods, List<String> innerClasses, List<IAnnotation> annotations) {
        return new ClassData( attributes, methods, innerClasses, annotations);
    }

    /**
     * Overload for a single method; only its parameter list separates it from the class overload.
     */
    public static IMethodData createDataFor(String sMethodName, String sMethodDescriptor, List<Integer> lines, Set<BytecodeAttributes> attributes, int constructorLine, List<IAnnotation> annotations) {
        return new MethodData( sMethodName, sMethodDescriptor, lines, attributes, constructorLine, annotations);
    }
}
