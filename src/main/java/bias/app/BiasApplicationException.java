/*
 * Checked exception for application-level failures, either plain or wrapping the underlying cause
 * handed to the second constructor.
 */
package bias.app;

public class BiasApplicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public BiasApplicationException() {
    }

    public BiasApplicationException(Throwable ex) {
        super(ex);
    }

}
