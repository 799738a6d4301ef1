package app.playback.state;

import androidx.lifecycle.Observer;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Builds the group list with Favorites at index 0 and "All Channels" at index 1, then the loaded
 * groups from index 2 in their given order.
 */
public final class GroupsObserver implements Observer<Object> {
    public final PlaylistFragment fragment;

    public GroupsObserver(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        PlaylistFragment fragment = this.fragment;
        List list = (List) obj;
        Objects.requireNonNull(fragment);
        ArrayList<PlaylistFragment.ChannelKey> arrayList = new ArrayList<>();
        arrayList.add(0, new PlaylistFragment.ChannelKey(0, fragment.favoritesGroup));
        arrayList.add(1, new PlaylistFragment.ChannelKey(1, "All Channels"));
        // A null list is treated as empty, so only the two fixed entries are published.
        List arrayList2 = list == null ? new ArrayList() : list;
        Iterator it = arrayList2.iterator();
        int i = 2;
        while (it.hasNext()) {
            String str = (String) it.next();
            // Names that match the fixed entries are skipped so they never appear twice; the ids
            // stay contiguous.
            if (!Objects.equals(fragment.favoritesGroup, str) && !Objects.equals("All Channels", str)) {
                arrayList.add(new PlaylistFragment.ChannelKey(i, str));
                i++;
            }
        }
        // The ready flag is set before publishing so maybeNotifyReady sees the groups as loaded.
        fragment.groupsReady = true;
        fragment.groupsAdapter.differ.submitList(arrayList);
        fragment.maybeNotifyReady();
    }
}
