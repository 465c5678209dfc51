// Stand-in for the maker's library (nl.technolution), which cannot be had here.
package nl.technolution.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Gives each class its slf4j logger. */
public final class Log {

    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private Log() {
    }

    /**
     * @return the logger of the class that calls this method
     */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(WALKER.getCallerClass());
    }
}
