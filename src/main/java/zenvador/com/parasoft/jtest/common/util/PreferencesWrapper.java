/*
 * Reads typed values from a service context's preferences, falling back to a caller-supplied
 * default when a key is absent. Null preferences are replaced by an empty Properties, so every
 * getter then returns its default.
 */
package zenvador.com.parasoft.jtest.common.util;

import com.ellelia.xtest.services.api.IParasoftServiceContext;

import java.util.Properties;

public class PreferencesWrapper
{

  private final Properties _preferences;

  public static PreferencesWrapper create(IParasoftServiceContext context)
  {
    Properties preferences = context.getPreferences();
    if (preferences == null) {
      preferences = new Properties();
    }
    return new PreferencesWrapper(preferences);
  }

  private PreferencesWrapper(Properties preferences)
  {
    _preferences = preferences;
  }

  public String getString(String sKey, String sDefault)
  {
    String sValue = _preferences.getProperty(sKey);
    if (sValue == null) {
      return sDefault;
    }
    return sValue;
  }

  public boolean getBoolean(String sKey, boolean bDefault)
  {
    String sValue = _preferences.getProperty(sKey);
    if (sValue == null) {
      return bDefault;
    }
    // A present value other than "true" (any case) gives false, not the default.
    return Boolean.parseBoolean(sValue);
  }

  public int getInt(String sKey, int iDefault)
  {
    String sValue = _preferences.getProperty(sKey);
    if (sValue == null) {
      return iDefault;
    }
    // Surrounding spaces are trimmed before parsing; " 42 " gives 42, while "x" gives iDefault
    // because parseInt catches NumberFormatException.
    return PropertiesUtil.parseInt(sValue.trim(), iDefault);
  }

}
