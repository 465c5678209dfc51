package nl.raldarel.bics2.common.persistence.dao;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import nl.raldarel.bics2.common.entity.BaseEntity;
import nl.technolution.hibernate.IDataTx;
import nl.technolution.hibernate.NamedQuery;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * Base of the data access objects: stores, loads and queries one entity type in the session of a data transaction.
 *
 * @param <T> the entity type
 */
public abstract class AbstractDao<T extends BaseEntity> {

    /**
     * RETAIN_CLASS_REFERENCE is needed by getDeclaringClass() in getNamedQuery; without it that
     * call throws UnsupportedOperationException.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private final IDataTx dataTx;

    private final Class<T> entityClass;

    protected AbstractDao(final IDataTx dataTx, final Class<T> entityClass) {
        this.dataTx = Preconditions.checkNotNull(dataTx);
        this.entityClass = Preconditions.checkNotNull(entityClass);
    }

    public void save(final T entity) {
        getSession().save(entity);
    }

    public void update(final T entity) {
        getSession().update(entity);
    }

    public void saveOrUpdate(final T entity) {
        getSession().saveOrUpdate(entity);
    }

    public void delete(final T entity) {
        getSession().delete(entity);
    }

    /**
     * @return all entities, in the order of their primary key
     */
    public List<T> getAll() {
        CriteriaBuilder builder = getSession().getCriteriaBuilder();
        CriteriaQuery<T> criteria = builder.createQuery(entityClass);
        Root<T> root = criteria.from(entityClass);
        // Every entity must have a "primaryKey" property. Renaming it breaks this query at run
        // time, not at compile time.
        criteria.select(root).orderBy(builder.asc(root.get("primaryKey")));
        return getSession().createQuery(criteria).getResultList();
    }

    /**
     * @param primaryKey the primary key
     * @return the entity with this key, or {@code null} if there is none
     */
    public T findByPrimaryKey(final int primaryKey) {
        // Session.get returns null when there is no row, so callers must check for null.
        return getSession().get(entityClass, primaryKey);
    }

    /**
     * Creates the query given by the {@link NamedQuery} annotation of the DAO method that calls this method.
     *
     * @param resultClass the type of the query's results
     * @return the query, ready for its parameters
     */
    protected <R> Query<R> getNamedQuery(final Class<R> resultClass) {
        // skip(1) passes over getNamedQuery itself, so the frame found is its direct caller. The
        // @NamedQuery method must therefore call this directly, not through a helper or a lambda.
        StackWalker.StackFrame caller = WALKER.walk(frames -> frames.skip(1).findFirst()).orElseThrow();
        Method method;
        try {
            // The parameter types from the frame pick the right overload. getDeclaredMethod looks
            // only in the caller's own class, not in its superclasses.
            method = caller.getDeclaringClass().getDeclaredMethod(caller.getMethodName(),
                    caller.getMethodType().parameterArray());
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Cannot find calling method " + caller, e);
        }
        NamedQuery namedQuery = method.getAnnotation(NamedQuery.class);
        // A missing annotation is a programming error, so it is reported as IllegalStateException.
        Preconditions.checkState(namedQuery != null, "Method %s has no @NamedQuery", method);
        return getSession().createQuery(namedQuery.query(), resultClass);
    }

    protected List<T> list(final Query<T> query) {
        return query.list();
    }

    protected T uniqueResult(final Query<T> query) {
        return query.uniqueResult();
    }

    private Session getSession() {
        return dataTx.getSession();
    }
}
