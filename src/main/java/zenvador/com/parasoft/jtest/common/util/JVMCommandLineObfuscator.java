/*
 * Masks the values of sensitive -D system properties in a JVM command line. The line is split into
 * arguments, each carrying its token text and its start position. The system service decides which
 * keys are sensitive and produces the masked value.
 */
package zenvador.com.parasoft.jtest.common.util;

import com.ellelia.xtest.common.api.ISystemService;

import java.util.Collections;
import java.util.List;

import zenvador.com.parasoft.jtest.common.basic.util.JVMCommandLineUtil;

/**
 * Supports sensitive property obfuscation in JVM command line.
 */
public class JVMCommandLineObfuscator
{

  private final ISystemService _systemService;

  public JVMCommandLineObfuscator(ISystemService systemService)
  {
    _systemService = systemService;
  }

  public String obfuscateSensitiveValue(final String sCmdLine)
  {
    StringBuffer sbCmdLine = new StringBuffer(sCmdLine);
    List<JVMCommandLineUtil.VMArgument> cArgument = JVMCommandLineUtil.split(sCmdLine);
    // Replacing from the last argument backwards keeps the stored positions of the remaining
    // arguments valid, even when a replacement changes the length of the text.
    Collections.reverse(cArgument);
    for (JVMCommandLineUtil.VMArgument argument : cArgument) {
      if (argument.getType() == JVMCommandLineUtil.EJVMOptionType.D && argument.getValue() != null
          && _systemService.isSensitiveSetting(argument.getKey())) {
        String sAnonymizedValue = _systemService.anonymizeSensitiveValue(argument.getValue());
        String sReplacement = replaceValue(argument, sAnonymizedValue);
        sbCmdLine.replace(argument.iPosition, argument.iPosition + argument.sToken.length(),
            sReplacement);
      }
    }
    return sbCmdLine.toString();
  }

  public String replaceValue(JVMCommandLineUtil.VMArgument arg, String sAnonymizedValue)
  {
    String sValue = arg.getValue();
    if (sValue == null) {
      return arg.sToken;
    }
    else {
      // Assumes the value ends the token; e.g. "-Dpass=abc" with value "abc" drops 3 chars, giving
      // "-Dpass=" plus the masked value.
      String sTokenWithoutValue = arg.sToken.substring(0, arg.sToken.length() - sValue.length());
      return sTokenWithoutValue + sAnonymizedValue;
    }
  }
}
