package app.channels;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import java.util.List;

public final class GroupNamesMapper implements Function {
    public final ChannelGroupsViewModel viewModel;

    public GroupNamesMapper(ChannelGroupsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        ChannelGroupsViewModel viewModel = this.viewModel;
        // A null profile id is treated as -1, which the group query reads as all profiles.
        Integer profileId = (Integer)obj;
        LiveData<List<String>> groupNames;
        if (profileId == null) {
            groupNames = viewModel.groupDao.observeGroupNames(-1);
        } else {
            groupNames = viewModel.groupDao.observeGroupNames(profileId.intValue());
        }

        return groupNames;
    }
}
