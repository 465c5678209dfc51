/*
 * Guice module for the communication layer. configure binds five service interfaces to concrete
 * classes, and the provider methods build the message ID generator, the reporting handler supplier
 * and four facades. Each facade comes from IComponentResources.createAccessor, which takes a
 * factory from a data transaction to the facade together with the facade's interface type. The
 * reporting handler supplier is a similar transaction-to-handler factory, but it is returned
 * directly. Only the message ID generator is marked singleton; the other providers are unscoped,
 * so Guice calls them again for each injection point.
 */
package nl.raldarel.bics2.comm;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import java.time.Clock;
import java.util.Random;

import javax.inject.Singleton;

import nl.raldarel.bics2.comm.http.CommunicationService;
import nl.raldarel.bics2.comm.message.EriMessageValidationService;
import nl.raldarel.bics2.comm.message.EriMessageVerificationHandler;
import nl.raldarel.bics2.comm.message.EriReportingHandler;
import nl.raldarel.bics2.comm.message.IMessageIdGenerator;
import nl.raldarel.bics2.comm.message.TimeBasedMessageIdGenerator;
import nl.raldarel.bics2.comm.messagedispatcher.ISubjectFormatter;
import nl.raldarel.bics2.comm.persistence.access.IExternalMessageFacade;
import nl.raldarel.bics2.comm.persistence.access.IMailSenderFacade;
import nl.raldarel.bics2.comm.persistence.access.IMessageRetrievalFacade;
import nl.raldarel.bics2.comm.persistence.facade.ExternalMessageFacade;
import nl.raldarel.bics2.comm.persistence.facade.LocalAuthKeyConfigFacade;
import nl.raldarel.bics2.comm.persistence.facade.MailSenderFacade;
import nl.raldarel.bics2.comm.persistence.facade.MessageRetrievalFacade;
import nl.raldarel.bics2.comm.soap.RegistrationMessageBuilder;
import nl.raldarel.bics2.common.access.ITransactionalSupplier;
import nl.raldarel.bics2.common.access.comm.ICommunicationService;
import nl.raldarel.bics2.common.access.comm.IEriMessageValidationService;
import nl.raldarel.bics2.common.access.comm.IEriMessageVerificationService;
import nl.raldarel.bics2.common.access.comm.IEriNotificationHandler;
import nl.raldarel.bics2.common.access.comm.IEriReportingHandlerSupplier;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.access.reference.IPersonalQueryService;
import nl.raldarel.bics2.common.component.IComponentResources;
import nl.raldarel.bics2.common.web.authorization.IRegistrationMessageBuilder;

/**
 * Module responsible of defining bindings specifically needed by this
 * component.
 */
public final class CommunicationLayerModule extends AbstractModule {

    @Override
    public void configure() {
        // Guice constructs each bound class itself, so each one needs an injectable constructor or
        // a non-private no-argument constructor.
        bind(ICommunicationService.class).to(CommunicationService.class);
        bind(IEriMessageVerificationService.class).to(EriMessageVerificationHandler.class);
        bind(IEriMessageValidationService.class).to(EriMessageValidationService.class);
        // DefaultSubjectFormatter is also what the providers below receive as ISubjectFormatter,
        // so the external message facade and the reporting handlers share its subject format.
        bind(ISubjectFormatter.class).to(DefaultSubjectFormatter.class);
        bind(IRegistrationMessageBuilder.class).to(RegistrationMessageBuilder.class);
    }

    @Provides
    public IEriReportingHandlerSupplier getEriReportingHandlerSupplier(
            final ISubjectFormatter formatter,
            final IConfigDataService configDataService,
            final IMessageIdGenerator messageIdGenerator,
            final IPersonalQueryService personalQueryService) {
        // The lambda is the supplier: each call with a data transaction creates a new
        // EriReportingHandler bound to that transaction, while the formatter, config service, ID
        // generator and personal query service are captured once from this provider call.
        return dataTx -> new EriReportingHandler(dataTx, configDataService, messageIdGenerator, formatter,
                personalQueryService);
    }

    @Provides
    public ILocalAuthKeyConfigFacade getLocalAuthKeyConfigFacade(
            final IComponentResources resources,
            final IConfigQueryService configQueryService,
            final Clock clock) {
        // The factory wraps whatever data transaction it is given in a new
        // LocalAuthKeyConfigFacade, reusing the config query service and the Clock captured from
        // this provider call.
        return resources.createAccessor(dataTx ->
                new LocalAuthKeyConfigFacade(dataTx, configQueryService, clock),
                ILocalAuthKeyConfigFacade.class);
    }

    /**
     * @param random the {@link Random} generator to use.
     * @return {@link IMessageIdGenerator} implementation
     */
    @Singleton
    @Provides
    public IMessageIdGenerator getMessageIDGenerator(final Random random) {
        // Singleton scope means the whole injector shares one generator and therefore one Random
        // instance, so every message ID comes from the same source.
        return new TimeBasedMessageIdGenerator(random);
    }

    /**
     * @param resources The {@link IComponentResources}
     * @param formatter The subject formatter to use.
     * @return The newly created {@link IExternalMessageFacade}
     */
    @Provides
    public IExternalMessageFacade getExternalMessageFacade(
            final IComponentResources resources,
            final ISubjectFormatter formatter,
            final IConfigQueryService configDataService) {
        // Only the subject formatter is captured; each facade the factory creates gets the data
        // transaction passed to it.
        return resources.createAccessor(dataTx -> new ExternalMessageFacade(dataTx, formatter),
                IExternalMessageFacade.class);
    }

    /**
     * @param resources The {@link IComponentResources}
     * @param eriNotificationHandlerSupplier for the notification handler
     * @return The newly created {@link IMailSenderFacade}
     */
    @Provides
    public IMailSenderFacade getMailSenderFacade(
            final IComponentResources resources,
            final ITransactionalSupplier<IEriNotificationHandler> eriNotificationHandlerSupplier) {
        // The notification handler supplier is passed on uncalled, so the facade decides when to
        // obtain a handler and for which transaction.
        return resources.createAccessor(
                dataTx -> new MailSenderFacade(dataTx, eriNotificationHandlerSupplier), IMailSenderFacade.class);
    }

    /**
     * @param resources The {@link IComponentResources}
     * @param eriNotificationHandlerSupplier The
     *            {@link ITransactionalSupplier} for {@link IEriNotificationHandler}
     * @return The newly created {@link IMessageRetrievalFacade}
     */
    @Provides
    public IMessageRetrievalFacade getMessageRetrievalFacade(
            final IComponentResources resources,
            final ITransactionalSupplier<IEriNotificationHandler> eriNotificationHandlerSupplier) {
        // Same construction as the mail sender facade: one factory per provider call, capturing
        // the uncalled notification handler supplier.
        return resources.createAccessor(
                dataTx -> new MessageRetrievalFacade(dataTx, eriNotificationHandlerSupplier),
                IMessageRetrievalFacade.class);
    }
}
