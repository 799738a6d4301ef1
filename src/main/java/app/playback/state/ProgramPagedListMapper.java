/*
 * Turns a search string into a LiveData stream of paged channels from the view model's repository.
 * An empty or null query pages every channel; any other text pages the channels matching it by
 * name within the view model's profileId. Pages are fetched on the shared architecture IO
 * executor.
 */
package app.playback.state;

import android.text.TextUtils;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.db.model.Channel;

import java.util.concurrent.Executor;

public final class ProgramPagedListMapper implements Function<String, LiveData<PagedList<Channel>>> {
    public final PlaylistSearchViewModel viewModel;

    @Override
    public final LiveData<PagedList<Channel>> apply(String query) {
        Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
        DataSource.Factory<Integer, Channel> factory = TextUtils.isEmpty(query)
                ? viewModel.repository.getPagedAll()
                : viewModel.repository.getPagedByName(query, viewModel.profileId);
        PagedList.Config config = viewModel.pagingConfig;
        // Both checks throw IllegalArgumentException before the builder runs; for example, this
        // happens when pagingConfig was never set.
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (factory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        return new LivePagedListBuilder<Integer, Channel>(factory, config).setFetchExecutor(ioExecutor).build();
    }

    public ProgramPagedListMapper(PlaylistSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
