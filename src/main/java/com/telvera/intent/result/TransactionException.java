/*
 * Unchecked exception that carries a message, an optional cause, and two extra strings, a reason
 * and help text, which are read back through getters. The public key constants are namespaced
 * strings, each the class's fully qualified name plus a short suffix.
 */
package com.telvera.intent.result;

import android.support.annotation.Nullable;

/**
 * Why a transaction failed; the cause, when given, is attached.
 */
public class TransactionException extends RuntimeException {

    /**
     * Prefixing each suffix with the class name keeps these keys apart from any other keys that
     * use the same short names.
     */
    public static final String KEY_REASON = TransactionException.class.getName() + ".reason";
    public static final String KEY_HELP = TransactionException.class.getName() + ".help";
    public static final String KEY_MESSAGE = TransactionException.class.getName() + ".message";
    public static final String KEY_CAUSE = TransactionException.class.getName() + ".cause";

    private final String mReason;
    private final String mHelp;

    /**
     * The message and cause go to RuntimeException, so getMessage() and getCause() return them;
     * the cause may be null.
     */
    public TransactionException(@Nullable Throwable cause, String message, String reason, String help) {
        super(message, cause);
        mReason = reason;
        mHelp = help;
    }

    public TransactionException(String message, String reason, String help) {
        this(null, message, reason, help);
    }

    public String getReason() {
        return mReason;
    }

    public String getHelp() {
        return mHelp;
    }
}
