/*
 * Checked exception for a missing or unusable parameter; the parameter name becomes the exception
 * message, and the offending value and expected format are optional.
 */
package bias.jsp;

public class ParameterNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;
    private String value;
    private String format;

    /**
     * The shorter constructors pass null for the value and the format.
     */
    public ParameterNotFoundException(String name) {
        this(name, null, null);
    }

    public ParameterNotFoundException(String name, String value) {
        this(name, value, null);
    }

    public ParameterNotFoundException(String name, String value, String format) {
        super(name);
        this.value = value;
        this.format = format;
    }

    public String getValue() {
        return value;
    }

    public String getFormat() {
        return format;
    }
}
