package nl.raldarel.bics2.comm.message;

import com.google.common.collect.ImmutableList;

import java.util.List;

import nl.raldarel.bics2.common.entity.file.Consignment;
import nl.raldarel.bics2.common.entity.file.GoodItem;

/**
 * Wrapper for consignment and related goods items.
 */
final class ErinotConsignment
{
    
    /**
     * Number of consignment in ERINOT.
     */
    private final int consignmentNo;
    
    /**
     * Consignment of ERINOT.
     */
    private final Consignment consignment;
    
    /** Goods items related to the consignment. */
    private final List<GoodItem> goodItems;
    
    ErinotConsignment(final int consignmentNo,
            final Consignment consignment,
            final Iterable<GoodItem> goodItems)
    {
        this.consignmentNo = consignmentNo;
        this.consignment = consignment;
        // The items are copied into an immutable list, so later changes to the source do not show
        // here and callers cannot modify it. Null elements are rejected by copyOf.
        this.goodItems = ImmutableList.copyOf(goodItems);
    }
    
    int getConsignmentNo()
    {
        return consignmentNo;
    }
    
    Consignment getConsignment()
    {
        return consignment;
    }
    
    List<GoodItem> getGoodItems()
    {
        return goodItems;
    }
    
}
