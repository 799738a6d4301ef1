/*
 * Rebuilds the playlist fragment's group strip whenever the observed list of group names changes.
 * The favorites group and "All Channels" are always placed first, with keys 0 and 1. The observed
 * names follow, numbered from 2. The result goes to the groups adapter's differ, and then the
 * fragment is asked to check whether it is ready.
 */
package app.playback.state;

import androidx.lifecycle.Observer;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class GroupsObserver implements Observer<List<String>> {
    public final PlaylistFragment fragment;

    public GroupsObserver(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<String> list) {
        Objects.requireNonNull(fragment);
        ArrayList<PlaylistFragment.ChannelKey> groups = new ArrayList<>();
        groups.add(0, new PlaylistFragment.ChannelKey(0, fragment.favoritesGroup));
        groups.add(1, new PlaylistFragment.ChannelKey(1, "All Channels"));
        // A null list is treated as empty, which leaves only the two fixed groups.
        List<String> names = list == null ? new ArrayList<>() : list;
        Iterator<String> iterator = names.iterator();
        int number = 2;
        while (iterator.hasNext()) {
            String name = iterator.next();
            // Names equal to either fixed group are skipped so each appears once. The number
            // advances only for kept names, so ["News", "All Channels", "Sports"] gives News 2 and
            // Sports 3.
            if (!Objects.equals(fragment.favoritesGroup, name) && !Objects.equals("All Channels", name)) {
                groups.add(new PlaylistFragment.ChannelKey(number, name));
                number++;
            }
        }
        // groupsReady is set before maybeNotifyReady is called.
        fragment.groupsReady = true;
        fragment.groupsAdapter.differ.submitList(groups);
        fragment.maybeNotifyReady();
    }
}
