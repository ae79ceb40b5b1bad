/*
 * Turns instrumented ASM class trees back into bytecode and can dump class bytes as readable text
 * for debugging. produceBytecode serializes a ClassNode through a ClassWriter that recomputes
 * either stack map frames or only max stack and locals. The dump methods parse the bytes with a
 * ClassReader and stream them through a TraceClassVisitor into an .asm file. That file sits under
 * a directory taken from a system property.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassVisitor;
import zenvador.org.objectweb.asm.ClassWriter;
import zenvador.org.objectweb.asm.tree.ClassNode;
import zenvador.org.objectweb.asm.util.Printer;
import zenvador.org.objectweb.asm.util.Textifier;
import zenvador.org.objectweb.asm.util.TraceClassVisitor;
import zenvador.org.objectweb.asm.util.TraceMethodVisitor;

public class InstrumentatorHelper {

    private InstrumentatorHelper(){
    }

    /**
     * Produce bytecode for instrumented class/method.
     * @param classNode - class to write
     * @param computeFrames - whether stack map frames should be computed
     * @return bytecode of the class
     */
    public static byte[] produceBytecode(ClassNode classNode, boolean computeFrames) {
        ClassWriter cw;
        // COMPUTE_FRAMES also computes max stack and locals, and may load classes to find common
        // superclasses when frames merge.
        if (computeFrames) {
            cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        } else {
            // COMPUTE_MAXS keeps any frames already in the tree and only recomputes stack and
            // local sizes.
            cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        }
        classNode.accept(cw);
        return cw.toByteArray();
    }

    public static byte[] produceBytecode(ClassNode classNode) {
        // Frames are never computed here; callers with classes that need new frames must pass true
        // to the two-argument form.
        return produceBytecode(classNode, false);
    }

    public static void printInstrumentedCode(byte[] transformedClass, String className) {
        // Dumps go to the instrumented_classes subfolder, e.g. class Foo lands in <debug
        // dir>/instrumented_classes/Foo.asm.
        printPrettyCode(transformedClass, className, "instrumented_classes");
    }

    /**
     * Special method to print code into a file for easy analyze
     * @param byteCode - bytecode to print
     * @param className - name of class
     * @param destFolder - name of parent folder
     */
    public static void printPrettyCode(byte[] byteCode, String className, String destFolder) {
        PrintWriter writer = null;
        try {
            // If the property is unset, tmpDir is null and string concatenation yields a path
            // starting with null/, relative to the working directory.
            String tmpDir = System.getProperty("_extra_debug_dir_");
            File file = new File(tmpDir + "/" + destFolder + "/" + className + ".asm");
            File parentDir = file.getParentFile();
            // The mkdirs result is ignored; if the folder cannot be made, opening the PrintWriter
            // throws FileNotFoundException below.
            parentDir.mkdirs();
            writer = new PrintWriter(file);
            ClassVisitor traceClassVisitor = new TraceClassVisitor(writer);
            ClassReader cr = new ClassReader(byteCode);
            cr.accept(traceClassVisitor, 0);
            RuntimeLogger.debug("Class dumped to:" + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            // Only failure to open the file is caught and logged, so a failed dump does not stop
            // the caller.
            RuntimeLogger.warn(e);
        } finally {
            // writer is still null here if opening the file failed.
            Helper.close(writer);
        }
    }

    private static Printer printer;
    private static TraceMethodVisitor traceMV;

    static {
        printer = new Textifier();
        traceMV = new TraceMethodVisitor(printer);
    }
}
