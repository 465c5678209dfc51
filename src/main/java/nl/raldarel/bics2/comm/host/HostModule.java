/*
 * Builds the Guice bindings of the host from the parsed settings. The constructor reads HostConfig
 * through the JSON config service, creates the data folder and opens the database before any
 * binding exists, so a bad folder or database fails when the module is created. configure binds
 * these ready instances. The @Provides methods build the reference data, the communication log,
 * the notification handler, the proxy settings and the version info when they are requested.
 */
package nl.raldarel.bics2.comm.host;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.Properties;
import java.util.Random;

import javax.annotation.Nullable;
import javax.inject.Singleton;

import nl.raldarel.bics2.comm.CommunicationLayer;
import nl.raldarel.bics2.common.access.ITransactionalSupplier;
import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.comm.IEriMessageEventListener;
import nl.raldarel.bics2.common.access.comm.IEriNotificationHandler;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.access.reference.IPersonalQueryService;
import nl.raldarel.bics2.common.access.reference.IReferenceQueryService;
import nl.raldarel.bics2.common.component.IComponentResources;
import nl.raldarel.bics2.common.component.config.IProxyServerProperties;
import nl.raldarel.bics2.common.component.management.EventDefinition;
import nl.raldarel.bics2.common.type.VersionInfo;

/**
 * Binds what the communication layer injects and that the rest of BICS2 would give it.
 */
final class HostModule extends AbstractModule {

    private final JsonConfigService configService;

    private final HostConfig hostConfig;

    private final HibernateResources resources;

    HostModule(final JsonObject settings) {
        configService = new JsonConfigService(settings);
        hostConfig = configService.getGlobalConfig(HostConfig.class);
        try {
            // Creates the folder before HibernateResources so the H2 file has a parent directory;
            // createDirectories does nothing when the folder already exists.
            Files.createDirectories(dataFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        resources = new HibernateResources(dataFolder());
    }

    @Override
    protected void configure() {
        // The single JsonConfigService answers both config interfaces, so both see the same cached
        // groups.
        bind(IConfigDataService.class).toInstance(configService);
        bind(IConfigQueryService.class).toInstance(configService);
        // Bound under both types so that code injecting IComponentResources and the shutdown code
        // that closes HibernateResources get the same instance.
        bind(IComponentResources.class).toInstance(resources);
        bind(HibernateResources.class).toInstance(resources);
        bind(HostConfig.class).toInstance(hostConfig);
        bind(Clock.class).toInstance(Clock.systemDefaultZone());
        bind(Random.class).toInstance(new Random());
        bind(new TypeLiteral<EventDefinition<IEriMessageEventListener>>() { })
                .toInstance(new EventDefinition<>(IEriMessageEventListener.class));
    }

    /**
     * Singleton so the file is parsed only once; the two query-service providers below return this
     * same object.
     */
    @Provides
    @Singleton
    JsonReferenceData referenceData() {
        String file = hostConfig.getReferenceDataFile();
        // An empty or null setting passes null, which makes JsonFiles.read use the bundled
        // resource.
        return new JsonReferenceData(JsonFiles.read(Strings.isNullOrEmpty(file) ? null : Paths.get(file),
                "/bics2-reference-data.json"));
    }

    @Provides
    IReferenceQueryService referenceQueryService(final JsonReferenceData data) {
        return data;
    }

    @Provides
    IPersonalQueryService personalQueryService(final JsonReferenceData data) {
        return data;
    }

    @Provides
    @Singleton
    ILoggerService loggerService(final Clock clock) {
        return new FileLoggerService(dataFolder().resolve("communication.log"), clock);
    }

    /**
     * Each supplier call ignores its transaction argument and returns a new handler that writes to
     * the logger for CommunicationLayer.
     */
    @Provides
    ITransactionalSupplier<IEriNotificationHandler> notificationHandler(final ILoggerService loggerService) {
        return dataTx -> new LoggingNotificationHandler(loggerService.getCommLogger(CommunicationLayer.class));
    }

    @Provides
    @Nullable
    IProxyServerProperties proxyProperties() {
        return hostConfig.getProxy();
    }

    @Provides
    @Singleton
    VersionInfo versionInfo() {
        Properties properties = new Properties();
        // The version resource must be on the classpath. Its version property becomes the
        // VersionInfo, or null if that key is absent.
        try (InputStream in = HostModule.class.getResourceAsStream("/bics2-version.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new VersionInfo(properties.getProperty("version"));
    }

    /**
     * Recomputed from the config on each call; both the database and the log file resolve against
     * it.
     */
    private Path dataFolder() {
        return Paths.get(hostConfig.getDataFolder());
    }
}
