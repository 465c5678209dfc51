/*
 * Reads and writes local authentication key configurations. Its one query finds the configurations
 * that have no pending new key pair and whose current pair expires before a given moment.
 */
package nl.raldarel.bics2.comm.persistence.dao;

import java.time.ZonedDateTime;
import java.util.List;

import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.raldarel.bics2.common.persistence.dao.AbstractDao;
import nl.technolution.hibernate.IDataTx;
import nl.technolution.hibernate.NamedQuery;

import org.hibernate.query.Query;

public final class LocalAuthKeyConfigDao extends AbstractDao<LocalAuthKeyConfig>  {

    public LocalAuthKeyConfigDao(final IDataTx iDataTx) {
        super(iDataTx, LocalAuthKeyConfig.class);
    }

    /**
     * The comparison is strict, so a pair valid until exactly expiryDate is not returned. Results
     * come back in primary key order.
     */
    @NamedQuery(query = "from LocalAuthKeyConfig c where c.newKeyPair IS NULL AND c.currentKeyPairValidUntil < :expiryDate order by c.primaryKey asc")
    public List<LocalAuthKeyConfig> getLocalAuthKeyConfigsRequiringNewKeys(ZonedDateTime expiryDate) {
        Query<LocalAuthKeyConfig> query = getNamedQuery(LocalAuthKeyConfig.class);
        query.setParameter("expiryDate", expiryDate);
        return query.getResultList();
    }
}
