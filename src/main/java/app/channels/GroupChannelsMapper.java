/*
 * Turns a group name into a live paged list of channels with their programs for
 * ChannelListViewModel. It picks one of three SQL queries (all channels, favorites or one group),
 * binds the view model's current profile id to it, and hands the statement to a
 * ChannelProgramSourceFactory paged on the IO executor. Each call builds a fresh LiveData, which
 * switchMap swaps in for the previous one.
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
import app.channel.dao.ChannelProgramSourceFactory;
import app.db.model.ChannelWithPrograms;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class GroupChannelsMapper implements Function<String, LiveData<PagedList<ChannelWithPrograms>>> {
    public final ChannelListViewModel viewModel;
    public final PagedList.Config pagingConfig;

    public GroupChannelsMapper(ChannelListViewModel viewModel, PagedList.Config pagingConfig) {
        this.viewModel = viewModel;
        this.pagingConfig = pagingConfig;
    }

    @Override
    public final LiveData<PagedList<ChannelWithPrograms>> apply(String group) {
        // Page loads run on the shared IO pool, off the main thread.
        Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        LiveData liveData;
        // null, "" and the literal "All Channels" all take the unfiltered branch; other names are
        // checked for "Favorites" first, then matched against the group column.
        if (!TextUtils.isEmpty(group) && !Objects.equals(group, "All Channels")) {
            if (Objects.equals(group, "Favorites")) {
                ChannelDaoImpl channelDao = viewModel.channelDao;
                int profileId = viewModel.selectedProfileId;

                // The profile id is bound twice, once for the -1 test and once for the comparison:
                // with 3, only rows where profile = 3 pass; with -1, the CASE yields 1 and every
                // favorite passes.
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE `favorite` = 1 AND (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 2);
                long profile = profileId;
                statement.bindLong(1, profile);
                statement.bindLong(2, profile);
                ChannelProgramSourceFactory dataSourceFactory = new ChannelProgramSourceFactory(channelDao, statement);
                // The config comes from the view model's constructor; a null config stops here
                // with an exception instead of building a list.
                if (this.pagingConfig != null) {
                    LivePagedListBuilder builder = new LivePagedListBuilder(dataSourceFactory, this.pagingConfig).setFetchExecutor(fetchExecutor);
                    liveData = builder.build();
                    return liveData;
                } else {
                    throw new IllegalArgumentException("PagedList.Config must be provided");
                }
            }

            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;

            // Three placeholders: the group name first, then the profile id twice.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE `group` = ? AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 3);
            // group is non-empty in this branch, so bindString is the path taken.
            if (group == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, group);
            }

            long profile = profileId;
            statement.bindLong(2, profile);
            statement.bindLong(3, profile);
            ChannelProgramSourceFactory dataSourceFactory = new ChannelProgramSourceFactory(channelDao, statement);
            if (this.pagingConfig != null) {
                LivePagedListBuilder builder = new LivePagedListBuilder(dataSourceFactory, this.pagingConfig).setFetchExecutor(fetchExecutor);
                liveData = builder.build();
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        } else {
            ChannelDaoImpl channelDao = viewModel.channelDao;
            int profileId = viewModel.selectedProfileId;

            // Only the profile filter applies here, so "All Channels" with profile -1 pages
            // through the whole channel table.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ", 2);
            long profile = profileId;
            statement.bindLong(1, profile);
            statement.bindLong(2, profile);
            ChannelProgramSourceFactory dataSourceFactory = new ChannelProgramSourceFactory(channelDao, statement);
            if (this.pagingConfig != null) {
                LivePagedListBuilder builder = new LivePagedListBuilder(dataSourceFactory, this.pagingConfig).setFetchExecutor(fetchExecutor);
                liveData = builder.build();
                return liveData;
            } else {
                throw new IllegalArgumentException("PagedList.Config must be provided");
            }
        }
    }
}
