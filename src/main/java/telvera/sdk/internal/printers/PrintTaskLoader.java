package telvera.sdk.internal.printers;

/**
 * Gives PesaPrint the class of its driver handler. PesaPrint also asks it for its print task, an
 * AsyncTask, which no Handler can be; it gets the handler class again, and printing stops there.
 */
class PrintTaskLoader {

    static Class<?> findClass(String name) {
        return PrintHandler.class;
    }
}
