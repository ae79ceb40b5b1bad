package zenvador.com.parasoft.jtest.common.nls;

import java.io.File;
import java.util.Locale;

/**
 * Supporting class for localized resources.
 */
public class NLSUtil {
  /**
   * Enumeration class keeps information about localization and locale.
   */
  enum ELocaleData {
    /*
     * Japanese data.
     */
    JAPANESE("ja", "ja"), //$NON-NLS-1$ //$NON-NLS-2$

    /*
     * Default data (en).
     */
    DEFAULT("", ""); //$NON-NLS-1$ //$NON-NLS-2$

    private final String _sLanguage;
    private final String _sDefaultSuffix;

    /**
     * Default constructor.
     * 
     * @param sLocale specifies language of given locale.
     * @param sDefaultSuffix specifies default suffix after localization.
     */
    ELocaleData(String sLocale, String sDefaultSuffix) {
      _sLanguage = sLocale;
      _sDefaultSuffix = sDefaultSuffix;
    }

    /**
     * Returns locale language.
     * 
     * @return Locale language.
     */
    public String getLanguage() {
      return _sLanguage;
    }

    /**
     * Returns default suffix after localization.
     * 
     * @return Default suffix after localization.
     */
    public String getDefaultSuffix() {
      return _sDefaultSuffix;
    }
  }

  /**
   * Hidden constructor to avoid instantiation.
   */
  private NLSUtil() {}

  /**
   * Picks the locale subdirectory, e.g. dir/ja under a Japanese default locale, and falls back to
   * dir itself when that subdirectory does not exist.
   */
  public static File provideLocalizedRuleDocDir(File dir) {
    final ELocaleData data = getLocaleData();
    final File localizedDir = new File(dir, data.getDefaultSuffix());
    if (localizedDir.exists()) {
      return localizedDir;
    }
    return dir;
  }

  /**
   * Same lookup as for rule docs: the locale subdirectory if it exists, otherwise dir unchanged.
   */
  public static File provideLocalizedRuleFilesDir(File dir) {
    final ELocaleData data = getLocaleData();
    final File localizedDir = new File(dir, data.getDefaultSuffix());
    if (localizedDir.exists()) {
      return localizedDir;
    }
    return dir;
  }

  /**
   * Returns current locale.
   * 
   * @return Localization data for current locale.
   */
  private static ELocaleData getLocaleData() {
    // Follows the JVM default locale, so changing it at runtime changes the directories chosen by
    // later calls.
    return getLocaleData(Locale.getDefault());
  }

  /**
   * Returns data for specified locale.
   * 
   * @param locale Given locale for data.
   * @return Localization data for given locale.
   */
  private static ELocaleData getLocaleData(Locale locale) {
    if (locale == null) {
      return ELocaleData.DEFAULT;
    }

    final String sLang = locale.getLanguage();
    // The first constant whose language matches wins; a language with no constant falls back to
    // DEFAULT.
    for (ELocaleData data : ELocaleData.values()) {
      if (data.getLanguage().equals(sLang)) {
        return data;
      }
    }
    return ELocaleData.DEFAULT;
  }
}
