/*
 * Mutable entity for the voyage data of an ERINOT. On top of ReportingUnitEntity it adds transport
 * mode, signalling, person and passenger counts, voyage references, invoice address, cancellation,
 * a seagoing flag, three container number overrides and a first reporting point. Getters return
 * the stored objects themselves, and setters store what they are given without checks.
 * CPCargoVoyage wraps it together with its voyage file, convoy and consignments.
 */
package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.ReportingPoint;

/** The cargo voyage of a voyage file: the voyage data reported in an ERINOT. */
public class CargoVoyage extends ReportingUnitEntity {

    private ETransportMode transportMode;
    private ESignalling signalling;
    /**
     * Uses Integer rather than int, so null (not given) stays distinct from a count of 0.
     */
    private Integer nbPersons;
    private Integer nbPassengers;
    private String transportDocument;
    /**
     * Reference fields with the suffixes BE, FR and DE, plus one without a suffix. They are
     * independent of each other, and each is null until set.
     */
    private String nationalVoyageReferenceBE;
    private String nationalVoyageReferenceFR;
    private String nationalVoyageReferenceDE;
    private String nationalVoyageReference;
    private Address invoiceAddress;
    /**
     * Null until set, which means no cancel reason or text is held.
     */
    private CancellationInfo cancellationInfo;
    /**
     * False for a new voyage until setSeagoing is called.
     */
    private boolean seagoing;
    /**
     * The three override fields start as new ContainerNumbers objects, so their getters return
     * non-null unless a setter has stored null.
     */
    private ContainerNumbers fullContainerNbsOverride = new ContainerNumbers();
    private ContainerNumbers emptyContainerNbsOverride = new ContainerNumbers();
    private ContainerNumbers noVolumeContainerNbsOverride = new ContainerNumbers();
    private ReportingPoint firstReportingPoint;

    public ETransportMode getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(ETransportMode transportMode) {
        this.transportMode = transportMode;
    }

    public ESignalling getSignalling() {
        return signalling;
    }

    public void setSignalling(ESignalling signalling) {
        this.signalling = signalling;
    }

    public Integer getNbPersons() {
        return nbPersons;
    }

    public void setNbPersons(Integer nbPersons) {
        this.nbPersons = nbPersons;
    }

    public Integer getNbPassengers() {
        return nbPassengers;
    }

    public void setNbPassengers(Integer nbPassengers) {
        this.nbPassengers = nbPassengers;
    }

    public String getTransportDocument() {
        return transportDocument;
    }

    public void setTransportDocument(String transportDocument) {
        this.transportDocument = transportDocument;
    }

    public String getNationalVoyageReferenceBE() {
        return nationalVoyageReferenceBE;
    }

    public void setNationalVoyageReferenceBE(String nationalVoyageReferenceBE) {
        this.nationalVoyageReferenceBE = nationalVoyageReferenceBE;
    }

    public String getNationalVoyageReferenceFR() {
        return nationalVoyageReferenceFR;
    }

    public void setNationalVoyageReferenceFR(String nationalVoyageReferenceFR) {
        this.nationalVoyageReferenceFR = nationalVoyageReferenceFR;
    }

    public String getNationalVoyageReferenceDE() {
        return nationalVoyageReferenceDE;
    }

    public void setNationalVoyageReferenceDE(String nationalVoyageReferenceDE) {
        this.nationalVoyageReferenceDE = nationalVoyageReferenceDE;
    }

    public String getNationalVoyageReference() {
        return nationalVoyageReference;
    }

    public void setNationalVoyageReference(String nationalVoyageReference) {
        this.nationalVoyageReference = nationalVoyageReference;
    }

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }

    /**
     * Kept apart from the sender and recipient addresses that each Consignment holds.
     */
    public void setInvoiceAddress(Address invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public CancellationInfo getCancellationInfo() {
        return cancellationInfo;
    }

    public void setCancellationInfo(CancellationInfo cancellationInfo) {
        this.cancellationInfo = cancellationInfo;
    }

    /** @return whether the voyage is (partly) at sea, so IMDG rather than ADN applies */
    public boolean isSeagoing() {
        return seagoing;
    }

    public void setSeagoing(boolean seagoing) {
        this.seagoing = seagoing;
    }

    /**
     * Returns the stored instance, so any change made through it applies to this voyage's override
     * directly.
     */
    public ContainerNumbers getFullContainerNbsOverride() {
        return fullContainerNbsOverride;
    }

    /**
     * Replaces the default instance; passing null makes the getter return null.
     */
    public void setFullContainerNbsOverride(ContainerNumbers fullContainerNbsOverride) {
        this.fullContainerNbsOverride = fullContainerNbsOverride;
    }

    public ContainerNumbers getEmptyContainerNbsOverride() {
        return emptyContainerNbsOverride;
    }

    public void setEmptyContainerNbsOverride(ContainerNumbers emptyContainerNbsOverride) {
        this.emptyContainerNbsOverride = emptyContainerNbsOverride;
    }

    public ContainerNumbers getNoVolumeContainerNbsOverride() {
        return noVolumeContainerNbsOverride;
    }

    public void setNoVolumeContainerNbsOverride(ContainerNumbers noVolumeContainerNbsOverride) {
        this.noVolumeContainerNbsOverride = noVolumeContainerNbsOverride;
    }

    public ReportingPoint getFirstReportingPoint() {
        return firstReportingPoint;
    }

    /**
     * Stores the reference as given; no lookup or check is done here.
     */
    public void setFirstReportingPoint(ReportingPoint firstReportingPoint) {
        this.firstReportingPoint = firstReportingPoint;
    }
}
