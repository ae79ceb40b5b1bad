package zenvador.com.parasoft.jtest.common.util;

import com.ellelia.xtest.common.api.ISystemService;
import com.ellelia.xtest.services.api.IParasoftServiceContext;
import com.ellelia.xtest.services.api.ServiceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvador.com.parasoft.jtest.common.basic.constants.EArgToProperty;

public class SettingsValueObfuscator {

  private final ISystemService _systemService;

  public SettingsValueObfuscator(ISystemService systemService)
  {
    _systemService = systemService;
  }

  /**
   * This is a shared context with empty preferences, used only to look up the system service.
   */
  private static final IParasoftServiceContext _dummy = new IParasoftServiceContext() {
    @Override
    public Properties getPreferences() {
      return new Properties();
    }
  };



  /**
   * Obtains the system service with a dummy context and creates {@link SettingsValueObfuscator} instance.
   * @return instance of {@link SettingsValueObfuscator}
   */
  public static SettingsValueObfuscator create() {
    ISystemService systemService = ServiceUtil.getService(ISystemService.class, _dummy);
    return new SettingsValueObfuscator(systemService);
  }

  public String obfuscateSensitiveValue(String sKey, String sValue) {
    if (sKey == null || sKey.isEmpty()) {
      return sValue;
    }
    // The command line is not anonymized as a whole. Only sensitive key=value pairs and
    // -encodepass arguments inside it are masked.
    if ("runtime.command_line".equalsIgnoreCase(sKey)) {
      return obfuscateKeyEqValuePattern(sValue);
    }
    // The encode-password property is masked even when the service does not report it as
    // sensitive.
    if (EArgToProperty.ENCODEPASS.getPropertyKey().equalsIgnoreCase(sKey)) {
      return _systemService.anonymizeSensitiveValue(sValue);
    }

    if (!_systemService.isSensitiveSetting(sKey)) {
      return sValue;
    }

    return _systemService.anonymizeSensitiveValue(sValue);
  }

  private String obfuscateKeyEqValuePattern(String sData) {

    HashMap<String, String> hToUpdate = new HashMap<>();
    // ([a-z0-9\\.]+=[^\\s]+) will find key=value pairs
    // select key and value as group 1
    // keys must be lowercase to avoid matching non key value pairs in some less complex way
    Pattern pattern = Pattern.compile( "([a-z0-9\\.]+=[^\\s]+)" );
    Matcher matcher = pattern.matcher(sData);
    while (matcher.find()) {

      final String sKV = matcher.group(1);
      // The pattern requires at least one key character before '=', so eqIndex is at least 1.
      final int eqIndex = sKV.indexOf("=");
      final String sKey = sKV.substring(0, eqIndex);

      if (!_systemService.isSensitiveSetting(sKey)) {
        continue;
      }

      final String sValue = sKV.substring(eqIndex + 1);
      hToUpdate.put(sKV, sKey + "=" + obfuscateSensitiveValue(sKey, sValue));
    }

    // special case for: -encodepass <password>
    pattern = Pattern.compile( "(-encodepass\\s+[^\\s]+)", Pattern.CASE_INSENSITIVE );
    matcher = pattern.matcher(sData);
    while (matcher.find()) {
      final String sGroup = matcher.group(1);
      // The whole "-encodepass <password>" match is replaced with a fixed anonymized value, so the
      // real password is never passed to the service.
      hToUpdate.put(sGroup, "-encodepass " + _systemService.anonymizeSensitiveValue("no matter what"));
    }

    String sUpdated = sData;
    for (Map.Entry<String, String> entry : hToUpdate.entrySet()) {
      // String.replace rewrites every occurrence of the matched text, and the map collapses
      // duplicate matches into one entry. HashMap iteration order is unspecified, so the result
      // relies on no replacement producing another key's text.
      sUpdated = sUpdated.replace(entry.getKey(), entry.getValue());
    }

    return sUpdated;
  }




  /**
   * Returns obfuscated properties with only sensitive values replaced.
   */
  public Properties obfuscateSensitiveValues(Properties properties) {
    if (properties == null) {
      return null;
    }

    Properties obfuscatedProperties = new Properties();
    // stringPropertyNames includes keys from defaults but skips non-String entries, so the copy is
    // flat and holds only String pairs.
    for (String sKey : properties.stringPropertyNames()) {
      String sValue = properties.getProperty(sKey);
      obfuscatedProperties.setProperty(sKey, obfuscateSensitiveValue(sKey, sValue));
    }
    return obfuscatedProperties;
  }



  /**
   * Returns obfuscated properties with only sensitive values replaced,
   * considering only keys accepted by the filter (all keys if filter is null).
   */
  public Properties obfuscateSensitiveValues(Properties properties, Predicate<String> filter) {
    if (properties == null) {
      return null;
    }

    Properties obfuscatedProperties = new Properties();
    for (String sKey : properties.stringPropertyNames()) {
      String sValue = properties.getProperty(sKey);
      if (filter == null || filter.test(sKey)) {
        sValue = obfuscateSensitiveValue(sKey, sValue);
      }
      obfuscatedProperties.setProperty(sKey, sValue);
    }
    return obfuscatedProperties;
  }

  /**
   * Creates a new context with empty preferences.
   */
  public static IParasoftServiceContext createDummyContext() {

    return new IParasoftServiceContext() {
      @Override
      public Properties getPreferences() {
        return new Properties();
      }
    };
  }

  public static IParasoftServiceContext getDummyContext() {
    return _dummy;
  }
}
