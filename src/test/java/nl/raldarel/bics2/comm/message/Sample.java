/*
 * Builds one fixed pushed convoy and its persons in package-visible fields that the tests change
 * in place. The constructor fills the voyage, three waypoints, one consignment with two goods and
 * two persons. `voyage()` and `persons()` wrap the same mutable objects again on each call, so a
 * change made after construction shows up in every later wrapper. Waypoints go into the file in
 * order of loading, intermediate and discharge, so index 0 has only an ETD, and indexes 1 and 2
 * only an ETA.
 */
package nl.raldarel.bics2.comm.message;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.common.convoy.ConvoyDimensions;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.compound.*;
import nl.raldarel.bics2.common.entity.file.*;
import nl.raldarel.bics2.common.entity.personal.*;
import nl.raldarel.bics2.common.entity.refdata.*;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** A pushed convoy from Rotterdam via Duisburg to Paris with petrol and a container of coffee, and its persons. */
final class Sample {

    /**
     * The pusher is the naming hull; the tests expect its name, upper-cased, as the vessel name.
     */
    final Vessel pusher = vessel("02312345", "Rijnstroom", true);
    final Vessel barge = vessel("02398765", "Duwbak Een", false);
    final CargoVoyage cargoVoyage = new CargoVoyage();
    final VoyageFile file = new VoyageFile();
    /**
     * Each good sits on a vessel through its hull: the petrol on the barge at 850000 kg, the
     * coffee on the pusher at 21500 kg.
     */
    final GoodItem petrol = goodItem(new DangerousGood(), barge, 850_000);
    final GoodItem coffee = goodItem(new NonDangerousGood(), pusher, 21_500);
    final Consignment consignment = new Consignment();
    /**
     * Both lists are mutable ArrayLists so tests can clear, add to or edit them.
     */
    final List<CPConsignment> consignments = new ArrayList<>(List.of(new CPConsignment(consignment,
            List.of(petrol, coffee))));
    final PersonExtension personExtension = new PersonExtension();
    final List<Person> persons = new ArrayList<>();
    /**
     * Read on every `voyage()` call; one test sets 0 to stand for an unknown convoy draught.
     */
    int convoyDraughtCm = 350;

    Sample(ReportingPoint firstReportingPoint, EPersonType personType) {
        // All times are UTC, and Duisburg and Paris are reached 20 hours and 3 days after the
        // departure.
        DateTime etd = new DateTime(2026, 8, 3, 6, 30, DateTimeZone.UTC);
        cargoVoyage.setNumber("V2026-17");
        cargoVoyage.setTransportMode(ETransportMode.INLAND_WATER);
        cargoVoyage.setSignalling(ESignalling.ONE);
        cargoVoyage.setNbPersons(5);
        cargoVoyage.setNbPassengers(2);
        cargoVoyage.setFirstReportingPoint(firstReportingPoint);
        file.setCommonAccessReference("CAR2026000017");
        consignment.setLoadingLocation(waypoint("NLRTM00001TERM100123", "Rotterdam", null, etd));
        // The Duisburg waypoint belongs to no consignment but still sits in the file's route as
        // waypoint 1.
        waypoint("DEDUI00002LOCK100456", "Duisburg", etd.plusHours(20), null);
        consignment.setDischargeLocation(waypoint("FRPAR00003QUAI100789", "Paris", etd.plusDays(3), null));
        consignment.setHandling(ECargoStatus.LOAD);
        // Works because `petrol` was built with a DangerousGood.
        DangerousGood un1203 = petrol.getDangerousGood();
        un1203.setUNNr("1203");
        un1203.setAdnrClass("3");
        un1203.setAdnrClassif("F1");
        un1203.setPackingGrp("II");
        un1203.setName(ELanguage.EN, "PETROL");
        petrol.setTankLocation("T3");
        coffee.getNonDangerousGood().setNstrCode("12");
        coffee.getNonDangerousGood().setName(ELanguage.EN, "Coffee beans");
        Container container = new Container();
        container.setNumber("MSKU1234565");
        container.setType(new ContainerType());
        container.getType().setContId("22G1");
        coffee.setContainer(container);
        personExtension.setNumber("P2026-17");
        personExtension.setPersonType(personType);
        // The last port of call is the same Location object as the loading location.
        personExtension.setLastPortOfCall(consignment.getLoadingLocation());
        person("Visser", "Jan", "NL", EIdDocumentType.PASSPORT, "NX1234567").setRank("skipper");
        // The second person has no document number; persons are appended in call order, so this
        // one is index 1.
        person("Dupont", "Marie", "FR", EIdDocumentType.EUROIDCARD, null);
    }

    CPCargoVoyage voyage() {
        // A new convoy is built on each call, so it takes the current draught field.
        VesselType convoyType = new VesselType();
        convoyType.setRpssId("1510");
        return new CPCargoVoyage(cargoVoyage, file, new CPConvoy(convoyType, List.of(pusher, barge),
                new ConvoyDimensions(18_500, 2_280, convoyDraughtCm, 700)), consignments);
    }

    CPPersonExtension persons() {
        // Calls `voyage()`, so the persons wrapper also sees the current voyage state.
        return new CPPersonExtension(personExtension, voyage(), persons);
    }

    /**
     * Links the item to the vessel's hull, which places the good on that vessel.
     */
    private static GoodItem goodItem(IGood good, Vessel vessel, int kg) {
        GoodItem item = new GoodItem();
        item.setGood(good);
        item.setHull(vessel.getHull());
        item.setGrossWeightKg(kg);
        return item;
    }

    /**
     * Every person gets the same date of birth and is tied to the shared person extension.
     */
    private Person person(String surname, String firstName, String country, EIdDocumentType doc, String docNr) {
        Person person = new Person();
        person.setPersonExtension(personExtension);
        person.setSurname(surname);
        person.setFirstName(firstName);
        person.setNationality(new Country());
        person.getNationality().setUNCountryCode(country);
        person.setDateOfBirth(new DateTime(1980, 5, 17, 0, 0, DateTimeZone.UTC));
        person.setIdDocType(doc);
        person.setIdDocNumber(docNr);
        persons.add(person);
        return person;
    }

    private Location waypoint(String srsCode, String name, DateTime eta, DateTime etd) {
        Waypoint waypoint = new Waypoint();
        waypoint.setLocation(new Location());
        waypoint.getLocation().setSrsCode(srsCode);
        waypoint.getLocation().setName(ELanguage.EN, name);
        waypoint.setEta(eta);
        waypoint.setEtd(etd);
        file.getWaypoints().add(waypoint);
        return waypoint.getLocation();
    }

    /**
     * The naming flag picks the hull type id, motorization and length, so the pusher and the barge
     * differ in those three values.
     */
    private static Vessel vessel(String eni, String name, boolean naming) {
        Hull hull = new Hull();
        hull.setIdentification(eni);
        hull.setCodeList(EHullCodeList.ENI);
        hull.setName(name);
        hull.setType(new VesselType());
        hull.getType().setRpssId(naming ? "8010" : "8160");
        hull.setMode(naming ? EHullMode.MOTORIZED : EHullMode.NON_MOTORIZED);
        Vessel vessel = new Vessel();
        vessel.setHull(hull);
        vessel.setNamingHull(naming);
        vessel.setNationality("NL");
        vessel.setLengthCm(naming ? 11_000 : 7_650);
        vessel.setWidthCm(1_140);
        return vessel;
    }
}
