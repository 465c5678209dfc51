package nl.raldarel.bics2.comm.host;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.nio.file.Path;
import java.nio.file.Paths;

import nl.raldarel.bics2.comm.CommunicationLayer;
import nl.raldarel.bics2.comm.CommunicationLayerModule;
import nl.raldarel.bics2.common.component.EComponentState;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/**
 * Starts the communication layer: {@code CommunicationLayerMain [settings.json]}; without a file the built-in
 * settings are used. Runs until stopped.
 */
public final class CommunicationLayerMain implements AutoCloseable {

    private static final Logger LOG = Log.getLogger();

    private final Injector injector;

    private final HostServices services;

    private CommunicationLayerMain(final Injector injector, final HostServices services) {
        this.injector = injector;
        this.services = services;
    }

    public static void main(final String[] args) throws InterruptedException {
        // Only the first argument is used. With no arguments, null selects the built-in settings
        // resource.
        CommunicationLayerMain main = start(args.length > 0 ? Paths.get(args[0]) : null);
        // The hook runs close on JVM exit, such as an interrupt or termination signal.
        Runtime.getRuntime().addShutdownHook(new Thread(main::close));
        // Joining its own thread never returns unless interrupted. The work runs on the scheduler
        // and SOAP threads.
        Thread.currentThread().join();
    }

    /**
     * @param settingsFile the settings, or {@code null} for the built-in ones
     * @return the started program
     */
    public static CommunicationLayerMain start(final Path settingsFile) {
        HostModule hostModule = new HostModule(JsonFiles.read(settingsFile, "/bics2-settings.json"));
        Injector injector = Guice.createInjector(new CommunicationLayerModule(), hostModule);
        HostConfig hostConfig = injector.getInstance(HostConfig.class);
        CommunicationLayer layer = injector.getInstance(CommunicationLayer.class);
        // The state becomes INITIALIZED only after initialize returns. The services are created
        // and started only after that.
        layer.initialize();
        layer.setState(EComponentState.INITIALIZED);
        HostServices services = new HostServices(hostConfig.getSoapBaseUrl());
        layer.start(services);
        layer.setState(EComponentState.RUNNING);
        return new CommunicationLayerMain(injector, services);
    }

    /**
     * @return the injector of the program, which gives the component's services
     */
    public Injector getInjector() {
        return injector;
    }

    HostServices getServices() {
        return services;
    }

    /** Stops the tasks, the SOAP services, the downloads and the database. */
    @Override
    public void close() {
        // Order matters here. The tasks and SOAP services stop first, so nothing uses the database
        // when it is closed. After an interrupt, the interrupt flag is restored and shutdown still
        // continues.
        CommunicationLayer layer = injector.getInstance(CommunicationLayer.class);
        try {
            services.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        layer.stopCommunicationService();
        // The database is closed after the communication service has stopped.
        injector.getInstance(HibernateResources.class).close();
        layer.setState(EComponentState.STOPPED);
        LOG.info("Stopped");
    }
}
