/*
 * Unchecked null-pointer exception that keeps, in a public final field, the object that raised it.
 */
package bias.jsp;

public class AppIsNullException extends NullPointerException {

    private static final long serialVersionUID = 1L;
    public final Object caller;

    public AppIsNullException(Object caller) {
        this.caller = caller;
    }
}
