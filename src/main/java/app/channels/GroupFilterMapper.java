package app.channels;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import b.t.g_2;
import b.w.k;

import app.channel.dao.ChannelDaoImpl;
import app.channel.dao.ChannelPagingFactory;
import app.channel.dao.FavoriteChannelPagingFactory;
import app.channel.dao.GroupChannelPagingFactory;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Maps a group to paged channels: empty means all, the localized favorites label means favorites,
 * and any other value is one group.
 */
public final class GroupFilterMapper implements b.c.a.c.a_2 {
    public final ChannelGroupsViewModel viewModel;

    public GroupFilterMapper(ChannelGroupsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        ChannelGroupsViewModel viewModel = this.viewModel;
        String group = (String)obj;
        Executor notifyExecutor = b.c.a.a.a_2.d;
        Executor fetchExecutor = b.c.a.a.a_2.e;
        LiveData liveData;
        // A null group still builds a list over ChannelSourceFactory, and that emits a new
        // ChannelItemSource to its sourceLiveData.
        if (group == null) {
            ChannelGroupsViewModel.ChannelSourceFactory sourceFactory = viewModel.new ChannelSourceFactory();
            if (viewModel.pagingConfig != null) {
                // The built list is not kept; a null group goes on to the all-channels query below
                new g_2(fetchExecutor, null, sourceFactory, viewModel.pagingConfig, notifyExecutor, fetchExecutor);
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        }

        if (TextUtils.isEmpty(group)) {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;
            k statement = k.u("SELECT * FROM channel WHERE (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 2);
            long profile = profileId;
            statement.v(1, profile);
            statement.v(2, profile);
            ChannelPagingFactory dataSourceFactory = new ChannelPagingFactory(channelDao, statement);
            if (viewModel.pagingConfig != null) {
                g_2 builder = new g_2(fetchExecutor, null, dataSourceFactory, viewModel.pagingConfig, notifyExecutor, fetchExecutor);
                liveData = builder.b_4;
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        } else if (Objects.equals(viewModel.favoritesLabel, group)) {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            k statement = k.u("SELECT * FROM channel WHERE `favorite` = 1 AND (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order ASC, id ASC", 2);
            // Favorites ignore the selected profile; -1 makes the CASE match every profile, and
            // fav_order then id orders the rows.
            long profile = -1L;
            statement.v(1, profile);
            statement.v(2, profile);
            FavoriteChannelPagingFactory dataSourceFactory = new FavoriteChannelPagingFactory(channelDao, statement);
            if (viewModel.pagingConfig != null) {
                g_2 builder = new g_2(fetchExecutor, null, dataSourceFactory, viewModel.pagingConfig, notifyExecutor, fetchExecutor);
                liveData = builder.b_4;
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        } else {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;
            k statement = k.u("SELECT * FROM channel WHERE `group` = ? AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY number", 3);
            // This null check cannot be reached, since TextUtils.isEmpty already caught null.
            if (group == null) {
                statement.w(1);
            } else {
                statement.x(1, group);
            }
            long profile = profileId;
            statement.v(2, profile);
            statement.v(3, profile);
            GroupChannelPagingFactory dataSourceFactory = new GroupChannelPagingFactory(channelDao, statement);
            if (viewModel.pagingConfig != null) {
                g_2 builder = new g_2(fetchExecutor, null, dataSourceFactory, viewModel.pagingConfig, notifyExecutor, fetchExecutor);
                liveData = builder.b_4;
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        }
    }
}
