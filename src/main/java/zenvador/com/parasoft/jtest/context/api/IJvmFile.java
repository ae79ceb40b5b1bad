package zenvador.com.parasoft.jtest.context.api;

/**
 * Interface represents java/kotlin byte file.
 *
 */
public interface IJvmFile extends IBaseJvmFile {
}
