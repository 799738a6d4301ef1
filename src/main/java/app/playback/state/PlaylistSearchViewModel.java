/*
 * ViewModel for channel search. It holds the search text in searchQuery and exposes results as
 * paged channel lists produced by ProgramPagedListMapper through switchMap. Each new query value
 * swaps results to a fresh paged source, and the old one is dropped. Queries are posted, so
 * setSearchQuery may be called from any thread.
 */
package app.playback.state;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagedList;

import app.channel.dao.ChannelDaoImpl;
import app.db.channel.SyncDao;
import app.db.model.Channel;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import java.util.Objects;

public class PlaylistSearchViewModel extends AndroidViewModel {

    public final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    public final LiveData<PagedList<Channel>> results;
    public final SyncDao repository;
    public final PagedList.Config pagingConfig;
    /**
     * Starts at -1; the constructor notes that -1 means every profile.
     */
    public int profileId;

    public PlaylistSearchViewModel(Application application) {
        super(application);
        // The profile the search is filtered by; -1 means every profile.
        profileId = -1;
        AppDatabase database = AppDatabase.getInstance(application);
        Objects.requireNonNull(database);

        repository = new ChannelDaoImpl(database);
        int pageSize = 500;
        // This test mirrors PagedList.Config's own rule that maxSize must be at least pageSize + 2
        // * prefetchDistance. With 500, that is 1500 against 500 + 1000, so it passes.
        if (pageSize * 3 < pageSize * 2 + pageSize) {
            throw new IllegalArgumentException("Maximum size must be at least pageSize + 2*prefetchDist, pageSize="
                    + pageSize + ", prefetchDist=" + pageSize + ", maxSize=" + pageSize * 3);
        }
        // Placeholders are on, and the first load asks for 1500 rows. maxSize caps the rows kept
        // loaded at 1500, and pages beyond that are dropped.
        pagingConfig = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(pageSize).setEnablePlaceholders(true)
                .setInitialLoadSizeHint(pageSize * 3).setMaxSize(pageSize * 3).build();
        // Nothing is loaded until searchQuery receives its first value.
        results = Transformations.switchMap(searchQuery, new ProgramPagedListMapper(this));
    }

    /**
     * Example: "  news " becomes "%news%", while blank or all-space input posts "". query must be
     * non-null, since trim is called on it.
     */
    public void setSearchQuery(String query) {
        String trimmedQuery = query.trim();
        if ("".equals(trimmedQuery)) {
            searchQuery.postValue("");
        } else {
            searchQuery.postValue("%" + trimmedQuery.trim() + "%");
        }
    }
}
