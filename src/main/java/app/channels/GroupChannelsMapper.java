package app.channels;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import b.t.g_2;
import b.t.i_2;
import b.w.k;

import app.channel.dao.ChannelDaoImpl;
import app.channel.dao.ChannelProgramSourceFactory;
import app.channel.dao.FavoriteChannelProgramFactory;
import app.channel.dao.GroupChannelProgramFactory;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Maps a group name to paged LiveData of channels with programs for the list view.
 */
public final class GroupChannelsMapper implements b.c.a.c.a_2 {
    public final ChannelListViewModel viewModel;
    public final i_2.b_2 pagingConfig;

    public GroupChannelsMapper(ChannelListViewModel viewModel, i_2.b_2 pagingConfig) {
        this.viewModel = viewModel;
        this.pagingConfig = pagingConfig;
    }

    @Override
    public final Object apply(Object obj) {
        ChannelListViewModel viewModel = this.viewModel;
        String group = (String) obj;
        Executor notifyExecutor = b.c.a.a.a_2.d;
        Executor fetchExecutor = b.c.a.a.a_2.e;
        LiveData liveData;
        // An empty or null group, or the literal "All Channels", gives the unfiltered query;
        // "Favorites" is compared to the literal, not a resource string.
        if (!TextUtils.isEmpty(group) && !Objects.equals(group, "All Channels")) {
            if (Objects.equals(group, "Favorites")) {
                ChannelDaoImpl channelDao = viewModel.channelDao;
                int profileId = viewModel.selectedProfileId;

                // The profile id is bound twice because the CASE reads it once for the -1 test and
                // once for the match; -1 means every profile.
                k statement = k.u("SELECT * FROM channel WHERE `favorite` = 1 AND (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 2);
                long profile = profileId;
                statement.v(1, profile);
                statement.v(2, profile);
                FavoriteChannelProgramFactory dataSourceFactory = new FavoriteChannelProgramFactory(channelDao, statement);
                // Every branch needs a paging config and throws without one; the config is fixed
                // in the constructor.
                if (this.pagingConfig != null) {
                    g_2 builder = new g_2(fetchExecutor, null, dataSourceFactory, this.pagingConfig, notifyExecutor, fetchExecutor);
                    liveData = builder.b_4;
                    return liveData;
                } else {
                    throw new IllegalArgumentException("PagedList.Config must be provided");
                }
            }

            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;

            k statement = k.u("SELECT * FROM channel WHERE `group` = ? AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 3);
            // The null branch is not reachable here, because a null group already took the
            // unfiltered path.
            if (group == null) {
                statement.w(1);
            } else {
                statement.x(1, group);
            }

            long profile = profileId;
            statement.v(2, profile);
            statement.v(3, profile);
            GroupChannelProgramFactory dataSourceFactory = new GroupChannelProgramFactory(channelDao, statement);
            if (this.pagingConfig != null) {
                g_2 builder = new g_2(fetchExecutor, null, dataSourceFactory, this.pagingConfig, notifyExecutor, fetchExecutor);
                liveData = builder.b_4;
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        } else {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;

            k statement = k.u("SELECT * FROM channel WHERE  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 2);
            long profile = profileId;
            statement.v(1, profile);
            statement.v(2, profile);
            ChannelProgramSourceFactory dataSourceFactory = new ChannelProgramSourceFactory(channelDao, statement);
            if (this.pagingConfig != null) {
                g_2 builder = new g_2(fetchExecutor, null, dataSourceFactory, this.pagingConfig, notifyExecutor, fetchExecutor);
                liveData = builder.b_4;
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        }
    }
}
