package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice its EMV exception class, which is also its resume function for EMV errors.
 */
class ErrorResumeMapper {

    static Class<?> load(String name) {
        return PaxEmvException.class;
    }
}
