/*
 * Reacts to a newly loaded group list by pinning the two fixed groups to its top, handing the
 * result to the adapter's differ, attaching the adapter on the first load, and posting a scroll to
 * the selected group.
 */
package app.playback.state;

import androidx.lifecycle.Observer;

import com.lordatro.jossstreamtv.presentation.view.fragments.SelectGroupFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class GroupListLoadObserver implements Observer<List<String>> {
    public final String secondGroup;
    public final SelectGroupFragment fragment;
    public final String firstGroup;

    @Override
    public final void onChanged(List<String> list) {
        fragment.adapter.selectedValue = fragment.selectedGroup;
        if (list == null) {
            // A null list is treated as empty, so only the two fixed groups are shown.
            list = new ArrayList<>();
        }
        // The two fixed groups are moved to the top of the list
        Iterator<String> iterator = list.iterator();
        // Every match is removed, duplicates included, and then each group is reinserted once; for
        // example, [A, first, B, first] becomes [first, second, A, B]. The received list is edited
        // in place, so it must support remove and add.
        while (iterator.hasNext()) {
            String group = iterator.next();
            if (!Objects.equals(firstGroup, group) && !Objects.equals(secondGroup, group)) {
                continue;
            }
            iterator.remove();
        }
        list.add(0, firstGroup);
        list.add(1, secondGroup);
        fragment.adapter.differ.submitList(list);
        if (fragment.groupsList.getAdapter() == null) {
            fragment.groupsList.setAdapter(fragment.adapter);
        }
        // The scroll is posted so that it runs on a later pass of the view's message queue, after
        // this submission and the adapter attachment.
        fragment.groupsList.post(new ScrollToSelectedRunnable(fragment));
    }

    public GroupListLoadObserver(SelectGroupFragment fragment, String firstGroup, String secondGroup) {
        this.fragment = fragment;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
    }
}
