/*
 * Describes one person on board with name, rank, nationality, birth data, ports and identity
 * document, all set and read through getters and setters. Each person points to the list it
 * belongs to; the PersonExtension class in this document has no field holding its persons, so that
 * link runs one way only. Country and Location come from the reference data, dates are Joda-Time
 * DateTime values, and no field is checked or defaulted.
 */
package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.refdata.Country;
import nl.raldarel.bics2.common.entity.refdata.Location;

import org.joda.time.DateTime;

/** A person on board, listed in a person list. */
public class Person {

    /**
     * Back reference set from outside; it stays null until setPersonExtension is called, and
     * nothing here keeps it consistent with the list's person type.
     */
    private PersonExtension personExtension;
    private String surname;
    private String firstName;
    /**
     * Kept apart from surname and firstName; the class never joins name parts itself.
     */
    private String prefix;
    private String rank;
    private Country nationality;
    /**
     * Only the date part is meaningful here, but the DateTime also carries a time and zone, which
     * matter when two dates are compared.
     */
    private DateTime dateOfBirth;
    private String placeOfBirth;
    /**
     * Embark and disembark ports are Location references, so reports can use their codes rather
     * than free text.
     */
    private Location embarkPort;
    private Location disembarkPort;
    /**
     * Type, number and expiry date together describe one identity document; each may be null
     * independently.
     */
    private EIdDocumentType idDocType;
    private String idDocNumber;
    private DateTime idDocExpDate;

    /** @return the person list this person belongs to */
    public PersonExtension getPersonExtension() {
        return personExtension;
    }

    public void setPersonExtension(PersonExtension personExtension) {
        this.personExtension = personExtension;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public Country getNationality() {
        return nationality;
    }

    public void setNationality(Country nationality) {
        this.nationality = nationality;
    }

    public DateTime getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(DateTime dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public Location getEmbarkPort() {
        return embarkPort;
    }

    public void setEmbarkPort(Location embarkPort) {
        this.embarkPort = embarkPort;
    }

    public Location getDisembarkPort() {
        return disembarkPort;
    }

    public void setDisembarkPort(Location disembarkPort) {
        this.disembarkPort = disembarkPort;
    }

    public EIdDocumentType getIdDocType() {
        return idDocType;
    }

    public void setIdDocType(EIdDocumentType idDocType) {
        this.idDocType = idDocType;
    }

    public String getIdDocNumber() {
        return idDocNumber;
    }

    public void setIdDocNumber(String idDocNumber) {
        this.idDocNumber = idDocNumber;
    }

    public DateTime getIdDocExpDate() {
        return idDocExpDate;
    }

    public void setIdDocExpDate(DateTime idDocExpDate) {
        this.idDocExpDate = idDocExpDate;
    }
}
