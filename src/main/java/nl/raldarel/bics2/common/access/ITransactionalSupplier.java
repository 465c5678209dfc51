package nl.raldarel.bics2.common.access;

import nl.technolution.hibernate.IDataTx;

/**
 * Supplies an object that works within a given data transaction.
 *
 * @param <T> the type supplied
 */
@FunctionalInterface
public interface ITransactionalSupplier<T> {

    /**
     * @param dataTx the data transaction the object works in
     * @return the object
     */
    T get(IDataTx dataTx);
}
