/*
 * Pairs a consignment entity with an unchangeable copy of its goods. CPCargoVoyage sums these
 * goods' gross weights for its tonnage.
 */
package nl.raldarel.bics2.common.entity.compound;

import com.google.common.collect.ImmutableList;

import java.util.List;

import nl.raldarel.bics2.common.entity.file.Consignment;
import nl.raldarel.bics2.common.entity.file.GoodItem;

/** A consignment with its goods. */
public final class CPConsignment {

    private final Consignment consignment;
    private final List<GoodItem> goodItems;

    public CPConsignment(Consignment consignment, List<GoodItem> goodItems) {
        this.consignment = consignment;
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list are not
        // seen. It throws NullPointerException on a null list or a null item.
        this.goodItems = ImmutableList.copyOf(goodItems);
    }

    public Consignment entity() {
        return consignment;
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }
}
