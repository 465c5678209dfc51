package nl.raldarel.bics2.comm.persistence.access;

import java.time.ZonedDateTime;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.common.access.comm.EriResponse;

/**
 * Stores incoming EDI responses. Also tells callers whether any request sent since a given moment
 * may still get an answer.
 */
public interface IMessageRetrievalFacade {

    /**
     * Store a EDI response.
     *
     * @param ediMessage EDI message
     * @param eriResponse response status
     * @return if the message was stored
     */
    boolean saveResponseMessage(Message ediMessage, EriResponse eriResponse);

    /**
     * Shortcut to determine if a response is still expected in a certain time period.
     *
     * @param startOfSearch start to search for unhandled requests
     * @return true if there could be a response expected
     */
    boolean isExpectingResponse(ZonedDateTime startOfSearch);

}
