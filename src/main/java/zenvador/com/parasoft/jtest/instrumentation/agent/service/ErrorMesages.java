/*
 * Loads the error message texts once, when the class is initialized, from a properties resource
 * resolved against AgentExceptionWrapper's package. It first tries a file named with the full
 * default locale, such as res/messages_en_US.properties, and falls back to
 * res/messages.properties. Every key must be an integer, and getMessage looks each text up by its
 * ErrorCode number.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import zenvador.com.parasoft.jtest.instrumentation.agent.exceptions.AgentExceptionWrapper;

public class ErrorMesages {
   private static final String PATH_TO_RESOURCES = "res/messages";
   private static final Map<Integer, String> ERROR_MESSAGES_LOADED_FROM_PROP;
   static {
      String sLanguage = Locale.getDefault().getLanguage();
      InputStream resourceStream = null;
      try {
         // The path has no leading slash, so it resolves relative to AgentExceptionWrapper's
         // package, not the classpath root.
         resourceStream = AgentExceptionWrapper.class.getResourceAsStream(PATH_TO_RESOURCES+ "_" +Locale.getDefault() + ".properties");
         if (resourceStream == null) {
         resourceStream = AgentExceptionWrapper.class.getResourceAsStream(PATH_TO_RESOURCES + ".properties");
         }
         Properties messageProp = new Properties();
         try {
            // An IOException is ignored, which leaves no messages loaded, so every lookup returns
            // null.
            messageProp.load(resourceStream);
         } catch (IOException e) {
         }
         HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();
         for (Map.Entry<Object, Object> messageEntry: messageProp.entrySet()) {
           // A key that is not an integer throws NumberFormatException here, which fails the
           // class's initialization.
           errorMessages.put(Integer.parseInt((String)messageEntry.getKey()), (String)messageEntry.getValue());
         }
         ERROR_MESSAGES_LOADED_FROM_PROP = errorMessages;
      } finally {
         if (resourceStream != null) {
            try {
               resourceStream.close();
            } catch (Throwable e) {
         }
        }
      }
   }
   
   
   public static String getMessage(ErrorCode errorCode) {
      // Returns null for a code with no entry in the loaded file.
      return ERROR_MESSAGES_LOADED_FROM_PROP.get(errorCode.getCode());
   }
}
