package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.access.ITransactionalSupplier;

/**
 * Supplies an {@link IEriReportingHandler} that works within a given data transaction.
 */
@FunctionalInterface
public interface IEriReportingHandlerSupplier extends ITransactionalSupplier<IEriReportingHandler> {
}
