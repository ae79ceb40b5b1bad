/*
 * Routes log messages through one swappable static backend, the `ILogEventConsumer` held in
 * `_consumer`, and filters them against a numeric threshold in `_iLogLevel`. That threshold is
 * read once from the `LOG.LEVEL` system property and can later be changed by `enableDebugLevel` or
 * `resetLogLevel`. The backend starts as console output; `onHold` swaps in a bounded in-memory
 * buffer. `configure` or `setBackend` then install the real backend and replay anything buffered
 * into it, so messages logged before configuration are not lost. Error and plain messages bypass
 * the threshold, while debug, info and warn are filtered.
 */
package zenvador.com.parasoft.jtest.instrumentation.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Supplier;

public class RuntimeLogger {
   public static final String CMD_PROMPT = "Jtest: > ";

   /**
    * Parsed once at class load; an absent property yields ERROR (1), a non-numeric one yields
    * DEBUG (4).
    */
   private static int _iLogLevel = Level.getLevel(System.getProperty("LOG.LEVEL")).getLevel();
   private static ILogEventConsumer _consumer = SystemOutputConsumer.getInstance();

   public static void enableDebugLevel() {
      _iLogLevel = Level.DEBUG.getLevel();
   }

   public static void onHold() {
      if (isOnHold()) {
         return;
      }

      // Calling `onHold` twice keeps the first buffer, so entries already held are not dropped.
      _consumer = new OnHoldConsumer();
   }

   public static boolean isOnHold() {
      return _consumer instanceof OnHoldConsumer;
   }

   public static void configure(File fileOutput, boolean bSilentMode, boolean enableConsoleLogger) {
      ILogEventConsumer fo_consumer = null;
      try {
         if (fileOutput != null)
            fo_consumer = new FileOutputConsumer(fileOutput.getPath());
      } catch (FileNotFoundException e) {
         // A file that cannot be opened leaves `fo_consumer` null, so logging falls back to the
         // console branch below.
         e.printStackTrace();
      }

      ILogEventConsumer previous = _consumer;

      // Console output is added only when both flags allow it; with no file, the console is used
      // regardless of the flags.
      boolean consolePrinterEnabled = enableConsoleLogger && !bSilentMode;
      if (fo_consumer != null && consolePrinterEnabled) {
         _consumer = new CombinedConsumer(SystemOutputConsumer.getInstance(), fo_consumer);
      } else if (fo_consumer != null) {
         _consumer = fo_consumer;
      } else {
         _consumer = SystemOutputConsumer.getInstance();
      }


      // Buffered entries are replayed into the new backend in their original order.
      if (previous instanceof OnHoldConsumer) {
         ((OnHoldConsumer) previous).flush(_consumer);
      }
   }

   /**
    * The supplier is invoked only after the threshold check passes, so building a costly message
    * is skipped when debug is off.
    */
   public static void debug(Supplier<String> supplier) {
      if (shouldLog(Level.DEBUG) == false)
         return;

      _consumer.log(supplier.get(), Level.DEBUG);
   }

   public static void debug(String sMessage) {
      if (shouldLog(Level.DEBUG) == false)
         return;

      _consumer.log(sMessage, Level.DEBUG);
   }

   public static void info(Supplier<String> supplier) {
      if (shouldLog(Level.INFO) == false)
         return;

      _consumer.log(supplier.get(), Level.INFO);
   }

   public static void info(String sMessage) {
      if (shouldLog(Level.INFO) == false)
         return;

      _consumer.log(sMessage, Level.INFO);
   }

   public static void warn(Supplier<String> supplier) {
      if (shouldLog(Level.WARN) == false)
         return;

      _consumer.log(supplier.get(), Level.WARN);
   }

   public static void warn(String sMessage) {
      if (shouldLog(Level.WARN) == false)
         return;

      _consumer.log(sMessage, Level.WARN);
   }

   public static void warn(Throwable t) {
      warn(getStacktrace(t));
   }

   /**
    * Unlike debug, info and warn, this never consults `shouldLog`, so errors are emitted at every
    * threshold, including 0.
    */
   public static void error(String sMessage) {
      _consumer.log(sMessage, Level.ERROR);
   }

   public static void error(Throwable t) {
      error(getStacktrace(t));
   }

   public static void debug(Throwable t) {
      debug(getStacktrace(t));
   }

   /**
    * The trace is written into memory and decoded with the platform default charset, which matches
    * the encoding `PrintStream` used to write it.
    */
   private static String getStacktrace(Throwable t) {
      ByteArrayOutputStream baos = null;
      PrintStream ps = null;
      try {
         baos = new ByteArrayOutputStream();
         ps = new PrintStream(baos);
         t.printStackTrace(ps);
         return new String(baos.toByteArray());
      } finally {
         Helper.close(ps);
         Helper.close(baos);
      }
   }

   /**
    * Level 0 is never filtered, and the console backend prints it without a prefix.
    */
   public static void println(String sMessage) {
      _consumer.log(sMessage, Level.MESSAGE);
   }

   public static boolean isDebugOn() {
      if (_iLogLevel == Level.DEBUG.getLevel())
         return true;

      return false;
   }

   /**
    * Like `configure`, this replays any on-hold buffer into the new backend.
    */
   public static void setBackend(ILogEventConsumer consumer) {
      ILogEventConsumer previous = _consumer;
      _consumer = consumer;
      if (previous instanceof OnHoldConsumer) {
         ((OnHoldConsumer) previous).flush(_consumer);
      }
   }

   /**
    * Lower numbers are more severe; with a threshold of 3 (INFO), WARN (2) passes and DEBUG (4) is
    * dropped.
    */
   private static boolean shouldLog(Level level) {
      if (level.getLevel() <= _iLogLevel) {
         return true;
      }

      return false;
   }

   public static final class Level {
      public static final Level DEBUG = new Level(4, "DEBUG");
      public static final Level INFO = new Level(3, "INFO");
      public static final Level WARN = new Level(2, "WARN");
      public static final Level ERROR = new Level(1, "ERROR");
      public static final Level MESSAGE = new Level(0, "MSG");

      private final int _level;
      private final String _sLabel;

      private Level(int level, String sLabel) {
         _level = level;
         _sLabel = sLabel;
      }

      public String getLabel() {
         return _sLabel;
      }

      public int getLevel() {
         return _level;
      }

      /**
       * Numbers at or above 4 map to DEBUG, and 1 to 3 map to their own level. Zero, negatives and
       * non-numeric text fall through to DEBUG, because MESSAGE is not in `_aAll`.
       */
      public static Level getLevel(String sLevel) {
         if (sLevel == null)
            return ERROR;
         try {
            int iLevel = Integer.parseInt(sLevel);

            if (DEBUG.getLevel() <= iLevel)
               return DEBUG;

            for (int idx = 0; idx < _aAll.length; idx++) {
               Level toCheck = _aAll[idx];
               if (toCheck.getLevel() == iLevel) {
                  return toCheck;
               }

            }
         } catch (NumberFormatException e) {
            // ignore, return below
         }

         return DEBUG;
      }

      private static final Level[] _aAll = new Level[] { Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR };
   }

   private static class LogEntry {
      public final Level _level;
      public final String _sMessage;

      private LogEntry(String sMessage, Level level) {
         _level = level;
         _sMessage = sMessage;
      }

      public String toString() {
         return new StringBuilder("LogEntry: ").append(_level._sLabel).append(", ").append(_sMessage).toString();
      }
   }

   /**
    * Holds at most 100 entries; later ones are only counted, and that count is reported as one
    * WARN after replay.
    */
   private static class OnHoldConsumer implements ILogEventConsumer {
      private ArrayList _history = new ArrayList();
      private int _iSkipped = 0;

      public void log(String sMessage, Level level) {
         if (_history.size() >= _HISTORY_SIZE_LIMIT) {
            _iSkipped += 1;
            return;
         }

         _history.add(new LogEntry(sMessage, level));
      }

      public void flush(ILogEventConsumer consumer) {
         // print history log
         while (_history.size() > 0) {
            // Removing from the front replays entries oldest-first.
            LogEntry entry = (LogEntry) _history.remove(0);
            consumer.log(entry._sMessage, entry._level);
         }

         // print skipped entries info
         if (_iSkipped > 0) {
            consumer.log("Skipped entries: " + _iSkipped, Level.WARN);
         }
      }

      private static final int _HISTORY_SIZE_LIMIT = 100;
   }

   private static class SystemOutputConsumer implements ILogEventConsumer {
      static ILogEventConsumer getInstance() {
         return _INSTANCE;
      }

      public void log(String sMessage, Level level) {
         // MESSAGE-level text is printed verbatim; other levels become e.g. "[JTEST][WARN]: text
         // ".
         if (level == Level.MESSAGE) {
            _OUT.println(sMessage);
            return;
         }

         _OUT.println(_FORMATTER.format(new Object[] { level.getLabel(), sMessage }));
      }

      private SystemOutputConsumer() {
      }

      private static final ILogEventConsumer _INSTANCE = new SystemOutputConsumer();
      private static final String _TEMPLATE = "[JTEST][{0}]: {1} ";
      private static final MessageFormat _FORMATTER = new MessageFormat(_TEMPLATE);

      private static final PrintStream _OUT = System.out;
   }

   private static class FileOutputConsumer implements ILogEventConsumer {
      private FileOutputConsumer(String sPath) throws FileNotFoundException {
         // Opens the file in append mode, so existing log content is kept.
         _OUT = new PrintStream(new FileOutputStream(sPath, true));
      }

      public void log(String sMessage, Level level) {
         _OUT.println(_FORMATTER.format(new Object[] { level.getLabel(), formatDate(new Date()), sMessage }));
         // Flushing after every line keeps the file current even if the process ends abruptly.
         _OUT.flush();
         return;
      }

      /**
       * Synchronized because `SimpleDateFormat` is not thread-safe and `_DATE_FORMAT` is shared by
       * all instances.
       */
      private synchronized String formatDate(Date date) {
         return _DATE_FORMAT.format(date);
      }

      private final PrintStream _OUT;

      private static ILogEventConsumer _INSTANCE;
      private static final String _TEMPLATE = "[JTEST][{0}][{1}]: {2} ";
      private static final MessageFormat _FORMATTER = new MessageFormat(_TEMPLATE);

      private static final SimpleDateFormat _DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss");
   }

   public interface ILogEventConsumer {
      public void log(String sMessage, Level level);
   }

   private static ILogEventConsumer _EMPTY_OUTPUT_CONSUMER = new ILogEventConsumer() {
      public void log(String sMessage, Level level) {
         // do nothing
      }
   };

   /**
    * Forwards each message to `_one` first, then to `_two`, so console output precedes file output
    * when built by `configure`.
    */
   private static class CombinedConsumer implements ILogEventConsumer {
      private CombinedConsumer(ILogEventConsumer one, ILogEventConsumer two) {
         _one = one;
         _two = two;
      }

      public void log(String sMessage, Level level) {
         _one.log(sMessage, level);
         _two.log(sMessage, level);
      }

      private final ILogEventConsumer _one;
      private final ILogEventConsumer _two;
   }

   public static void resetLogLevel(int level) {
      _iLogLevel = level;
   }
}
