// Stand-in for the maker's library (nl.technolution), which cannot be had here.
package nl.technolution.hibernate;

import org.hibernate.Session;

/** A data transaction: the Hibernate session whose transaction the caller runs in. */
public interface IDataTx {

    /**
     * @return the session of this transaction
     */
    Session getSession();
}
