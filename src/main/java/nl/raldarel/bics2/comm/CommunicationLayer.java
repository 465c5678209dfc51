/*
 * Wires up and runs the message sending and retrieval side of the system as a managed component.
 * initialize must run before start: it fetches the communication log service that start later
 * hands to the SOAP traffic logger and to both communication logs, and it installs any configured
 * proxy for the whole JVM. start registers a SOAP endpoint and builds both a demo client and a
 * normal-run client for sending and for retrieval. It wraps each pair in a general client and
 * registers the sender, retrieval and two authentication key tasks with the component services.
 * Component state lives in a StateStore and is read and written only through getState and
 * setState.
 */
package nl.raldarel.bics2.comm;

import com.google.common.base.Preconditions;

import java.net.Authenticator;
import java.net.ProxySelector;
import java.time.Clock;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import nl.raldarel.bics2.comm.demo.FileRetrievalClient;
import nl.raldarel.bics2.comm.demo.FileSenderClient;
import nl.raldarel.bics2.comm.http.CommunicationService;
import nl.raldarel.bics2.comm.mail.JavaMailPop3Client;
import nl.raldarel.bics2.comm.mail.JavaMailSmtpClient;
import nl.raldarel.bics2.comm.messagedispatcher.GeneralRetrievalClient;
import nl.raldarel.bics2.comm.messagedispatcher.GeneralSenderClient;
import nl.raldarel.bics2.comm.messagedispatcher.IRetrievalClient;
import nl.raldarel.bics2.comm.messagedispatcher.ISenderClient;
import nl.raldarel.bics2.comm.messagedispatcher.MessageProcessor;
import nl.raldarel.bics2.comm.messagedispatcher.MessageRetrievalTask;
import nl.raldarel.bics2.comm.messagedispatcher.MessageSenderTask;
import nl.raldarel.bics2.comm.messagedispatcher.RetrievalClient;
import nl.raldarel.bics2.comm.messagedispatcher.SenderClient;
import nl.raldarel.bics2.comm.persistence.access.IExternalMessageFacade;
import nl.raldarel.bics2.comm.persistence.access.IMailSenderFacade;
import nl.raldarel.bics2.comm.persistence.access.IMessageRetrievalFacade;
import nl.raldarel.bics2.comm.proxy.BicsProxyAuthenticator;
import nl.raldarel.bics2.comm.proxy.BicsProxySelector;
import nl.raldarel.bics2.comm.soap.AuthKeyGeneratorTask;
import nl.raldarel.bics2.comm.soap.KeyRenewalTask;
import nl.raldarel.bics2.comm.soap.MessageSoapPublishClient;
import nl.raldarel.bics2.comm.soap.MessageSoapRequestClient;
import nl.raldarel.bics2.comm.soapservice.CLSoapService;
import nl.raldarel.bics2.common.EBics2Service;
import nl.raldarel.bics2.common.EBics2Task;
import nl.raldarel.bics2.common.access.ITransactionalSupplier;
import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.access.applic.ILoggerService;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.IEriMessageEventListener;
import nl.raldarel.bics2.common.access.comm.IEriNotificationHandler;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.reference.IReferenceQueryService;
import nl.raldarel.bics2.common.component.EComponentState;
import nl.raldarel.bics2.common.component.IComponentServices;
import nl.raldarel.bics2.common.component.IEventSubscriber;
import nl.raldarel.bics2.common.component.config.IProxyServerProperties;
import nl.raldarel.bics2.common.component.management.EventDefinition;
import nl.raldarel.bics2.common.component.management.IComponent;
import nl.raldarel.bics2.common.component.management.StateStore;
import nl.raldarel.bics2.common.web.IHttpTrafficLogger;
import nl.raldarel.bics2.common.web.logging.HttpTrafficLogger;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/**
 * Entry point for this component. This component is responsible for Sending and
 * retrieval of messages.
 */
@Singleton
public final class CommunicationLayer implements IComponent {

    /** Logger for this class. */
    private static final Logger LOG = Log.getLogger();

    @Inject
    private IMailSenderFacade messageSenderFacade;

    @Inject
    private IMessageRetrievalFacade messageRetrievalFacade;

    @Inject
    private IExternalMessageFacade externalMessageFacade;

    @Inject
    private CommunicationService communicationService;

    @Inject
    private EventDefinition<IEriMessageEventListener> eriMessageEvent;

    @Inject
    private IConfigDataService configDataService;

    @Inject
    private IReferenceQueryService referenceQueryService;

    @Inject
    private ITransactionalSupplier<IEriNotificationHandler> eriNotificationHandlerSupplier;

    @Inject
    private AuthKeyGeneratorTask authKeyGeneratorTask;

    @Inject
    private KeyRenewalTask keyRenewalTask;

    @Inject
    private ILocalAuthKeyConfigFacade authKeyConfigFacade;

    @Inject
    private Clock clock;

    /** Communication layer log service. */
    private ILogService commLogService;

    /** State store for this component. */
    private final StateStore stateStore = new StateStore(getName());

    /**
     * Optional binding: when no proxy properties are bound this field stays null and initialize
     * skips the proxy setup.
     */
    @Nullable
    @Inject
    private IProxyServerProperties proxySettings;

    @Inject
    private ILoggerService loggerService;

    @Override
    public void initialize() {
        // This must run before the checks below, which include its result, and before start, which
        // passes the same log service to the traffic logger and both communication logs.
        commLogService = loggerService.getCommLogger(getClass());

        // Each check throws NullPointerException during initialization when a dependency is
        // missing, instead of failing later inside start or a running task.
        Preconditions.checkNotNull(configDataService);
        Preconditions.checkNotNull(referenceQueryService);
        Preconditions.checkNotNull(eriNotificationHandlerSupplier);
        Preconditions.checkNotNull(commLogService);

        // The default ProxySelector and Authenticator are process-wide, so once set they apply to
        // every connection in the JVM that relies on those defaults, not only to this component.
        if (proxySettings != null) {
            ProxySelector.setDefault(new BicsProxySelector(proxySettings));
            Authenticator.setDefault(new BicsProxyAuthenticator(proxySettings));
        }
    }

    @Override
    public void start(final IComponentServices services) {
        // The SOAP service logs HTTP traffic in both directions through the communication log
        // service, under the same service id it is registered with.
        services.createSoapService(
                EBics2Service.CL_SOAP.getId(),
                new CLSoapService(externalMessageFacade, referenceQueryService,
                configDataService),
                new HttpTrafficLogger(EBics2Service.CL_SOAP.getId(), commLogService,
                IHttpTrafficLogger.ELogDirection.BOTH));

        // The run mode is read here only for this log line; the communication log built below
        // reads it again for every entry.
        LOG.info("Starting in {} mode",
                configDataService.getLocalConfig(HomeAccountConfig.class).getRunMode());

        // Demo and normal-run sender clients are both built up front and handed to the general
        // client, so one sender task instance can serve either mode.
        FileSenderClient demoSenderClient = new FileSenderClient(configDataService);
        SenderClient normalRunSenderClient =
                new SenderClient(new JavaMailSmtpClient(configDataService),
                new MessageSoapPublishClient(configDataService, authKeyConfigFacade, clock));
        ISenderClient senderClient = new GeneralSenderClient(demoSenderClient, normalRunSenderClient);

        // Retrieval follows the same pattern as sending: a demo client and a normal-run client,
        // each built once and combined in one general client.
        FileRetrievalClient demoRetrievalClient = new FileRetrievalClient(configDataService);
        RetrievalClient normalRunRetrievalClient =
                new RetrievalClient(new JavaMailPop3Client(),
                new MessageSoapRequestClient(configDataService, authKeyConfigFacade, clock));
        GeneralRetrievalClient retrievalClient =
                new GeneralRetrievalClient(demoRetrievalClient, normalRunRetrievalClient);

        // Demo entries carry the "[DEMO] " prefix and normal-run entries carry an empty prefix, so
        // both reach the same log service but can be told apart.
        DefaultCommunicationLog demoCommLog = new DefaultCommunicationLog(commLogService, "[DEMO] ");
        DefaultCommunicationLog normalRunCommLog = new DefaultCommunicationLog(commLogService);
        // This log picks the demo or normal-run log on each call, according to the run mode
        // current at that moment.
        GeneralDefaultCommunicationLog defaultCommLog =
                new GeneralDefaultCommunicationLog(demoCommLog, normalRunCommLog, configDataService);

        // The sender and retrieval tasks share one communication log, so entries from both follow
        // the same run-mode choice.
        services.createTask(EBics2Task.CL_MAIL_SENDER.getId(), createMessageSenderTask(senderClient, defaultCommLog));
        services.createTask(
                EBics2Task.CL_MAIL_RETRIEVAL.getId(),
                createMessageRetrievalTask(retrievalClient, defaultCommLog));
        // The key tasks are injected ready-made, unlike the sender and retrieval tasks, which are
        // assembled here from the clients above.
        services.createTask(EBics2Task.CL_CREATE_AUTH_KEYS.getId(), authKeyGeneratorTask);
        services.createTask(EBics2Task.CL_RENEW_AUTH_KEY.getId(), keyRenewalTask);
    }

    private MessageSenderTask createMessageSenderTask(ISenderClient senderClient,
            ICLCommunicationLog commLog) {
        return new MessageSenderTask(senderClient, messageSenderFacade, configDataService,
                commLog);
    }

    private MessageRetrievalTask createMessageRetrievalTask(IRetrievalClient retrievalClient,
            ICLCommunicationLog commLog) {
        // The processor receives the publishing side of the same event whose subscribing side
        // getEriMessageEventSubscriber hands out, so listeners registered there are tied to this
        // processor's publisher.
        MessageProcessor processor = new MessageProcessor(messageRetrievalFacade, commLog,
                eriMessageEvent.publisher());
        return new MessageRetrievalTask(retrievalClient, configDataService,
                processor, messageRetrievalFacade, clock);
    }

    /**
     * Stops the communication service.
     */
    public void stopCommunicationService() {
        // Stops the injected communication service directly; the component state in stateStore is
        // left as it is.
        communicationService.stop();
    }

    /**
     * @return a subscriber that allows to subscribe to incoming ERI message events.
     */
    public IEventSubscriber<IEriMessageEventListener> getEriMessageEventSubscriber() {
        return eriMessageEvent.subscriber();
    }

    @Override
    public EComponentState getState() {
        return stateStore.getState();
    }

    @Override
    public void setState(final EComponentState newState) {
        // State changes go only through the store created at construction with this component's
        // name.
        stateStore.setState(newState);
    }
}
