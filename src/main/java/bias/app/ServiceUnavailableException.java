package bias.app;

public class ServiceUnavailableException extends BiasApplicationException {

    private static final long serialVersionUID = 1L;
    private String servicename;
    /**
     * A non-transient field, so it is serialized with the exception; PlainApplication is
     * Serializable.
     */
    private PlainApplication app;

    /**
     * Erzeugt Exception, das Service ist in dieser Application nicht verfuegbar.
     *
     * @param application Application, zu der das Service gehoehrt
     * @param service Name des Service
     * @param ex Exception
     */
    public ServiceUnavailableException(
            PlainApplication application,
            String service, Throwable ex) {
        super(ex);
        servicename = service;
        app = application;
    }

    public String getServiceName() {
        return servicename;
    }

    public PlainApplication getApplication() {
        return app;
    }

    /**
     * Renders as name:service [cause], for example "shop:mail [java.io.IOException]". A missing
     * application prints as "null"; a null service or cause also prints "null" through append.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (app != null) {
            result.append(app.getName());
        } else {
            result.append("null");
        }
        result.append(':');
        result.append(servicename);
        result.append(" [");
        result.append(getCause());
        result.append("]");
        return result.toString();
    }
}
