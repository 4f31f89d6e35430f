package gov.tak.api.plugin;

/**
 * Stand-in for the host map app: hands a plug-in the services it asks for by type.
 */
public interface IServiceController {
    <T> T getService(Class<T> serviceType);
}
