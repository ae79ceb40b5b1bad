/*
 * Decides whether ASM must compute stack map frames: false for class versions 1.1 through 1.5,
 * true for any other version.
 */
package zenvador.com.parasoft.jtest.instrumentation.core.util;

import zenvador.org.objectweb.asm.Opcodes;

public class ClassWriterUtils {

    public static boolean shouldComputeFrames(final int classVersion) {
        switch (classVersion) {
        case Opcodes.V1_2:
        case Opcodes.V1_3:
        case Opcodes.V1_4:
        case Opcodes.V1_5:
        case Opcodes.V1_1:
            return false;
        }
        return true;
    }
}
