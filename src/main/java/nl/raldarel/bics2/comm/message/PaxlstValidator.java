/*
 * Checks that a person extension carries the fields the PAXLST generator relies on before a
 * message is built. validate tests the convoy type, the naming vessel with its nationality and
 * hull identification, code list and name, the destination ETA, and the origin and destination
 * locations. It then tests the surname, first name, nationality and date of birth of each person.
 * Each check passes EriUtils.checkPresent the error code to report for a missing value, so the
 * first failing check decides the error.
 */
package nl.raldarel.bics2.comm.message;

import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.file.Person;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.personal.Hull;

public final class PaxlstValidator {
    /**
     * Private because the class only offers static methods.
     */
    private PaxlstValidator() {
    }

    public static void validate(CPPersonExtension personExtension) throws ValidationException {
        CPCargoVoyage voyage = personExtension.getCpCargoVoyage();
        EriUtils.checkPresent(voyage.getCPConvoy().getConvoyType(), ECLError.MISSING_TRANSPORT_TYPE);
        validateNamingVessel(voyage);
        EriUtils.checkPresent(voyage.getDestination().getEta(), ECLError.MISSING_ARRIVAL_TIME);
        EriUtils.checkPresent(voyage.getOrigin().getLocation(), ECLError.MISSING_ORIGIN);
        EriUtils.checkPresent(voyage.getDestination().getLocation(), ECLError.MISSING_DESTINATION);
        for (Person person : personExtension.allPersons()) {
            EriUtils.checkPresent(person.getSurname(), ECLError.MISSING_PERSON_SURNAME);
            EriUtils.checkPresent(person.getFirstName(), ECLError.MISSING_PERSON_FIRST_NAME);
            EriUtils.checkPresent(person.getNationality(), ECLError.MISSING_PERSON_NATIONALITY);
            EriUtils.checkPresent(person.getDateOfBirth(), ECLError.MISSING_PERSON_DATE_OF_BIRTH);
        }
    }

    private static void validateNamingVessel(CPCargoVoyage voyage) throws ValidationException {
        // The value returned by checkPresent is the vessel whose nationality and hull fields are
        // checked next.
        Vessel namingVessel = EriUtils.checkPresent(voyage.namingVessel(), ECLError.MISSING_NAMING_VESSEL);
        EriUtils.checkPresent(namingVessel.getNationality(), ECLError.MISSING_NATIONALITY);
        Hull hull = namingVessel.getHull();
        EriUtils.checkPresent(hull.getIdentification(), ECLError.MISSING_HULL_IDENTIFICATION);
        EriUtils.checkPresent(hull.getCodeList(), ECLError.MISSING_HULL_CODE_LIST);
        EriUtils.checkPresent(hull.getName(), ECLError.MISSING_HULL_NAME);
    }
}
