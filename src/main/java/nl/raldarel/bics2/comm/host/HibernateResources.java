/*
 * Owns the Hibernate session factory over an H2 file database in the data folder and hands out
 * accessor proxies. createAccessor wraps an interface so that every method call opens a session,
 * starts a transaction, builds a fresh accessor from the factory function bound to that session,
 * invokes the method and commits. When the call throws, the transaction is rolled back instead.
 * close ends the factory.
 */
package nl.raldarel.bics2.comm.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.function.Function;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import nl.raldarel.bics2.comm.entity.EriMailQueueEntry;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.common.component.IComponentResources;
import nl.raldarel.bics2.common.entity.hermesauth.KeyPairEntry;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.joda.time.DateTime;

/**
 * The embedded H2 database of the component: each call of an accessor runs in one Hibernate transaction.
 */
final class HibernateResources implements IComponentResources, AutoCloseable {

    private final SessionFactory sessionFactory;

    HibernateResources(final Path dataFolder) {
        Configuration configuration = new Configuration();
        // Registered before the factory is built, so every DateTime attribute of the mapped
        // entities goes through JodaDateTimeConverter without per-field annotations.
        configuration.addAttributeConverter(JodaDateTimeConverter.class, true);
        // The database file is named bics2 inside the absolute data folder. DB_CLOSE_ON_EXIT=FALSE
        // leaves closing to close() rather than to H2's own shutdown hook. hbm2ddl update creates
        // or extends tables to match the listed entity classes at start.
        sessionFactory = configuration
                .setProperty("hibernate.connection.url", "jdbc:h2:file:" + dataFolder.toAbsolutePath().resolve("bics2") + ";DB_CLOSE_ON_EXIT=FALSE")
                .setProperty("hibernate.connection.username", "sa")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.hbm2ddl.auto", "update")
                .addAnnotatedClass(Message.class)
                .addAnnotatedClass(MessageExchange.class)
                .addAnnotatedClass(EriMailQueueEntry.class)
                .addAnnotatedClass(LocalAuthKeyConfig.class)
                .addAnnotatedClass(KeyPairEntry.class)
                .buildSessionFactory();
    }

    @Override
    public <T> T createAccessor(final Function<nl.technolution.hibernate.IDataTx, ? extends T> factory,
            final Class<T> iface) {
        // The proxy implements only iface and is loaded by iface's class loader; each proxied call
        // runs the handler below on its own.
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, (proxy, method, args) -> {
            // try-with-resources closes the session after every call, whether it committed or
            // rolled back.
            try (Session session = sessionFactory.openSession()) {
                Transaction tx = session.beginTransaction();
                try {
                    // The factory is applied anew for each call with an IDataTx tied to this
                    // call's session, so an accessor instance lives for one transaction only.
                    Object result = method.invoke(factory.apply(() -> session), args);
                    tx.commit();
                    return result;
                } catch (InvocationTargetException e) {
                    tx.rollback();
                    throw e.getCause();
                } catch (RuntimeException e) {
                    tx.rollback();
                    throw e;
                }
            }
        }));
    }

    @Override
    public void close() {
        sessionFactory.close();
    }

    /** Stores the Joda-Time date-times of the entities as timestamps. */
    @Converter(autoApply = true)
    public static final class JodaDateTimeConverter implements AttributeConverter<DateTime, Timestamp> {

        @Override
        public Timestamp convertToDatabaseColumn(final DateTime attribute) {
            // Null stays null in both directions. Only the instant in milliseconds is stored, so a
            // DateTime read back carries the JVM's default zone, not the zone it was saved with.
            return attribute == null ? null : new Timestamp(attribute.getMillis());
        }

        @Override
        public DateTime convertToEntityAttribute(final Timestamp dbData) {
            return dbData == null ? null : new DateTime(dbData.getTime());
        }
    }
}
