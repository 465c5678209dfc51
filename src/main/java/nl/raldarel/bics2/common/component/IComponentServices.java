package nl.raldarel.bics2.common.component;

import nl.raldarel.bics2.common.web.IHttpTrafficLogger;

/** Services with which a started component offers its web services and runs its tasks. */
public interface IComponentServices {

    /**
     * Publishes a SOAP web service.
     *
     * @param id the id of the service, part of its address
     * @param implementor the {@code @WebService} implementation
     * @param trafficLogger logs the service's requests and responses
     */
    void createSoapService(String id, Object implementor, IHttpTrafficLogger trafficLogger);

    /**
     * Runs a task repeatedly as its {@link TaskBase#getTaskConfig()} says.
     *
     * @param id the id of the task
     * @param task the task
     */
    void createTask(String id, TaskBase task);
}
