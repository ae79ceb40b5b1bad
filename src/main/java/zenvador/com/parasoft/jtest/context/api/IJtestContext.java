package zenvador.com.parasoft.jtest.context.api;

/**
 * Parasoft context.
 */
public interface IJtestContext
{
}
