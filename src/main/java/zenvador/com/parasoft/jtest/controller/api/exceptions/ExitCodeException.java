/*
 * Exception carrying a process exit code, an optional reason message and an optional console
 * alongside normal exception data.
 */
package zenvador.com.parasoft.jtest.controller.api.exceptions;

import com.ellelia.xtest.common.api.console.IConsole;

/**
 * To show warning message and return error code on exit.
 */
public class ExitCodeException extends Exception {

	private static final long serialVersionUID = 2074424826783558872L;

	private int _iExitCode = 0;
    private String _sReason = null;
    private IConsole _console = null;

    /**
     * The no-argument form leaves the exit code at 0 and both reason and console null.
     */
    public ExitCodeException() { _iExitCode = 0; }

    public ExitCodeException(int iExitCode, String sReason) { this(iExitCode, sReason, null); }
    public ExitCodeException(int iExitCode, String sReason, IConsole console) { _iExitCode=iExitCode; _sReason = sReason; _console = console; }

    public int getExitCode() { return _iExitCode; }

    /**
     * True only when the reason is non-null and has at least one character.
     */
    public boolean isReason() {
      if (getReason() != null && getReason().length() > 0)
        return true;
      else
        return false;
    }

    public String getReason() { return _sReason; }

    public IConsole getConsole() { return _console; }
}
