/*
 * Makes a hex string of a file's first bytes, used in debug logging when a coverage zip is built.
 */
package zenvador.com.parasoft.jtest.instrumentation.agent.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ServiceUtil {
  
  public static String getPathContentHeader(File file, int iHeaderLength){
    if(file.exists() && file.isFile() && file.canRead()) {     
        try (FileInputStream fis = new FileInputStream(file)) {
           byte[] buff = new byte[iHeaderLength];
           // One read may return fewer bytes, or -1 for an empty file, which gives "". Twenty
           // bytes give 40 hex characters.
           int iAmount = fis.read(buff);
           StringBuilder sb = new StringBuilder("");
           for(int idx = 0; idx < iAmount; ++idx) {
            sb.append(String.format("%02x", buff[idx]));
           }
           return sb.toString();
        } catch (IOException e) {
          return "IOException: " + e.getMessage();
        }
    } else {
      return "No readable file found!";
    }
  }
}
