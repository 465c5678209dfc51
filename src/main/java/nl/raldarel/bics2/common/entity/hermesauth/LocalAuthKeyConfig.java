package nl.raldarel.bics2.common.entity.hermesauth;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import nl.raldarel.bics2.common.entity.BaseEntity;

/**
 * The organisation's HERMES-AUTH key configuration: the registered key pair, a new key pair awaiting
 * registration, and the state of that registration.
 */
@Entity
@Table(name = "local_auth_key_config")
public class LocalAuthKeyConfig extends BaseEntity {

    /** The registered key pair, used to sign messages. */
    @OneToOne(optional = true)
    @JoinColumn(name = "current_key_pair_key", nullable = true, foreignKey = @ForeignKey(name = "fk_lakc_current_key_pair"))
    private KeyPairEntry currentKeyPair;

    /** The key pair to register next, or {@code null}. */
    @OneToOne(optional = true)
    @JoinColumn(name = "new_key_pair_key", nullable = true, foreignKey = @ForeignKey(name = "fk_lakc_new_key_pair"))
    private KeyPairEntry newKeyPair;

    /** End of the current key's validity; a new configuration has no valid key (the key task then makes its first). */
    @Column(nullable = true)
    private ZonedDateTime currentKeyPairValidUntil = ZonedDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC);

    /** Date before which the new key must be registered by hand, or {@code null}. */
    @Column(nullable = true)
    private ZonedDateTime manualRegistrationBefore;

    /** When the user last dismissed the notification about the registration. */
    @Column(nullable = true)
    private ZonedDateTime lastDismissed;

    /**
     * One renewal error text per language: German, English, French and Dutch. LOB columns put no
     * length limit on the text.
     */
    @Lob
    @Column(nullable = true)
    private String renewalErrorMessageDe;

    @Lob
    @Column(nullable = true)
    private String renewalErrorMessageEn;

    @Lob
    @Column(nullable = true)
    private String renewalErrorMessageFr;

    @Lob
    @Column(nullable = true)
    private String renewalErrorMessageNl;

    /**
     * Either key pair may be null, because both join columns are nullable.
     */
    public KeyPairEntry getCurrentKeyPair() {
        return currentKeyPair;
    }

    public void setCurrentKeyPair(final KeyPairEntry currentKeyPair) {
        this.currentKeyPair = currentKeyPair;
    }

    public KeyPairEntry getNewKeyPair() {
        return newKeyPair;
    }

    /**
     * Uses the same KeyPairEntry type as the current pair, so one entry can be moved from new to
     * current by reference.
     */
    public void setNewKeyPair(final KeyPairEntry newKeyPair) {
        this.newKeyPair = newKeyPair;
    }

    /**
     * A fresh configuration returns the epoch in UTC here, not null, so any comparison with the
     * present time finds it already past.
     */
    public ZonedDateTime getCurrentKeyPairValidUntil() {
        return currentKeyPairValidUntil;
    }

    /**
     * Accepts null, matching the nullable column; callers comparing the returned value must then
     * handle null.
     */
    public void setCurrentKeyPairValidUntil(final ZonedDateTime currentKeyPairValidUntil) {
        this.currentKeyPairValidUntil = currentKeyPairValidUntil;
    }

    public void setManualRegistrationBefore(final ZonedDateTime manualRegistrationBefore) {
        this.manualRegistrationBefore = manualRegistrationBefore;
    }

    public void setLastDismissed(final ZonedDateTime lastDismissed) {
        this.lastDismissed = lastDismissed;
    }

    /**
     * Each language has its own setter; setting one leaves the other three unchanged.
     */
    public void setRenewalErrorMessageDe(final String renewalErrorMessageDe) {
        this.renewalErrorMessageDe = renewalErrorMessageDe;
    }

    public void setRenewalErrorMessageEn(final String renewalErrorMessageEn) {
        this.renewalErrorMessageEn = renewalErrorMessageEn;
    }

    public void setRenewalErrorMessageFr(final String renewalErrorMessageFr) {
        this.renewalErrorMessageFr = renewalErrorMessageFr;
    }

    public void setRenewalErrorMessageNl(final String renewalErrorMessageNl) {
        this.renewalErrorMessageNl = renewalErrorMessageNl;
    }
}
