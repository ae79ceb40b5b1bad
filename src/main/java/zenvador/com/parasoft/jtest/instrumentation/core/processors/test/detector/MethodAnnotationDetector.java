/*
 * Parses class bytes into an ASM tree and reports whether any method, or the class itself, carries
 * one of a given set of annotations. Only runtime-visible annotations are examined, and each is
 * matched by its exact JVM type descriptor string.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.processors.test.detector;

import java.util.List;
import java.util.Set;

import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.tree.AnnotationNode;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.tree.MethodNode;

public class MethodAnnotationDetector {

    static boolean detectAnnotationsInClass(byte[] abClazz, Set<String> annotations) {
        final ClassReader cr = new ClassReader(abClazz);
        final ClassNode classNode = new ClassNode();
        // Flags 0 requests a full parse, so method annotations are filled in on the tree.
        cr.accept(classNode, 0);

        final List<MethodNode> methods = classNode.methods;
        // Methods are scanned first and the first match returns; class-level annotations are
        // checked only when no method matches.
        for (MethodNode method: methods) {
            if (isAnnotationPresent(method, annotations)) {
                return true;
            }
        }

        List<AnnotationNode> visibleAnnotations = classNode.visibleAnnotations;
        // ASM leaves this list null rather than empty when there are no visible annotations.
        if (visibleAnnotations == null) {
            return false;
        }

        for (AnnotationNode visibleAnnotation: visibleAnnotations) {
            if (annotations.contains(visibleAnnotation.desc)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnnotationPresent(MethodNode methodNode, Set<String> annotations) {
        List<AnnotationNode> visibleAnnotations = methodNode.visibleAnnotations;
        // Null means the method has no runtime-visible annotations.
        if (visibleAnnotations == null) {
            return false;
        }
        for (AnnotationNode annotationNode: visibleAnnotations) {
            if (annotations.contains(annotationNode.desc)) {
                return true;
            }
        }
        return false;
    }
}
