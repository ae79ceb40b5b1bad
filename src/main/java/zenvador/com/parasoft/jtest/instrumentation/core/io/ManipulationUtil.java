/*
 * Reads class files into byte arrays and writes byte arrays back to files. The File overload of
 * readBytecode opens a stream and hands it to the stream overload, which loads the class through
 * ASM's ClassReader and returns its buffer. writeBytecode overwrites the target file. I/O failures
 * are logged and reported as null or false, while other failures during reading surface as
 * IllegalArgumentException.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zenvador.com.parasoft.jtest.instrumentation.util.Helper;
import zenvador.com.parasoft.jtest.instrumentation.util.RuntimeLogger;
import zenvador.javax.annotation.CheckForNull;
import zenvador.javax.annotation.Nonnull;
import zenvador.org.objectweb.asm.ClassReader;

public class ManipulationUtil {

    @CheckForNull
    public static byte[] readBytecode(@Nonnull File clazz) {
        InputStream is = null;
        try {
            is = new FileInputStream(clazz);
            return readBytecode(is);
        } catch (IOException e) {
            RuntimeLogger.error("Exception during processing file: " + clazz.getAbsolutePath());
            RuntimeLogger.error(e);
            return null;
        } catch (Exception rex) {
            String sError = "Exception during processing file: " + clazz.getAbsolutePath();
            throw new IllegalArgumentException(sError, rex);
        } finally {
            // Runs on every path; is is still null when the FileInputStream constructor failed.
            Helper.close(is);
        }
    }

    public static byte[] readBytecode(InputStream classFileStream) throws IOException {
        // ClassReader reads the whole stream into its public b array, which is returned as the
        // class bytes.
        return new ClassReader(classFileStream).b;
    }

    public static boolean writeBytecode(File clazz, byte[] abClazz) {
        boolean result = true;
        OutputStream os = null;
        try {
            // Passing false opens the file in replace mode, so earlier content is truncated rather
            // than appended to.
            os = new FileOutputStream(clazz, false);
            os.write(abClazz);
        } catch (FileNotFoundException e) {
            RuntimeLogger.error(e);
            result = false;
        } catch (IOException ioe) {
            RuntimeLogger.error(ioe);
            result = false;
        } finally {
            Helper.close(os);
        }
        // true only when opening and writing both completed; either failure was logged and turned
        // into false.
        return result;
    }
}
