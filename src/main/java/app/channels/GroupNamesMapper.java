/*
 * Maps each profile id posted to ChannelGroupsViewModel.profileQuery to a live list of group names
 * from the group DAO, so the groups list follows the current profile.
 */
package app.channels;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.List;

public final class GroupNamesMapper implements Function<Integer, LiveData<List<String>>> {
    public final ChannelGroupsViewModel viewModel;

    public GroupNamesMapper(ChannelGroupsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final LiveData<List<String>> apply(Integer profileId) {
        LiveData<List<String>> groupNames;
        // A null id is treated as -1.
        if (profileId == null) {
            groupNames = viewModel.groupDao.observeGroupNames(-1);
        } else {
            groupNames = viewModel.groupDao.observeGroupNames(profileId.intValue());
        }

        return groupNames;
    }
}
