package telvera.sdk.internal.printers;

/**
 * Gives PesaPrint its classes by name: the first name it is asked for (PesaPrint's constructor
 * asks for its driver handler) is the handler's, any other is the print task's.
 */
class PrintTaskLoader {

    private static String handlerName;

    static synchronized Class<?> findClass(String name) {
        if (handlerName == null) {
            handlerName = name;
        }
        return handlerName.equals(name) ? PrintHandler.class : PrintTask.class;
    }
}
