/*
 * Routes app log calls through one java.util.logging Logger that sends records to Android logcat
 * and, after init, also appends formatted lines to a size-capped file in the app's files
 * directory. The v/d/i/w/e helpers format the message, wrap it in a LogRecord and pass it to the
 * lazily created logger, whose level drops anything below the chosen SpLogLevel before any handler
 * sees it. Static state ties these together: init sets sLevel and sLogFilePath, and
 * getLoggerInstance builds sLogger once. The file-reading and clearing methods work through
 * sLogFilePath, so they find nothing until init has run.
 */
package telvera.sdk.log;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Log utility
 *
 * call {@link #init(Context, SpLogLevel)} first
 *
 * then in code write, {@link #d(String, Object...)} , {@link #e(String, Object...)} ...
 */
@SuppressWarnings("unused")
public class SpLogger {
    /**
     * Serves as the LogManager lookup key and, through each record's logger name, as the source of
     * the logcat tag.
     */
    private static final String LOGGER_NAME = SpLogger.class.getName();

    /** default log file name */
    private static final String LOG_FILENAME = "spLogger.log";

    /** default Log format */
    private static final String DEFAULT_LOG_FORMAT = "%1$tF %1$tT %1$tZ [%2$d] %3$s: %4$s %5$s%n";

    /** default Max FileSize (256 KB) */
    private static final int DEFAULT_MAX_FILE_SIZE = 256 * 1024;


    @Nullable
    private static Logger sLogger;

    /** point to {files dir}/{LOG_FILENAME} */
    @Nullable
    private static String sLogFilePath;

    /** Custom level */
    static class CustomLevel extends Level {
        /**
         * Values follow java.util.logging's scale, so VERBOSE at 200 sits below FINEST and DEBUG
         * shares FINE's 500; the one-letter names are what the file format's level column prints.
         */
        static final Level VERBOSE = new CustomLevel("V", 200);

        static final Level DEBUG   = new CustomLevel("D", 500);

        static final Level INFO    = new CustomLevel("I", 800);

        static final Level WARNING = new CustomLevel("W", 900);

        static final Level ERROR   = new CustomLevel("E", 1000);

        CustomLevel(String name, int value) {
            super(name, value);
        }
    }

    /**
     * Starts at ALL, so a logger created by a log call before init passes every record; init
     * replaces it with the chosen level.
     */
    private static Level sLevel = Level.ALL;


    /**
     * init log system
     */
    public static void init(Context context, SpLogLevel priority) {
        init(context, priority, DEFAULT_LOG_FORMAT, DEFAULT_MAX_FILE_SIZE);
    }

    /**
     * Init Log system
     *
     * @param context Context to init the log system to get access to the
     *      filesystem.
     * @param priority minimum level of log readable.
     * @param logFormat log format.
     *                  1 - Date / Time
     *                  2 - Thread Id
     *                  3 - Log level
     *                  4 - message
     *                  5 - stacktrace (if exception)
     * @param maxFileSize max log file size.
     */
    public static void init(Context context, SpLogLevel priority, String logFormat, int maxFileSize) {
        // Get the log file path
        sLogFilePath = context.getFilesDir() + "/" + LOG_FILENAME;
        sLevel = priority.level;

        try {
            final Logger logger = getLoggerInstance();

            // The logger's level decides which records reach any handler at all, and the file
            // handler below is filtered on the same bound.
            logger.setLevel(sLevel);

            FileHandler fileHandler = getFileHandler(logFormat, maxFileSize);
            if (fileHandler != null) {
                fileHandler.setLevel(sLevel);

                logger.addHandler(fileHandler);
            }

        } catch (IOException e) {
            // If creating the file or handler fails, the level set above stays in effect and
            // records go only to logcat.
            e.printStackTrace();
        }
    }

    /** Lazy init on Logger instance */
    @NonNull
    private synchronized static Logger getLoggerInstance() {
        // Synchronized so concurrent first calls build one instance; a logger LogManager already
        // holds under this name is reused as is, without adding the logcat handler or changing its
        // level.
        if (sLogger == null) {
            final LogManager logManager = LogManager.getLogManager();
            Logger logger = logManager.getLogger(LOGGER_NAME);
            if (logger == null) {
                logger = Logger.getLogger(LOGGER_NAME);
                // Keeps records away from the root logger's handlers, so each one reaches logcat
                // only through SpLogcatHandler.
                logger.setUseParentHandlers(false);
                logger.addHandler(new SpLogcatHandler());
                logger.setLevel(sLevel);
            }

            sLogger = logger;
        }
        return sLogger;
    }

    /**
     * Get Log File ref, or null if the path is not set
     */
    @Nullable
    private static File getLogFile() {
        File file = null;
        if (sLogFilePath != null) {
            file = new File(sLogFilePath);
        }
        return file;
    }

    /** init FileHandler */
    @Nullable
    private static FileHandler getFileHandler(String logFormat, int maxFileSize) throws IOException {
        FileHandler fileHandler = null;

        File f = getLogFile();
        if (f != null) {
            // Creating the file up front lets getCurrentLogFile and getCurrentLogs find it before
            // any record has been written.
            if (! f.exists()) {
                f.createNewFile();
            }

            // One generation in append mode keeps lines from earlier runs; once the file passes
            // maxFileSize bytes the handler starts that same file over instead of keeping a
            // backup.
            fileHandler = new FileHandler(f.getAbsolutePath(),
                    maxFileSize, 1 , true);

            Formatter fmt = new SpLogFormatter(logFormat);
            fileHandler.setFormatter(fmt);
        }
        return fileHandler;
    }

    /** Clears The Log File Used By The Handler */
    public static void clear() {
        File f = getLogFile();
        if (f != null && f.exists()) {
            try {
                // Opening a PrintWriter on the file truncates it to zero bytes; printing the empty
                // string adds nothing.
                PrintWriter pw = new PrintWriter(f);
                pw.print("");
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** Get Current Log-File instance */
    @Nullable
    public static File getCurrentLogFile() {
        File f = getLogFile();
        // Null both when init has not set a path and when the file does not exist yet.
        return (f != null && f.exists()) ? f : null;
    }

    /**
     * Returns The Logs in the Log File
     */
    public static List<String> getCurrentLogs() {
        // Zero means no limit, so the whole file is read.
        return getCurrentLogs(0);
    }

    /**
     * @param desiredLength
     *            length of desired log
     * @return The Logs in the Log File
     */
    public static List<String> getCurrentLogs(int desiredLength) {
        List<String> logLines = new ArrayList<>();
        File f = getLogFile();
        if (f != null && f.exists()) {
            // The stream is closed however the reading ends.
            try (FileInputStream fis = new FileInputStream(f)) {
                // Read File
                FileChannel channel = fis.getChannel();

                // Skips to the last desiredLength bytes: for a 1000-byte file and 300, reading
                // starts at byte 700, so the first line may begin mid-line. Moving the channel
                // also moves the stream the reader uses; zero or negative reads everything.
                if (desiredLength > 0 && channel.size() > desiredLength)
                    channel.position(channel.size() - desiredLength); // read only
                // the desired
                // amount of
                // bytes

                // Read The File line by line
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                String currLine;

                // Get All Lines
                while ((currLine = bufferedReader.readLine()) != null) {
                    logLines.add(currLine);
                }


            } catch (IOException e) {
                // On a read error the lines collected so far are still returned.
                e.printStackTrace();
            }
        }

        // Empty when there is no path or no file.
        return Collections.unmodifiableList(logLines);
    }

    public static void v(String message, Object... args) {
        log(CustomLevel.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(CustomLevel.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(CustomLevel.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(CustomLevel.WARNING, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(CustomLevel.ERROR, null, message, args);
    }

    public static void e(Throwable e, String message, Object... args) {
        log(CustomLevel.ERROR, e, message, args);
    }

    /** Log with level */
    private static void log(Level level, Throwable error, String format, Object... args) {
        // Without args the message is used verbatim, so a literal % is not read as a specifier;
        // with args, d("id %d", 7) yields "id 7".
        String msg = format;
        if (args.length > 0) {
            msg = String.format(format, args);
        }

        LogRecord logRecord = new LogRecord(level, msg);
        // Only e(Throwable, ...) passes a non-null error; the others leave the record without one.
        logRecord.setThrown(error);

        // SpLogcatHandler turns this logger name into the logcat tag.
        logRecord.setLoggerName(getLoggerInstance().getName());

        // Logger.log compares the record's level with the logger's before handing it to each
        // handler.
        getLoggerInstance().log(logRecord);
    }

    /** Custom formatter */
    private static class SpLogFormatter extends Formatter {
        /**
         * Used only by the file handler; the arguments fill positions 1 to 5 of the format given
         * to init.
         */
        private final String mFormat;
        /**
         * One Date is reused and reset from each record's timestamp instead of being allocated per
         * line.
         */
        private final Date   mDate = new Date();

        SpLogFormatter(String format) {
            mFormat = format;
        }

        @Override
        public String format(LogRecord rec) {
            mDate.setTime(rec.getMillis());

            final int threadId = rec.getThreadID();

            // log never sets record parameters, so this yields the text already built there.
            final String message = formatMessage(rec);

            String stackTrace = "";
            Throwable throwable = rec.getThrown();
            // The leading println starts the trace on its own line after the message; without a
            // throwable, position 5 is empty.
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                pw.println();
                throwable.printStackTrace(pw);
                pw.close();
                stackTrace = sw.toString();
            }

            // A null Locale applies no localization; the level column shows the one-letter
            // CustomLevel name, such as "E".
            return String.format((Locale) null, mFormat, mDate, threadId, rec.getLevel().getName(), message, stackTrace);
        }
    }

    /** Custom logcat handler */
    private static class SpLogcatHandler extends Handler {
        /**
         * Installed only by getLoggerInstance; it writes straight to logcat, so flush and close
         * have nothing to do.
         */
        static final int MAX_TAG_LENGTH = 30;

        @Override
        public void publish(LogRecord record) {
            final String loggerName = record.getLoggerName();

            // "telvera.sdk.log.SpLogger" is 26 characters, so it is kept whole. Longer names
            // keep only their last 30 characters.
            final String tag = (loggerName.length() > MAX_TAG_LENGTH ?
                    loggerName.substring(loggerName.length() - MAX_TAG_LENGTH) :
                    loggerName);

            final Level level = record.getLevel();
            int priority;

            // Each level falls into the highest band it reaches, so a level of 850 becomes
            // Log.INFO and anything under 500 becomes Log.VERBOSE.
            if (level.intValue() >= CustomLevel.ERROR.intValue()) {
                priority = Log.ERROR;
            } else if (level.intValue() >= CustomLevel.WARNING.intValue()) {
                priority = Log.WARN;
            } else if (level.intValue() >= CustomLevel.INFO.intValue()) {
                priority = Log.INFO;
            } else if (level.intValue() >= CustomLevel.DEBUG.intValue()) {
                priority = Log.DEBUG;
            } else {
                priority = Log.VERBOSE;
            }

            // print the log
            Log.println(priority, tag, record.getMessage());
            // also print the exception
            Throwable throwable = record.getThrown();
            if (throwable != null) {
                // The trace is sent as a separate logcat entry with the same priority and tag.
                Log.println(priority, tag, Log.getStackTraceString(throwable));
            }
        }

        @Override
        public void flush() {
            // nothing
        }

        @Override
        public void close() throws SecurityException {
            // nothing
        }
    }
}
