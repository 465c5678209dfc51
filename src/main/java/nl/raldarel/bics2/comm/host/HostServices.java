/*
 * Hosts the component's SOAP endpoints and periodic tasks under one base URL. createSoapService
 * publishes an implementor at the base URL plus its id, with a handler that copies each message to
 * the service's traffic logger. createTask records the task and schedules a first run; after that,
 * each run schedules the next one itself. close asks every task to stop, shuts the scheduler so no
 * new run is queued, stops the endpoints and waits up to 30 seconds.
 */
package nl.raldarel.bics2.comm.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import nl.raldarel.bics2.common.component.IComponentServices;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.component.config.TaskConfig;
import nl.raldarel.bics2.common.web.AdditionalPath;
import nl.raldarel.bics2.common.web.IHttpTrafficLogger;
import nl.technolution.core.Log;
import nl.technolution.core.scheduler.AbortException;

import org.slf4j.Logger;

/**
 * Publishes the component's SOAP services with JAX-WS and runs its tasks on a scheduler.
 */
final class HostServices implements IComponentServices, AutoCloseable {

    private static final Logger LOG = Log.getLogger();

    private final String baseUrl;

    /**
     * Four threads run all tasks. A task never overlaps itself, because its next run is queued
     * only after the current one returns.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(4);

    private final List<Endpoint> endpoints = new CopyOnWriteArrayList<>();

    private final Map<String, TaskBase> tasks = new ConcurrentHashMap<>();

    HostServices(final String baseUrl) {
        this.baseUrl = baseUrl;
        // With this policy, shutdown drops runs still waiting out their delay, so close does not
        // have to wait for a long interval to pass.
        scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    @Override
    public void createSoapService(final String id, final Object implementor, final IHttpTrafficLogger trafficLogger) {
        AdditionalPath path = implementor.getClass().getAnnotation(AdditionalPath.class);
        String address = baseUrl + "/" + id + (path == null ? "" : path.value());
        Endpoint endpoint = Endpoint.create(implementor);
        // The chain holds only the traffic handler and replaces any chain the binding had.
        endpoint.getBinding().setHandlerChain(List.<Handler>of(new TrafficHandler(trafficLogger)));
        endpoint.publish(address);
        endpoints.add(endpoint);
        LOG.info("SOAP service {} published at {}", id, address);
    }

    @Override
    public void createTask(final String id, final TaskBase task) {
        // A second task with the same id replaces the map entry, but the earlier task stays
        // scheduled.
        tasks.put(id, task);
        TaskConfig config = task.getTaskConfig();
        // The first run comes at once when startImmediately is set; otherwise it comes after one
        // interval.
        schedule(id, task, config.isStartImmediately() ? Duration.ZERO : config.getInterval());
        LOG.info("Task {} scheduled every {}", id, config.getInterval());
    }

    private void schedule(final String id, final TaskBase task, final Duration delay) {
        // Once shut down, nothing is queued, which ends each task's chain of runs. Without this
        // check, schedule would throw RejectedExecutionException.
        if (!scheduler.isShutdown()) {
            scheduler.schedule(() -> run(id, task), delay.toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void run(final String id, final TaskBase task) {
        Duration next;
        try {
            // A true result from execute reschedules with zero delay; false waits one interval.
            next = task.execute() ? Duration.ZERO : task.getTaskConfig().getInterval();
        } catch (AbortException e) {
            LOG.warn("Task {} aborted, retrying later: {}", id, e.getMessage());
            next = task.getTaskConfig().getRetryInterval();
        } catch (RuntimeException e) {
            LOG.error("Task " + id + " failed", e);
            next = task.getTaskConfig().getInterval();
        }
        schedule(id, task, next);
    }

    /**
     * @return the tasks by their ids
     */
    Map<String, TaskBase> getTasks() {
        return tasks;
    }

    /** Stops the tasks and the SOAP services. */
    @Override
    public void close() throws InterruptedException {
        // Stop requests go out first so running tasks can wind down before the scheduler stops
        // taking runs and awaitTermination waits for them.
        tasks.values().forEach(TaskBase::requestStop);
        scheduler.shutdown();
        endpoints.forEach(Endpoint::stop);
        scheduler.awaitTermination(30, TimeUnit.SECONDS);
    }

    /** Passes each request and response of a SOAP service to its traffic logger. */
    private static final class TrafficHandler implements SOAPHandler<SOAPMessageContext> {

        private final IHttpTrafficLogger logger;

        TrafficHandler(final IHttpTrafficLogger logger) {
            this.logger = logger;
        }

        @Override
        public boolean handleMessage(final SOAPMessageContext context) {
            String text = toText(context);
            if ((Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
                logger.logResponse(text);
            } else {
                logger.logRequest(text);
            }
            return true;
        }

        @Override
        public boolean handleFault(final SOAPMessageContext context) {
            // A fault is always logged as a response.
            logger.logResponse(toText(context));
            return true;
        }

        @Override
        public void close(final MessageContext context) {
            // nothing held per message
        }

        @Override
        public Set<QName> getHeaders() {
            return Set.of();
        }

        /**
         * Serialises the whole SOAP message as UTF-8 text. A write failure becomes an
         * UncheckedIOException thrown out of the handler.
         */
        private static String toText(final SOAPMessageContext context) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                context.getMessage().writeTo(out);
                return out.toString(StandardCharsets.UTF_8);
            } catch (SOAPException | IOException e) {
                throw new UncheckedIOException(new IOException(e));
            }
        }
    }
}
