/*
 * Builds an ERINOT v1.3 XML message from a cargo voyage and can read such a message back.
 * generateErinot draws a fresh message id, builds the header with the injected clock, and then has
 * buildErinot assemble every section from the voyage, sender config, provider and sender address.
 * formatMessage then normalizes the strings and marshals the tree into a Message. The static
 * helpers each map one domain object to one generated JAXB type. The provider's language and the
 * voyage's seagoing flag are passed down to the places that use them. The two instance fields are
 * read only in generateErinot and createMessageIdType; readErinot parses XML against the bundled
 * schema.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;

import java.io.Reader;
import java.math.BigInteger;

import javax.xml.bind.JAXBException;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.erinot.EContainerType;
import nl.raldarel.bics2.comm.eu164.erinot.ErinotConstants;
import nl.raldarel.bics2.comm.messagedispatcher.Providers;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.convoy.ConvoyDimensions;
import nl.raldarel.bics2.common.entity.ELanguage;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.file.CancellationInfo;
import nl.raldarel.bics2.common.entity.file.CargoVoyage;
import nl.raldarel.bics2.common.entity.file.Consignment;
import nl.raldarel.bics2.common.entity.file.Container;
import nl.raldarel.bics2.common.entity.file.ContainerNumbers;
import nl.raldarel.bics2.common.entity.file.ECargoStatus;
import nl.raldarel.bics2.common.entity.file.EGrossWeightType;
import nl.raldarel.bics2.common.entity.file.GoodItem;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.file.Waypoint;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.personal.EFuelType;
import nl.raldarel.bics2.common.entity.personal.Hull;
import nl.raldarel.bics2.common.entity.refdata.DangerousGood;
import nl.raldarel.bics2.common.entity.refdata.IsrsCode;
import nl.raldarel.bics2.common.entity.refdata.Location;
import nl.raldarel.bics2.common.entity.refdata.NonDangerousGood;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.entity.refdata.ReportingPoint;
import nl.raldarel.bics2.common.util.type.DateFormatConverter;
import nl.raldarel.bics2.xml.erinot13.CommsContactType;
import nl.raldarel.bics2.xml.erinot13.ContactType;
import nl.raldarel.bics2.xml.erinot13.ContainerStowageType;
import nl.raldarel.bics2.xml.erinot13.EXERINOT;
import nl.raldarel.bics2.xml.erinot13.HandlingType;
import nl.raldarel.bics2.xml.erinot13.LocationType;
import nl.raldarel.bics2.xml.erinot13.MessageIdType;
import nl.raldarel.bics2.xml.erinot13.NameAddressType;
import nl.raldarel.bics2.xml.erinot13.ObjectFactory;
import nl.raldarel.bics2.xml.erinot13.SplitGoodsPlacementType;
import nl.raldarel.bics2.xml.erinot13.TransportDimensionsType;
import nl.raldarel.bics2.xml.erinot13.VesselType;

import org.joda.time.DateTime;

/**
 * ERINOT xml v1.3 generator.
 */
public final class Erinot13XmlGenerator implements IErinotGenerator {

	/** Version of the ERINOT format (major number). */
	public static final int VERSION_MAJOR = 1;
	/** Version of the ERINOT format (minor number). */
	public static final int VERSION_MINOR = 3;

	/**
	 * Classpath path of the schema that readErinot hands to EriXml.unmarshal; the marshalling path
	 * in this class does not pass it.
	 */
	private static final String ERINOT_XSD = "/ERINOT_SRS_V1_3.xsd";

	/**
	 * Called once per generateErinot call with the sender id, and the id it returns becomes both
	 * MessageNo in the header and the id of the returned Message.
	 */
	private final IMessageIdGenerator messageIdGenerator;
	/**
	 * Read once per message in createMessageIdType to stamp GenerationDateTime; no other code in
	 * this class reads the current time.
	 */
	private final Supplier<DateTime> dateTimeSupplier;

	/**
	 * Stores both collaborators without checks; the static helpers never touch them, so only
	 * message ids and the generation time depend on what is passed here.
	 */
	public Erinot13XmlGenerator(IMessageIdGenerator messageIdGenerator, Supplier<DateTime> dateTimeSupplier) {
		this.messageIdGenerator = messageIdGenerator;
		this.dateTimeSupplier = dateTimeSupplier;
	}

	/**
	 * Checks if the given combination of version (major and minor) corresponds to ERINOT format v1.3.
	 *
	 * @param majorVersion major version number of ERINOT
	 * @param minorVersion minor version number of ERINOT
	 */
	public static boolean isErinot13(int majorVersion, int minorVersion) {
		// Both numbers must match exactly: (1, 3) gives true, while (1, 2) or (2, 3) give false.
		return majorVersion == VERSION_MAJOR && minorVersion == VERSION_MINOR;
	}

	/**
	 * Generates an ERINOT XML for the given data.
	 *
	 * @param input                  the generation input (data, sender config, provider, sender address)
	 * @param messageFunctionCode    message function code
	 * @return generated ERINOT xml
	 */
	@Override
	public Message generateErinot(ErinotGenerationInput input, EMessageFunctionCode messageFunctionCode) {
		// The id is drawn before the tree is built so that the header and the returned Message
		// carry the same value.
		String messageId = messageIdGenerator.newMessageId(input.getSenderConfig().getSenderId());
		MessageIdType messageIdType = createMessageIdType(input, messageFunctionCode, messageId);
		EXERINOT erinot = buildErinot(input, messageIdType);
		// Only non-NEW function codes get a MessageRef, copied unchanged from the input's previous
		// message id; for NEW the element stays unset.
		if (messageFunctionCode != EMessageFunctionCode.NEW) {
			erinot.setMessageRef(input.getPreviousMessageId());
		}
		// Normalization, marshalling and error wrapping all happen in formatMessage, so this
		// method throws no checked exception.
		return formatMessage(messageId, erinot);
	}

	private static EXERINOT buildErinot(ErinotGenerationInput input, MessageIdType messageIdType) {
		// The language comes from the provider's ERINOT message version and is looked up once
		// here. It is then passed to every location, goods-name and shipping-name lookup below, so
		// all names in one message share one language.
		ELanguage language = Providers.getMessageVersion(input.getProvider(), EMessageType.ERINOT).getLanguage();
		EXERINOT erinot = new EXERINOT();
		erinot.setVersionMajor(BigInteger.valueOf(VERSION_MAJOR));
		erinot.setVersionMinor(BigInteger.valueOf(VERSION_MINOR));
		erinot.setMessageId(messageIdType);
		// The EDI mapping block takes no input and is identical in every message this class
		// produces.
		erinot.setEDIMapping(createEDIMapping());
		erinot.setSafetyExplanation(createSafetyExplanation(input.getVoyage().entity()));
		// The privacy statement element is copied directly from the sender's allow-forward flag.
		erinot.setPrivacyStatement(input.getSenderConfig().isAllowForwardErinot());
		erinot.setTransportDocRef(input.getVoyage().entity().getTransportDocument());
		erinot.setTransport(createTransport(input.getVoyage(), language));
		erinot.setMessageSenderAddress(createSenderAddress(input.getSenderConfig(), input.getProvider(), input.getSenderAddress()));
		// The cancellation info and the invoice address are optional; each helper sets its element
		// only when the voyage has the value, otherwise it stays unset.
		setCancellationInfoIfNotNull(input, erinot);
		setInvoiceAddressIfNotNull(input, erinot);
		// Barges are always set, even if the convoy has no vessels. Container matrices and
		// consignments may come back null, which leaves those elements unset.
		erinot.setBarges(createBarges(input.getVoyage()));
		erinot.setContainerMatrixes(createContainerMatrices(input.getVoyage()));
		erinot.setConsignments(createConsignments(input.getVoyage(), language));
		return erinot;
	}

	private static void setCancellationInfoIfNotNull(ErinotGenerationInput input, EXERINOT erinot) {
		// Only the null check uses the local variable; the conversion reads the same value from
		// the voyage a second time.
		CancellationInfo cancellationInfo = input.getVoyage().entity().getCancellationInfo();
		if (cancellationInfo != null) {
			erinot.setCancellationInfo(createCancellationInfo(input.getVoyage().entity().getCancellationInfo()));
		}
	}

	private static void setInvoiceAddressIfNotNull(ErinotGenerationInput input, EXERINOT erinot) {
		Address invoiceAddress = input.getVoyage().entity().getInvoiceAddress();
		if (invoiceAddress != null) {
			erinot.setAgentInvoiceAddress(createAgentInvoiceAddress(invoiceAddress));
		}
	}

	/**
	 * The normalizer's return value is not used, so it is called for its effect on the erinot
	 * tree. That tree is then marshalled, so the XML text reflects the normalized strings.
	 */
	private static Message formatMessage(String messageId, EXERINOT erinot) {
		try {
			EriXmlNormalizer.normalizeStringsUnoa(erinot);
			String content = marshall(erinot);
			return new Message(EMessageFormat.XML, EMessageType.ERINOT, messageId, content);
		}
		catch (JAXBException e) {
			// A JAXB failure is rethrown as an unchecked IllegalArgumentException with the
			// original as its cause.
			throw new IllegalArgumentException(e);
		}
	}

	private static EXERINOT.Consignments createConsignments(CPCargoVoyage voyage, ELanguage language) {
		// Returns null for a voyage without consignments so that the Consignments element is
		// omitted rather than written empty.
		if (voyage.getConsignments().isEmpty()) {
			return null;
		}
		EXERINOT.Consignments consignments = new EXERINOT.Consignments();
		// The seagoing flag is read once from the voyage and passed to every goods item, where it
		// chooses between IMO and ADNR dangerous-goods classification.
		boolean seagoing = voyage.entity().isSeagoing();
		// mapToErinot turns the domain consignments into ErinotConsignment entries that carry
		// their own sequence number and goods list, and the output keeps the order of that
		// iterable.
		for (ErinotConsignment eriConsignment : IErinotGenerator.mapToErinot(voyage.getConsignments())) {
			consignments.getConsignment().add(createConsignment(eriConsignment, seagoing, language));
		}
		return consignments;
	}

	  /**
	   * Load and discharge times are converted with DateFormatConverter, and both ports go through
	   * the Location overload of createLocation.
	   */
	  private static EXERINOT.Consignments.Consignment createConsignment(ErinotConsignment eriConsignment, boolean seagoing, ELanguage language) {
		  Consignment cni = eriConsignment.getConsignment();

		  EXERINOT.Consignments.Consignment exCni = new ObjectFactory().createEXERINOTConsignmentsConsignment();
		  exCni.setSequenceNo(eriConsignment.getConsignmentNo());
		  exCni.setDepartureTime(DateFormatConverter.toJavaTime(cni.getLoadingDateTime()));
		  exCni.setPortOfLoading(createLocation(cni.getLoadingLocation(), language));
		  exCni.setArrivalTime(DateFormatConverter.toJavaTime(cni.getDischargeDateTime()));
		  exCni.setPortOfDischarge(createLocation(cni.getDischargeLocation(), language));
		  // The receiver ("ST") and sender ("SF") parties are each optional. createNameAddressCni
		  // still requires a non-empty identification and organization on a present address, and
		  // then puts the address's EDI mailbox in the party id.
		  if (cni.getRecipientAddress() != null) {
		      exCni.setCargoReceiver(createNameAddressCni("ST", cni.getRecipientAddress()));
		  }
		  if (cni.getSenderAddress() != null) {
			  exCni.setCargoSender(createNameAddressCni("SF", cni.getSenderAddress()));
		  }
		  // A null handling status falls back to the same code as transit; see createHandlingType.
		  exCni.setCargoHandling(createHandlingType(cni.getHandling()));
		  exCni.setGoodsItems(createGoodItems(eriConsignment.getGoodItems(), seagoing, language));
		  return exCni;
	}

	/**
	 * Goods numbering restarts at 1 for each consignment and follows iteration order; for example,
	 * three goods get numbers 1, 2 and 3. An empty iterable yields an empty GoodsItems element,
	 * not null.
	 */
	private static EXERINOT.Consignments.Consignment.GoodsItems createGoodItems(Iterable<GoodItem> goods, boolean seagoing, ELanguage language) {
		EXERINOT.Consignments.Consignment.GoodsItems goodsItems = new EXERINOT.Consignments.Consignment.GoodsItems();
		int gidNo = 1;
		for (GoodItem good : goods) {
			goodsItems.getGoodsItem().add(createGoodItem(good, gidNo, seagoing, language));
			gidNo++;
		}
		return goodsItems;
	}

	private static EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem createGoodItem(GoodItem good, int gidNo, boolean seagoing, ELanguage language) {
		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem goodsItem = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem();
		goodsItem.setGoodsItemNo(BigInteger.valueOf(gidNo));
		// The package count and type are written only when both values are present; if either is
		// missing, both elements are left out. The count is narrowed with intValue before
		// BigInteger conversion.
		if (good.getNbInnerPackages() != null && good.getInnerPackingType() != null) {
			goodsItem.setNumberOfPackages(BigInteger.valueOf(good.getNbInnerPackages().intValue()));
			goodsItem.setTypeOfPackages(good.getInnerPackingType().getPackId());
		}
		goodsItem.setAdditionalInfo(createAdditionalInfo(good));
		// A dangerous good takes its description only from the free-text additional info, which
		// can leave it null. A non-dangerous good takes its name and codes from the reference
		// data.
		if (good.isDangerousGood()) {
			goodsItem.setDangerousGoodsInfo(createDangerousGoodsInfo(good, seagoing, language));
			goodsItem.setGoodsDescription(createDangerousGoodsDescription(good));
		}
		else {
			goodsItem.setGoodsDescription(createNonDangerousGoodsDescription(good, language));
		}
		// Each goods item gets exactly one placement entry, built from the good's own hull, weight
		// and volume.
		goodsItem.getGoodSplitGoodsPlacements().add(createGoodSplitGoodsPlacement(good));
		return goodsItem;
	}

	/**
	 * The placement always names the hull and the good's weight and volume. A stowage entry is
	 * added from the real container if there is one, otherwise from the tank location with fixed
	 * identification and type codes, and otherwise none is added.
	 */
	private static EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodSplitGoodsPlacements createGoodSplitGoodsPlacement(GoodItem good) {
		SplitGoodsPlacementType sgp = new SplitGoodsPlacementType();
		sgp.setPlacement(createVesselType(good.getHull()));
		sgp.setWeight(good.getGrossWeightKg());
		sgp.setVolume(good.getVolumeM3());

		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodSplitGoodsPlacements placement = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodSplitGoodsPlacements();
		placement.setSplitGoodsPlacement(sgp);

		Container container = good.getContainer();
		if (container != null) {
			ContainerStowageType containerStowage = new ContainerStowageType();
			containerStowage.setContainerIdentificationCode(container.getNumber());
			containerStowage.setContainerType(container.getType().getContId());
			containerStowage.setStowageLocation(container.getStowageLocation());
			// The stowage weight and volume are the good's own figures; the container's own gross
			// weight goes into a separate element below.
			containerStowage.setWeight(good.getGrossWeightKg());
			containerStowage.setVolume(good.getVolumeM3());
			// The gross-weight type decides which element gets the container weight: ESTIMATED
			// fills EstimatedGrossWeight and VERIFIED fills VerifiedGrossMass. Any other type
			// fills neither.
			if (container.getGrossWeight().getType() == EGrossWeightType.ESTIMATED) {
				containerStowage.setEstimatedGrossWeight(container.getGrossWeight().getWeightKg());
			}
			else if (container.getGrossWeight().getType() == EGrossWeightType.VERIFIED) {
				containerStowage.setVerifiedGrossMass(container.getGrossWeight().getWeightKg());
			}
			placement.getContainerStowage().add(containerStowage);
		}
		else if (good.getTankLocation() != null) {
			// A tank good has no container object, so the identification and type are fixed
			// literals and only the tank location varies.
			ContainerStowageType containerStowage = new ContainerStowageType();
			containerStowage.setContainerIdentificationCode("NA");
			containerStowage.setContainerType("TALL");
			containerStowage.setStowageLocation(good.getTankLocation());
			containerStowage.setWeight(good.getGrossWeightKg());
			containerStowage.setVolume(good.getVolumeM3());
			placement.getContainerStowage().add(containerStowage);
		}
		return placement;
	}

	private static EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.DangerousGoodsInfo createDangerousGoodsInfo(GoodItem good, boolean seagoing, ELanguage language) {
		DangerousGood dangerousGood = good.getDangerousGood();
		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.DangerousGoodsInfo info = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.DangerousGoodsInfo();
		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.DangerousGoodsInfo.DangerousGoods goods = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.DangerousGoodsInfo.DangerousGoods();
		// Seagoing voyages get regulation "IMD" with the IMO class; other voyages get "ADN" with
		// the ADNR class. The additional classification is the ADNR classification in both cases.
		goods.setRegulation(seagoing ? "IMD" : "ADN");
		goods.setClassification(seagoing ? dangerousGood.getImoClass() : dangerousGood.getAdnrClass());
		goods.setAdditionalClassification(dangerousGood.getAdnrClassif());
		goods.setUNNumber(dangerousGood.getUNNr());
		goods.setPackingGroup(IErinotGenerator.getPackingGroup(dangerousGood));
		info.setDangerousGoods(goods);
		info.setProperShippingName(dangerousGood.getName(language));
		// With no additional info the technical name is set to an empty string instead of being
		// left out. Otherwise it is cut to at most 70 characters by EriUtils.shorten.
		if (good.getAdditionalInfo() == null) {
			info.setTechnicalName("");
		}
		else {
			info.setTechnicalName(EriUtils.shorten(good.getAdditionalInfo(), 70));
		}
		info.setLimitedQuantity(good.isExemptFromSignalling());
		// The net-weight element is filled from the good's gross weight in kilograms.
		info.setNetWeight(BigInteger.valueOf(good.getGrossWeightKg()));
		return info;
	}

	private static EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodsDescription createNonDangerousGoodsDescription(GoodItem good, ELanguage language) {
		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodsDescription desc = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodsDescription();
		desc.setGoodsFreeRemark(good.getAdditionalInfo());
		NonDangerousGood nonDangerousGood = good.getNonDangerousGood();
		// The goods name is shortened to GOOD_NAME_LENGTH, and the NST code is formatted to
		// NST_LENGTH_ERI by the shared IErinotGenerator helper. The free remark is copied
		// unshortened and may be null.
		desc.setGoodsName(EriUtils.shorten(nonDangerousGood.getName(language), ErinotConstants.GOOD_NAME_LENGTH));
		desc.setNSTCode(IErinotGenerator.formatNstCode(nonDangerousGood.getNstrCode(), ErinotConstants.NST_LENGTH_ERI));
		desc.setHSCode(nonDangerousGood.getHsCode());
		return desc;
	}

	private static EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodsDescription createDangerousGoodsDescription(GoodItem good) {
		// Without additional info a dangerous good gets no GoodsDescription element at all. When
		// present, the same text fills both the remark and the shortened name.
		if (good.getAdditionalInfo() == null) {
			return null;
		}
		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodsDescription desc = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.GoodsDescription();
		desc.setGoodsFreeRemark(good.getAdditionalInfo());
		desc.setGoodsName(EriUtils.shorten(good.getAdditionalInfo(), ErinotConstants.GOOD_NAME_LENGTH));
		return desc;
	}

	private static EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.AdditionalInfo createAdditionalInfo(GoodItem good) {
		EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.AdditionalInfo info = new EXERINOT.Consignments.Consignment.GoodsItems.GoodsItem.AdditionalInfo();
		// The type code is "D" for dangerous and "N" otherwise. The HS code is read from getGood()
		// for either kind, so the base good must be present.
		info.setTypeOfGood(good.isDangerousGood() ? "D" : "N");
		info.setHSCode(good.getGood().getHsCode());
		info.setCustomsStatus(IErinotGenerator.getCustomsStatusCodeErinot(good.getCustomsStatus()));
		info.setCustomsRefNo(good.getCustomsDocRef());
		return info;
	}

	private static HandlingType createHandlingType(ECargoStatus status) {
		// Null maps to T, the same code as TRANSIT. An ECargoStatus constant without a case here
		// raises AssertionError, so a new enum value needs a new case.
		if (status == null) {
			return HandlingType.T;
		}
		switch (status) {
			case DISCHARGE: return HandlingType.LDI;
			case LOAD: return HandlingType.LLO;
			case TRANSIT: return HandlingType.T;
			default: throw new AssertionError("Unexpected value "+status);
		}
	}

	/**
	 * Produces up to nine entries, three status codes times three size ranges, in the fixed order
	 * full, empty, no-volume. Each of the three override objects is dereferenced, so they must be
	 * non-null.
	 */
	private static EXERINOT.ContainerMatrixes createContainerMatrices(CPCargoVoyage voyage) {
		EXERINOT.ContainerMatrixes cm = new EXERINOT.ContainerMatrixes();

		ContainerNumbers fullContainers = voyage.entity().getFullContainerNbsOverride();
		// For example, a full 20–29 count of 2 and an empty 40 count of 1 give two entries. Counts
		// that are zero or null give none.
		addContainers(cm, EContainerType.RNG_20, "5", fullContainers.getNb2029());
		addContainers(cm, EContainerType.RNG_30, "5", fullContainers.getNb3039());
		addContainers(cm, EContainerType.RNG_40, "5", fullContainers.getNb40EM());

		ContainerNumbers emptyContainers = voyage.entity().getEmptyContainerNbsOverride();
		addContainers(cm, EContainerType.RNG_20, "4", emptyContainers.getNb2029());
		addContainers(cm, EContainerType.RNG_30, "4", emptyContainers.getNb3039());
		addContainers(cm, EContainerType.RNG_40, "4", emptyContainers.getNb40EM());

		ContainerNumbers noVolumeContainers = voyage.entity().getNoVolumeContainerNbsOverride();
		addContainers(cm, EContainerType.RNG_20, "6", noVolumeContainers.getNb2029());
		addContainers(cm, EContainerType.RNG_30, "6", noVolumeContainers.getNb3039());
		addContainers(cm, EContainerType.RNG_40, "6", noVolumeContainers.getNb40EM());

		// When every count is null or zero the whole ContainerMatrixes element is omitted by
		// returning null.
		if (cm.getContainerMatrix().isEmpty()) {
			return null;
		}
		return cm;
	}

	private static void addContainers(EXERINOT.ContainerMatrixes cm, EContainerType type, String contStatus, Integer number) {
		// The null check comes first, so the Integer is unboxed for the zero comparison only when
		// it is non-null.
		if (number != null && number != 0) {
			EXERINOT.ContainerMatrixes.ContainerMatrix m = new EXERINOT.ContainerMatrixes.ContainerMatrix();
			// The range code comes from the EContainerType constant, while the status code is the
			// literal passed by the caller.
			m.setContRange(type.getCode());
			m.setContStatus(contStatus);
			m.setNumber(number);
			cm.getContainerMatrix().add(m);
		}
	}

	private static EXERINOT.Barges createBarges(CPCargoVoyage voyage) {
		// One barge is added per convoy vessel, in convoy order. There is no emptiness check, so
		// the Barges element is always present.
		EXERINOT.Barges barges = new EXERINOT.Barges();
		for (Vessel vessel : voyage.getCPConvoy().getVessels()) {
			barges.getBarge().add(createBarge(vessel, voyage));
		}
		return barges;
	}

	private static EXERINOT.Barges.Barge createBarge(Vessel vessel, CPCargoVoyage voyage) {
		EXERINOT.Barges.Barge barge = new EXERINOT.Barges.Barge();
		// The barge id goes through the same createVesselType mapping used for goods placements,
		// so both refer to a hull in the same form.
		barge.setBargeId(createVesselType(vessel.getHull()));
		barge.setBargeType(vessel.getHull().getType().getRpssId());
		barge.setBargeName(vessel.getHull().getName());
		barge.setEquipmentType(IErinotGenerator.getVesselQualifier(vessel));
		barge.setBargeDimensions(createTransportDimensions(vessel, voyage));
		return barge;
	}

	/**
	 * Length and width are copied per vessel in centimetres. The draught is computed by
	 * IErinotGenerator with the voyage as context, and tonnage is set only when the hull has a
	 * gross tonnage.
	 */
	private static TransportDimensionsType createTransportDimensions(Vessel vessel, CPCargoVoyage voyage) {
	    TransportDimensionsType dim = new TransportDimensionsType();
	    dim.setLength(vessel.getLengthCm());
	    dim.setWidth(vessel.getWidthCm());
	    dim.setDraught(IErinotGenerator.getVesselDraughtCm(vessel, voyage));
	    Hull hull = vessel.getHull();
	    if (hull.getGrossTonnage() != null) {
			dim.setTonnage(hull.getGrossTonnage());
		}
		return dim;
	}

	private static VesselType createVesselType(Hull hull) {
		VesselType vesselType = new VesselType();
		vesselType.setVesselId(hull.getIdentification());
		// The id type is the raw value of the hull's code list, so the id and its type always come
		// from the same hull.
		vesselType.setVesselIdType(hull.getCodeList().getRawValue());
		return vesselType;
	}

	private static EXERINOT.AgentInvoiceAddress createAgentInvoiceAddress(Address invoiceAddress) {
		EXERINOT.AgentInvoiceAddress aid = new EXERINOT.AgentInvoiceAddress();
		// The invoice address goes through the full name-address check, so it needs a non-empty
		// identification and organization.
		aid.setNameAddress(createNameAddress("CG", invoiceAddress));
		return aid;
	}

	private static EXERINOT.MessageSenderAddress createSenderAddress(SenderConfigReadOnly senderConfig, Provider provider, Address senderAddress) {
		EXERINOT.MessageSenderAddress msa = new EXERINOT.MessageSenderAddress();
		// The sender address is mapped with party function "MS" and must pass the same
		// identification and organization check as the other parties.
		msa.setNameAddress(createNameAddress("MS", senderAddress));
		// The contact block is added only when the provider's ERINOT version expects a response.
		// It then holds the EDI mailbox ("EI") followed by the formatted email address ("EM"), in
		// that order.
		if (Providers.getMessageVersion(provider, EMessageType.ERINOT).isResponseExpected()) {
			ContactType ct = new ContactType();
			ct.setContactInformation("ERI");
			ct.getCommsContact().add(createCommsContact("EI", senderConfig.getEdiMailboxNumber()));
			ct.getCommsContact().add(createCommsContact("EM", EriUtils.formatEmailAddress(senderConfig.getEmailAddress())));
			msa.setContact(ct);
		}
		return msa;
	}

	private static NameAddressType createNameAddress(String partyFunction, Address address) {
		// An empty or null identification or organization makes Guava throw
		// IllegalArgumentException before anything is built. The remaining fields are copied as
		// they are, nulls included.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(address.getIdentification()));
		Preconditions.checkArgument(!Strings.isNullOrEmpty(address.getOrganization()));

		NameAddressType nad = new NameAddressType();
		nad.setPartyFunction(partyFunction);
		nad.setPartyId(address.getIdentification());
		nad.setPartyName(address.getOrganization());
		nad.setStreet(address.getStreet());
		nad.setCity(address.getCity());
		nad.setPostalCode(address.getZipCode());
		nad.setCountry(address.getCountryCode());
		nad.setVATNumber(address.getVatNumber());
		return nad;
	}

	private static NameAddressType createNameAddressCni(String partyFunction, Address address) {
		// This reuses the full mapping, including its checks, and then overwrites only the party
		// id with the address's EDI mailbox.
		NameAddressType nad = createNameAddress(partyFunction, address);
		nad.setPartyId(address.getEdiMailbox());
		return nad;
	}

	private static CommsContactType createCommsContact(String channel, String value) {
		CommsContactType cc = new CommsContactType();
		cc.setCommsChannel(channel);
		cc.setCommsNo(value);
		return cc;
	}

	private static EXERINOT.Transport createTransport(CPCargoVoyage voyage, ELanguage language) {
		EXERINOT.Transport transport = new EXERINOT.Transport();
		// The transport section has three parts: details from the naming vessel, convoy-level
		// dimensions, and locations with route points.
		transport.setTransportDetails(createTransportDetails(voyage));
		transport.setTransportDimensions(createTransportDimensions(voyage));
		transport.setTransportLocations(createTransportLocations(voyage, language));
		return transport;
	}

	private static EXERINOT.Transport.TransportLocations createTransportLocations(CPCargoVoyage voyage, ELanguage language) {
		CargoVoyage cv = voyage.entity();
		EXERINOT.Transport.TransportLocations locs = new EXERINOT.Transport.TransportLocations();
		// The departure and destination ports are the locations of the voyage's origin and
		// destination waypoints, and ETD and ETA below come from those same waypoints.
		locs.setPortOfDeparture(createLocation(voyage.getOrigin().getLocation(), language));
		locs.setPortOfDestination(createLocation(voyage.getDestination().getLocation(), language));
		ReportingPoint firstReportingPoint = cv.getFirstReportingPoint();
		// The next port of call uses the ReportingPoint overload of createLocation, which derives
		// its codes from the reporting point's SRS code.
		locs.setNextPortOfCall(createLocation(firstReportingPoint, language));
		// One route point is added per passage point, in iteration order, and each carries that
		// point's ETA as its passage time.
		for (Waypoint point : voyage.getPassagePoints()) {
			locs.getRoutePoints().add(createRoutepoint(point.getLocation(), point.getEta(), language));
		}
		locs.setETD(DateFormatConverter.toJavaTime(voyage.getOrigin().getEtd()));
		locs.setETA(DateFormatConverter.toJavaTime(voyage.getDestination().getEta()));
		return locs;
	}

	private static EXERINOT.Transport.TransportLocations.RoutePoints createRoutepoint(Location location, DateTime eta, ELanguage language) {
		EXERINOT.Transport.TransportLocations.RoutePoints rp = new EXERINOT.Transport.TransportLocations.RoutePoints();
		rp.setRoutePoint(createLocation(location, language));
		rp.setRoutePointPassageTime(DateFormatConverter.toJavaTime(eta));
		return rp;
	}

	private static LocationType createLocation(ReportingPoint frp, ELanguage language) {
		// IsrsCode parses the SRS code, and the locode, fairway section and hectometre are all
		// taken from that parse. The object code is the traffic center id, and this overload sets
		// no terminal name.
		IsrsCode isrsCode = new IsrsCode(frp.getSrsCode());
		LocationType lt = new LocationType();
		lt.setLocode(isrsCode.getLocode());
		lt.setLocationName(EriUtils.shorten(frp.getName(language), ErinotConstants.LOCATION_NAME_LENGTH));
		lt.setObjectCode(frp.getTrafficCenterId());
		lt.setFairwaySectionCode(isrsCode.getFairwaySectionCode());
		lt.setFairwayHectometre(isrsCode.getFairwaySectionHm());
		return lt;
	}

	private static LocationType createLocation(Location loc, ELanguage language) {
		LocationType lt = new LocationType();
		// This overload copies the location's own codes directly and, unlike the reporting-point
		// overload, also fills in a terminal name shortened to TERMINAL_NAME_LENGTH.
		lt.setLocode(loc.getLoCode());
		lt.setLocationName(EriUtils.shorten(loc.getName(language), ErinotConstants.LOCATION_NAME_LENGTH));
		lt.setObjectCode(loc.getTermCode());
		lt.setTerminalName(EriUtils.shorten(loc.getTerm(language), ErinotConstants.TERMINAL_NAME_LENGTH));
		lt.setFairwaySectionCode(loc.getFwCode());
		lt.setFairwayHectometre(loc.getKmCode());
		return lt;
	}

	private static EXERINOT.Transport.TransportDetails createTransportDetails(CPCargoVoyage voyage) {
		EXERINOT.Transport.TransportDetails details = new EXERINOT.Transport.TransportDetails();
		// The stage qualifier is the fixed literal "20" for every message.
		details.setStageQualifier("20");
		details.setVoyageNo(voyage.entity().getNumber());
		details.setTransportMode(voyage.entity().getTransportMode().getRawValue());
		details.setTransportMeans(voyage.getCPConvoy().getConvoyType().getRpssId());
		VesselType vessel = new VesselType();
		// The vessel id, id type, name and nationality all come from the voyage's naming vessel,
		// while the transport means comes from the convoy type.
		Vessel namingVessel = voyage.namingVessel();
		vessel.setVesselId(namingVessel.getHull().getIdentification());
		vessel.setVesselIdType(namingVessel.getHull().getCodeList().getRawValue());
		details.setVessel(vessel);
		details.setVesselName(namingVessel.getHull().getName());
		details.setNationality(namingVessel.getNationality());
		// This is true if any vessel in the convoy runs on LNG; for example, one LNG barge in a
		// convoy of three gives true.
		details.setPoweredByLNG(voyage.getCPConvoy().getVessels().stream().anyMatch(convoyVessel -> convoyVessel.getHull().getFuelType() == EFuelType.LNG));
		return details;
	}

	private static TransportDimensionsType createTransportDimensions(CPCargoVoyage voyage) {
		TransportDimensionsType result = new TransportDimensionsType();
		// Unlike the per-barge dimensions, these are convoy-level figures, and tonnage is taken
		// from the voyage.
		result.setTonnage(voyage.getTonnage());
		ConvoyDimensions dimensions = voyage.getCPConvoy().getDimensions();
		result.setLength(dimensions.getLengthCm());
		result.setWidth(dimensions.getWidthCm());
		// A draught of 0 becomes DRAUGHT_UNKNOWN, and a height of 0 leaves Airdraft unset. For
		// example, draught 0 and height 350 give DRAUGHT_UNKNOWN and 350.
		result.setDraught(firstNonZero(dimensions.getDraughtCm(), ErinotConstants.DRAUGHT_UNKNOWN));
		result.setAirdraft(zeroToNull(dimensions.getHeightCm()));
		return result;
	}

	private static Integer zeroToNull(int value) {
		// Turns 0 into null so that JAXB leaves the element out; any other value, negatives
		// included, is kept.
		return value == 0 ? null : value;
	}

	private static int firstNonZero(int value1, int value2) {
		// Falls back to the second value only when the first is exactly 0; for example, (0, 5)
		// gives 5 and (3, 5) gives 3.
		return value1 != 0 ? value1 : value2;
	}

	private static EXERINOT.SafetyExplanation createSafetyExplanation(CargoVoyage cargoVoyage) {
		EXERINOT.SafetyExplanation safetyExplanation = new EXERINOT.SafetyExplanation();
		// A missing signalling value leaves the element null instead of failing on getRawValue.
		String signalling = cargoVoyage.getSignalling() == null ? null : cargoVoyage.getSignalling().getRawValue();
		safetyExplanation.setSignalling(signalling);
		// A null person count is replaced by PERSONS_ON_BOARD_UNKNOWN. The passenger count is
		// passed as-is, so it may stay null.
		safetyExplanation.setPersonsOnBoard(MoreObjects.firstNonNull(cargoVoyage.getNbPersons(), ErinotConstants.PERSONS_ON_BOARD_UNKNOWN));
		safetyExplanation.setPassengersOnBoard(cargoVoyage.getNbPassengers());
		return safetyExplanation;
	}

	private static EXERINOT.CancellationInfo createCancellationInfo(CancellationInfo cancellationInfo) {
		EXERINOT.CancellationInfo erinotCancellationInfo = new EXERINOT.CancellationInfo();
		// The reason is written through toString of its value. CancelText is a list, but exactly
		// one entry, the cancel text, is added.
		erinotCancellationInfo.setCancelReason(cancellationInfo.getCancelReason().toString());
		erinotCancellationInfo.getCancelText().add(cancellationInfo.getCancelText());
		return erinotCancellationInfo;
	}

	private static EXERINOT.EDIMapping createEDIMapping() {
		EXERINOT.EDIMapping ediMapping = new EXERINOT.EDIMapping();
		ediMapping.setSyntax("UNOA");
		ediMapping.setSyntaxVersion("2");
		ediMapping.setMessageType("IFTDGN");
		ediMapping.setMessageVersion("D");
		ediMapping.setMessageRelease("98B");
		ediMapping.setMessageControllingAgency("UN");
		ediMapping.setAssociationAssignedCode("ERI13");
		return ediMapping;
	}

	/**
	 * This is an instance method because it reads the injected clock. The receiver id is the
	 * provider's gebruikerId written as a decimal string.
	 */
	private MessageIdType createMessageIdType(
			ErinotGenerationInput input,
			EMessageFunctionCode messageFunctionCode,
			String messageId) {
		MessageIdType messageIdType = new MessageIdType();
		messageIdType.setSenderId(input.getSenderConfig().getSenderId());
		messageIdType.setReceiverId(String.valueOf(input.getProvider().getGebruikerId()));
		messageIdType.setGenerationDateTime(DateFormatConverter.toJavaTime(dateTimeSupplier.get()));
		messageIdType.setMessageType("VES");
		messageIdType.setMessageNo(messageId);
		// The function code string is parsed with new BigInteger, so a code that is not a decimal
		// number raises NumberFormatException here.
		messageIdType.setMessageFunction(new BigInteger(messageFunctionCode.getCode()));
		messageIdType.setCommonDenominator(input.getVoyage().getCommonAccessReference());
		return messageIdType;
	}

	/**
	 * Reads an ERINOT from the given reader.
	 *
	 * @throws JAXBException upon parse error
	 */
	public static EXERINOT readErinot(Reader reader) throws JAXBException {
		// Parsing is delegated to EriXml together with the schema path, and a parse error surfaces
		// as JAXBException.
		return EriXml.unmarshal(reader, EXERINOT.class, ERINOT_XSD);
	}

	/**
	 * Turns an ERINOT object tree (JAXB) into XML.
	 *
	 * @throws JAXBException upon marshalling error
	 */
	public static String marshall(EXERINOT erinot) throws JAXBException {
		// This is the same routine formatMessage uses, but called directly it skips the string
		// normalization that generateErinot applies.
		return EriXml.marshallObject(erinot);
	}

}
