/*
 * Packs a test's optional project name, optional file path, class name and method name into one
 * "#"-joined string, and parses such strings back into a `TestId`. Encoding omits absent leading
 * parts. Decoding therefore infers which parts are present from the number of separators, after
 * discarding any prefix ending in "|+|".
 */
package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.File;

public class TestIdEncDecUtil {
   private TestIdEncDecUtil() {
   }

   public static String encode(File file, String sFullyQualifiedName, String sMethodName) {
      return encode(file == null ? null : file.getAbsolutePath(), sFullyQualifiedName, sMethodName);
   }

   public static String encode(String sFullyQualifiedName, String sMethodName) {
      return encode(null, null, sFullyQualifiedName, sMethodName);
   }

   public static String encode(String sFilePath, String sFullyQualifiedName, String sMethodName) {
      return encode(null, sFilePath, sFullyQualifiedName, sMethodName);
   }

   /**
    * Produces "[project#][path#]class#method"; for example, ("p", "/x/T.java", "a/b/T", "m")
    * becomes "p#/x/T.java#a.b.T#m". `sFullyQualifiedName` must be non-null, because `replaceSlash`
    * dereferences it.
    */
   public static String encode(String sProjectName, String sAbsPath, String sFullyQualifiedName, String sMethodName) {
      StringBuffer sb = new StringBuffer();
      if (sProjectName != null) {
         sb.append(sProjectName);
         sb.append(_SEPARATOR);
      }

      if (sAbsPath != null) {
         sb.append(sAbsPath); 
         sb.append(_SEPARATOR);
      }

      sb.append(replaceSlash(sFullyQualifiedName));
      sb.append(_SEPARATOR);
      sb.append(sMethodName);

      return sb.toString();
   }

   /**
    * Turns a slash-form name like "a/b/T" into "a.b.T".
    */
   private static String replaceSlash(String sInput) {
      return sInput.replace('/', '.');
   }

   public static TestId decode(String sEncodedString) {
      try {
         // This exception is not an `IndexOutOfBoundsException`, so it escapes the catch below and
         // reaches the caller.
         if (sEncodedString == null || sEncodedString.trim().length() <= 0) {
            throw new IllegalArgumentException("Got empty or null string to decode");
         }
         final String SUITE_SEPARATOR = "|+|"; //$NON-NLS-1$
         // keep only the part after the last suite separator
         if (sEncodedString.contains(SUITE_SEPARATOR)) {
            sEncodedString = sEncodedString.substring(sEncodedString.lastIndexOf(SUITE_SEPARATOR) + SUITE_SEPARATOR.length());
         }
         int firstSep = sEncodedString.indexOf(_SEPARATOR);
         // `thirdSep` is the last "#", so any extra separators stay inside the class name:
         // "a#b#c#d#e" decodes to project a, path b, class "c#d" and method e.
         int secondSep = sEncodedString.indexOf(_SEPARATOR, firstSep + 1);
         int thirdSep = sEncodedString.lastIndexOf(_SEPARATOR);

         String sProjectName = null, sFullPath = null, sFullyQualifiedName = null, sMethodName = null;
         // With no "#" at all, `firstSep` is -1, so `substring(0, -1)` throws and the catch
         // returns an all-empty `TestId`.
         if (secondSep < 0) {// only one '#' found
            sFullyQualifiedName = sEncodedString.substring(0, firstSep);
            sMethodName = sEncodedString.substring(firstSep + 1);
         } else if (secondSep == thirdSep) { // 2 separators
            sFullPath = sEncodedString.substring(0, firstSep);
            sFullyQualifiedName = sEncodedString.substring(firstSep + 1, secondSep);
            sMethodName = sEncodedString.substring(secondSep + 1);
         } else { // 3 separators
            sProjectName = sEncodedString.substring(0, firstSep);
            sFullPath = sEncodedString.substring(firstSep + 1, secondSep);
            sFullyQualifiedName = sEncodedString.substring(secondSep + 1, thirdSep);
            sMethodName = sEncodedString.substring(thirdSep + 1);
         }

         return new TestId(sProjectName, sFullPath, sFullyQualifiedName, sMethodName);
      } catch (IndexOutOfBoundsException e) {
         return new TestId("", "", "", "");
      }
   }

   /**
    * Nulls are allowed in every field; `equals` and `hashCode` treat two nulls as equal and
    * compare all four fields.
    */
   public static class TestId {
      public final String sProjectName;
      public final String sFileAbsolutePath;
      public final String sFullyQualifiedName;
      public final String sMethodName;

      public TestId(String sProjectNameParam, String sFileAbsolutePathParam, String sFullyQualifiedNameParam,
            String sMethodNameParam) {
         sProjectName = sProjectNameParam;
         sFileAbsolutePath = sFileAbsolutePathParam;
         sFullyQualifiedName = sFullyQualifiedNameParam;
         sMethodName = sMethodNameParam;
      }

      @Override
      public int hashCode() {
         final int prime = 31;
         int result = 1;
         result = prime * result + ((sFileAbsolutePath == null) ? 0 : sFileAbsolutePath.hashCode());
         result = prime * result + ((sFullyQualifiedName == null) ? 0 : sFullyQualifiedName.hashCode());
         result = prime * result + ((sMethodName == null) ? 0 : sMethodName.hashCode());
         result = prime * result + ((sProjectName == null) ? 0 : sProjectName.hashCode());
         return result;
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj)
            return true;
         if (obj == null)
            return false;
         // The `getClass` comparison means an instance of a subclass never equals a plain
         // `TestId`.
         if (getClass() != obj.getClass())
            return false;
         TestId other = (TestId) obj;
         if (sFileAbsolutePath == null) {
            if (other.sFileAbsolutePath != null)
               return false;
         } else if (!sFileAbsolutePath.equals(other.sFileAbsolutePath))
            return false;
         if (sFullyQualifiedName == null) {
            if (other.sFullyQualifiedName != null)
               return false;
         } else if (!sFullyQualifiedName.equals(other.sFullyQualifiedName))
            return false;
         if (sMethodName == null) {
            if (other.sMethodName != null)
               return false;
         } else if (!sMethodName.equals(other.sMethodName))
            return false;
         if (sProjectName == null) {
            if (other.sProjectName != null)
               return false;
         } else if (!sProjectName.equals(other.sProjectName))
            return false;
         return true;
      }
   }

   public static final String _SEPARATOR = "#";
}
