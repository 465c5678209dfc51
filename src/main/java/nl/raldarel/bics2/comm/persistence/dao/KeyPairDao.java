/*
 * Persists KeyPairEntry rows on the given transaction using only the inherited AbstractDao
 * operations, with no queries of its own.
 */
package nl.raldarel.bics2.comm.persistence.dao;

import nl.raldarel.bics2.common.entity.hermesauth.KeyPairEntry;
import nl.raldarel.bics2.common.persistence.dao.AbstractDao;
import nl.technolution.hibernate.IDataTx;

public class KeyPairDao extends AbstractDao<KeyPairEntry> {
    public KeyPairDao(final IDataTx tx) {
        super(tx, KeyPairEntry.class);
    }
}
