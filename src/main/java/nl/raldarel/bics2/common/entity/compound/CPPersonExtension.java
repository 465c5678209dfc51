/*
 * Bundles a person list entity, the cargo voyage it belongs to and an unchangeable copy of its
 * persons. The common access reference is taken from the voyage's file, and the last port of call
 * from the entity.
 */
package nl.raldarel.bics2.common.entity.compound;

import com.google.common.collect.ImmutableList;

import java.util.List;

import nl.raldarel.bics2.common.entity.file.Person;
import nl.raldarel.bics2.common.entity.file.PersonExtension;
import nl.raldarel.bics2.common.entity.refdata.Location;

/** A person list with its persons and the cargo voyage it belongs to: everything a PAXLST reports. */
public final class CPPersonExtension {

    private final PersonExtension personExtension;
    private final CPCargoVoyage cpCargoVoyage;
    private final List<Person> persons;

    public CPPersonExtension(PersonExtension personExtension, CPCargoVoyage cpCargoVoyage, List<Person> persons) {
        this.personExtension = personExtension;
        this.cpCargoVoyage = cpCargoVoyage;
        // The copy rejects null persons, and callers of allPersons cannot change it.
        this.persons = ImmutableList.copyOf(persons);
    }

    public PersonExtension entity() {
        return personExtension;
    }

    public CPCargoVoyage getCpCargoVoyage() {
        return cpCargoVoyage;
    }

    public List<Person> allPersons() {
        return persons;
    }

    /**
     * Goes through CPCargoVoyage to its voyage file, so a cargo voyage with a file must be set for
     * this call to work.
     */
    public String getCommonAccessReference() {
        return cpCargoVoyage.getCommonAccessReference();
    }

    public Location getLastPortOfCall() {
        return personExtension.getLastPortOfCall();
    }
}
