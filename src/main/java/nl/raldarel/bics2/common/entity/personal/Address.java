/*
 * Holds one address book entry: two fixed book fields set by the constructor and nine mutable
 * address fields. copyFrom moves only the nine address fields from another entry, so an entry
 * keeps its own place in the book while taking over another party's data.
 */
package nl.raldarel.bics2.common.entity.personal;

/** An address of the user's address book: a party (sender, receiver, agent) with its identification and contacts. */
public class Address {

    /**
     * Final, so only the constructor sets it and copyFrom cannot change it; an entry marked as
     * default stays default for its whole life.
     */
    private final boolean defaultAddress;
    /**
     * Final like defaultAddress; it is the entry's name in the book, not part of the party data,
     * and may be null.
     */
    private final String description;
    /**
     * Address fields below start as null and are only filled through setters or copyFrom.
     */
    private String identification;
    private String organization;
    private String street;
    private String city;
    private String zipCode;
    private String countryCode;
    private String vatNumber;
    private String ediMailbox;
    private String emailAddress;

    /**
     * @param defaultAddress whether this is the user's default address
     * @param description    the name of the entry in the address book, may be null
     */
    public Address(boolean defaultAddress, String description) {
        this.defaultAddress = defaultAddress;
        this.description = description;
    }

    /** Copies the address data (not the address book data) of the given address. */
    public void copyFrom(Address other) {
        identification = other.identification;
        organization = other.organization;
        street = other.street;
        city = other.city;
        zipCode = other.zipCode;
        countryCode = other.countryCode;
        vatNumber = other.vatNumber;
        ediMailbox = other.ediMailbox;
        emailAddress = other.emailAddress;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getEdiMailbox() {
        return ediMailbox;
    }

    public void setEdiMailbox(String ediMailbox) {
        this.ediMailbox = ediMailbox;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
