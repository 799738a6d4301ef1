/*
 * Holds the state behind a channel screen split into groups: a paged list of channels for the
 * chosen group and a list of group names for the chosen profile. Posting a group to groupQuery
 * makes GroupFilterMapper build a new paged query, and posting a profile id to profileQuery makes
 * GroupNamesMapper observe that profile's group names. Each time, switchMap drops the previous
 * source. The mappers read the DAOs, favoritesLabel, selectedProfileId and pagingConfig from this
 * object when they run, so selectedProfileId must be set before a query is posted.
 */
package app.channels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.ItemKeyedDataSource;
import androidx.paging.PagedList;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import app.channel.dao.ChannelDaoImpl;
import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;
import app.db.model.Channel;

import java.util.Collections;
import java.util.List;

public class ChannelGroupsViewModel extends AndroidViewModel {
    /**
     * Localized favorites string; GroupFilterMapper compares the posted group to it to pick the
     * favorites query.
     */
    public final String favoritesLabel;

    public final SyncDao groupDao;
    public final ProgramDao programDao;
    public final ChannelDaoImpl channelDao;

    public final MutableLiveData<String> groupQuery;
    public final LiveData<PagedList<Channel>> channelPages;

    public final MutableLiveData<Integer> profileQuery;
    public final LiveData<List<String>> groups;

    public String selectedGroup;
    /**
     * -1 means no profile filter: the mappers' SQL ignores the profile column when it is bound to
     * -1.
     */
    public int selectedProfileId;

    public final PagedList.Config pagingConfig;

    public ChannelGroupsViewModel(Application application) {
        super(application);

        groupQuery = new MutableLiveData<>();
        profileQuery = new MutableLiveData<>();
        selectedGroup = "";
        selectedProfileId = -1;

        groupDao = AppDatabase.getInstance(application).getChannelDao();
        channelDao = new ChannelDaoImpl(AppDatabase.getInstance(application));
        programDao = AppDatabase.getInstance(application).getProgramDao();

        favoritesLabel = application.getString(R.string.favorites);

        // 15 rows per page with a prefetch distance of 15 gives a max of 90 and a first load of 45
        // rows; 90 is at least 15 + 2*15 = 45, so the check below passes.
        int pageSize = 15;
        int maxSize = 6 * pageSize;
        if (maxSize < pageSize * 2 + pageSize) {
            throw new IllegalArgumentException("Maximum size must be at least pageSize + 2*prefetchDist, pageSize="
                    + pageSize + ", prefetchDist=" + pageSize + ", maxSize=" + maxSize);
        }
        PagedList.Config pagedListConfig = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(pageSize).setEnablePlaceholders(true)
                .setInitialLoadSizeHint(3 * pageSize).setMaxSize(maxSize).build();

        this.pagingConfig = pagedListConfig;
        // The group query and profile query each start their own switchMap.
        this.channelPages = Transformations.switchMap(groupQuery, new GroupFilterMapper(this));
        this.groups = Transformations.switchMap(profileQuery, new GroupNamesMapper(this));

        // Posting -1 queues a first profile query, so groups lists names over all profiles once
        // observed; postValue delivers on the main thread, after this constructor returns.
        profileQuery.postValue(-1);
    }

    /**
     * Builds ChannelItemSource instances and posts each new source to sourceLiveData, so observers
     * can reach the current one.
     */
    public class ChannelSourceFactory extends DataSource.Factory<Integer, Channel> {
        public MutableLiveData<ChannelItemSource> sourceLiveData = new MutableLiveData<>();

        @Override
        public DataSource<Integer, Channel> create() {
            ChannelItemSource source = new ChannelItemSource();
            sourceLiveData.postValue(source);
            return source;
        }
    }

    /**
     * Each load reports an empty list, so a list paged from this source holds no channels.
     */
    public static class ChannelItemSource extends ItemKeyedDataSource<Integer, Channel> {
        @Override
        public Integer getKey(@NonNull Channel item) {
            return 0;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Channel> callback) {
            callback.onResult(Collections.<Channel>emptyList());
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Channel> callback) {
            callback.onResult(Collections.<Channel>emptyList());
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Channel> callback) {
            callback.onResult(Collections.<Channel>emptyList());
        }
    }

    /**
     * A null group is stored as "". With emptyQuery, the posted null makes GroupFilterMapper run
     * the all-channels query, while selectedGroup still keeps the name.
     */
    public void setSelectedGroup(String group, boolean emptyQuery) {
        selectedGroup = group == null ? "" : group;
        groupQuery.postValue(emptyQuery ? null : selectedGroup);
    }
}
