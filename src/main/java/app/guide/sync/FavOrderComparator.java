/*
 * Sorts channel snapshots in ascending favOrder by subtracting the two values; the shared INSTANCE
 * holds no state, so it can be reused for any sort.
 */
package app.guide.sync;

import app.db.model.ChannelSnapshot;

import java.util.Comparator;

/**
 * Compares channels by favOrder
 */
public final class FavOrderComparator implements Comparator<ChannelSnapshot> {
    public static final FavOrderComparator INSTANCE = new FavOrderComparator();

    @Override
    public int compare(ChannelSnapshot c1, ChannelSnapshot c2) {
        return c1.favOrder - c2.favOrder;
    }
}
