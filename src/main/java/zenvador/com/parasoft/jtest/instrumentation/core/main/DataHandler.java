/*
 * Static helpers for the instrumentators: finishing a writer that may be null, deriving an int id
 * from a file path, and checking bytecode with ASM.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.main;

import com.ellelia.jtest.instrumentation.data.api.IWriter;

import java.io.File;

import zenvador.org.objectweb.asm.ClassReader;
import zenvador.org.objectweb.asm.ClassWriter;
import zenvador.org.objectweb.asm.util.CheckClassAdapter;

public class DataHandler {

    static void finish(final IWriter writer) {
        if (writer != null) {
            writer.finish();
        }
    }

    static int getFileHashCode(final File file) {
        return file.getAbsolutePath().hashCode();
    }

    /**
     * Never returns false. Bad bytecode shows up as an exception from ClassReader or
     * CheckClassAdapter, which callers catch.
     */
    public static boolean verifyBytecode(byte[] abClazz) {
        final ClassReader reader = new ClassReader(abClazz);
        reader.accept(new CheckClassAdapter(new ClassWriter(0)), 0);
        return true;
    }
}
