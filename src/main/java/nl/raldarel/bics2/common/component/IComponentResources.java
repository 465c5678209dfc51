package nl.raldarel.bics2.common.component;

import java.util.function.Function;

import nl.technolution.hibernate.IDataTx;

/** Resources that the host gives a component. */
public interface IComponentResources {

    /**
     * Creates an accessor that runs each call in its own data transaction.
     *
     * @param factory creates the implementation for a data transaction
     * @param iface the interface of the accessor
     * @return a proxy of {@code iface} that calls the implementation {@code factory} creates within a transaction
     */
    <T> T createAccessor(Function<IDataTx, ? extends T> factory, Class<T> iface);
}
