// Stand-in for the maker's library (nl.technolution), which cannot be had here.
package nl.technolution.hibernate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The HQL query that a DAO method runs. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NamedQuery {

    /** @return the HQL query */
    String query();
}
