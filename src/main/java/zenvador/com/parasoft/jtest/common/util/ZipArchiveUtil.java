package zenvador.com.parasoft.jtest.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility class which implements a logic of extracting archives.
 */
public class ZipArchiveUtil {
  /**
   * Used both as the read chunk size and as the output stream buffer size.
   */
  private final static Integer _BUFFER = 2048;

  private ZipArchiveUtil() {
  }

  /**
   * Extracts zip archive in given destination.
   *
   * @param zipFilePath
   *          filepath of zip archive.
   * @param folder
   *          a destination folder to which files should be extracted.
   * @throws IOException
   *          if the archive cannot be read or a file cannot be written.
   */
  public static void unzip(String zipFilePath, File folder) throws IOException {
    FileOutputStream outputStream = null;
    BufferedOutputStream bufferedOutputStream = null;
    BufferedInputStream bufferedInputStream = null;

    // Entries are resolved against the absolute path but checked against the canonical one.
    String strDestination = folder.getAbsolutePath();
    try (ZipFile zipFile = new ZipFile(new File(zipFilePath));) {

      String strCanonicalDestination = folder.getCanonicalPath();
      // The trailing separator stops "/out" from accepting "/out2/x" by prefix match.
      if (!strCanonicalDestination.endsWith(File.separator)) {
        strCanonicalDestination += File.separator;
      }

      Enumeration< ? extends ZipEntry> zipFileEntries = zipFile.entries();

      while (zipFileEntries.hasMoreElements()) {
        ZipEntry entry = zipFileEntries.nextElement();
        String currentEntry = entry.getName();

        File destFile = new File(strDestination, currentEntry);
        // skip entries which would be extracted outside the destination folder
        if (!destFile.getCanonicalPath().startsWith(strCanonicalDestination)) {
          // Such entries are skipped silently, with no exception.
          continue;
        }
        // File entries create their parent, because an archive need not list directory entries
        // before their files.
        File destinationParent = entry.isDirectory() ? destFile : destFile.getParentFile();

        destinationParent.mkdirs();

        if (!entry.isDirectory()) {
          // Existing files at the destination are overwritten.
          bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
          int currentByte;
          // establish buffer for writing file
          byte data[] = new byte[_BUFFER];

          // write the current file to disk
          outputStream = new FileOutputStream(destFile);
          bufferedOutputStream = new BufferedOutputStream(
            outputStream, _BUFFER);

          // read and write until last byte is encountered
          while ((currentByte = bufferedInputStream.read(data, 0, _BUFFER)) != -1) {
            bufferedOutputStream.write(data, 0, currentByte);
          }
          bufferedOutputStream.flush();
          bufferedOutputStream.close();
          outputStream.close();
        }
      }
    } finally {
      // Close failures are printed, not rethrown, so they cannot replace an exception from
      // extraction.
      try {
        if (bufferedInputStream != null) {
          bufferedInputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
        if (bufferedOutputStream != null) {
          bufferedOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

  }
}
