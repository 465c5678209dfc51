// Stand-in for the maker's library (nl.technolution), which cannot be had here.
package nl.technolution.hibernate.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Base of the audit log; entities marked {@link NotAuditable} are left out of it. */
public abstract class AbstractAuditLog {

    /** Marks an entity whose changes are not audited. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface NotAuditable {
    }
}
