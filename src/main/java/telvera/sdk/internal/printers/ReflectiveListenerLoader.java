package telvera.sdk.internal.printers;

/**
 * Gives PesaPrintTwoPlus the class of its reader listener, which is also its constructor's
 * second parameter type.
 */
class ReflectiveListenerLoader {

    static Class<?> findClass(String name) {
        return WppPrintListener.class;
    }
}
