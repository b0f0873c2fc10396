/*
 * Maps each public log priority to the custom java.util.logging Level that SpLogger.init applies
 * to its logger and file handler.
 */
package telvera.sdk.log;

import java.util.logging.Level;

/**
 * All diff log levels
 */
public enum SpLogLevel {
    VERBOSE (SpLogger.CustomLevel.VERBOSE),
    DEBUG   (SpLogger.CustomLevel.DEBUG),
    INFO    (SpLogger.CustomLevel.INFO),
    WARNING (SpLogger.CustomLevel.WARNING),
    ERROR   (SpLogger.CustomLevel.ERROR);

    final Level level;

    SpLogLevel(Level level) {
        this.level = level;
    }
}
