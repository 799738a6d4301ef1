/*
 * Exposes a paged list of channels, each with its programs, that GroupChannelsMapper rebuilds
 * whenever a group name is posted to groupFilter. Pages hold 100 rows with a 300-row cap, and the
 * mapper reads selectedProfileId at each rebuild.
 */
package app.channels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagedList;

import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import app.channel.dao.ChannelDaoImpl;
import app.db.model.ChannelWithPrograms;

public class ChannelListViewModel extends AndroidViewModel {
    public final ChannelDaoImpl channelDao;

    public final LiveData<PagedList<ChannelWithPrograms>> channels;
    public final MutableLiveData<String> groupFilter;

    /**
     * Read only when groupFilter changes, so a new profile id takes effect on the next posted
     * group; -1 lists every profile.
     */
    public int selectedProfileId = -1;

    public ChannelListViewModel(Application application) {
        super(application);

        AppDatabase database = AppDatabase.getInstance(application);
        channelDao = new ChannelDaoImpl(database);

        int pageSize = 100;
        // 300 equals 100 + 2*100, the smallest size the check below allows.
        int maxSize = 100 * 3;
        if (maxSize < pageSize * 2 + pageSize) {
            throw new IllegalArgumentException("Maximum size must be at least pageSize + 2*prefetchDist, pageSize="
                    + pageSize + ", prefetchDist=" + pageSize + ", maxSize=" + maxSize);
        }
        PagedList.Config pagedListConfig = new PagedList.Config.Builder().setPageSize(pageSize).setPrefetchDistance(pageSize).setEnablePlaceholders(true)
                .setInitialLoadSizeHint(3 * pageSize).setMaxSize(maxSize).build();

        this.groupFilter = new MutableLiveData<>();

        channels = Transformations.switchMap(groupFilter, new GroupChannelsMapper(this, pagedListConfig));
    }
}
