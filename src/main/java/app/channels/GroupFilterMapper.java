/*
 * Turns the group posted to ChannelGroupsViewModel into a live paged list of plain channels. An
 * empty or null group lists all channels for the selected profile, the localized favorites label
 * lists favorites in their saved order, and any other name lists that group ordered by channel
 * number. Each result is a new LiveData from a ChannelPagingFactory paged on the IO executor, and
 * switchMap replaces the previous list with it.
 */
package app.channels;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.util.Function;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.RoomSQLiteQuery;

import app.channel.dao.ChannelDaoImpl;
import app.channel.dao.ChannelPagingFactory;
import app.db.model.Channel;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class GroupFilterMapper implements Function<String, LiveData<PagedList<Channel>>> {
    public final ChannelGroupsViewModel viewModel;

    public GroupFilterMapper(ChannelGroupsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final LiveData<PagedList<Channel>> apply(String group) {
        Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        LiveData liveData;
        if (group == null) {
            // viewModel.new is needed because ChannelSourceFactory is an inner class bound to this
            // view model instance.
            ChannelGroupsViewModel.ChannelSourceFactory sourceFactory = viewModel.new ChannelSourceFactory();
            if (viewModel.pagingConfig != null) {
                // The built list is not kept; a null group goes on to the all-channels query below
                new LivePagedListBuilder(sourceFactory, viewModel.pagingConfig).setFetchExecutor(fetchExecutor).build();
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        }

        // Covers "" as well as null; binding the profile id twice makes the CASE test profile = id
        // unless id is -1, in which case every row matches.
        if (TextUtils.isEmpty(group)) {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 2);
            long profile = profileId;
            statement.bindLong(1, profile);
            statement.bindLong(2, profile);
            ChannelPagingFactory dataSourceFactory = new ChannelPagingFactory(channelDao, statement);
            if (viewModel.pagingConfig != null) {
                LivePagedListBuilder builder = new LivePagedListBuilder(dataSourceFactory, viewModel.pagingConfig).setFetchExecutor(fetchExecutor);
                liveData = builder.build();
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        } else if (Objects.equals(viewModel.favoritesLabel, group)) {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            // Favorites are sorted by fav_order, with id breaking ties; two channels both at
            // fav_order 0 come out in id order.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE `favorite` = 1 AND (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order ASC, id ASC", 2);
            // Bound to -1 regardless of selectedProfileId, so the CASE yields 1 and favorites from
            // every profile are listed.
            long profile = -1L;
            statement.bindLong(1, profile);
            statement.bindLong(2, profile);
            ChannelPagingFactory dataSourceFactory = new ChannelPagingFactory(channelDao, statement);
            if (viewModel.pagingConfig != null) {
                LivePagedListBuilder builder = new LivePagedListBuilder(dataSourceFactory, viewModel.pagingConfig).setFetchExecutor(fetchExecutor);
                liveData = builder.build();
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        } else {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;
            // Rows of the named group come out sorted by number, with the profile bound in the
            // second and third placeholders.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE `group` = ? AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY number", 3);
            if (group == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, group);
            }
            long profile = profileId;
            statement.bindLong(2, profile);
            statement.bindLong(3, profile);
            ChannelPagingFactory dataSourceFactory = new ChannelPagingFactory(channelDao, statement);
            if (viewModel.pagingConfig != null) {
                LivePagedListBuilder builder = new LivePagedListBuilder(dataSourceFactory, viewModel.pagingConfig).setFetchExecutor(fetchExecutor);
                liveData = builder.build();
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        }
    }
}
