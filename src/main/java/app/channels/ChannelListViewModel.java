package app.channels;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.o.s;
import b.t.i_2;

import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import app.channel.dao.ChannelDaoImpl;
import app.db.model.ChannelWithPrograms;

public class ChannelListViewModel extends b.o.a_2 {
    public final ChannelDaoImpl channelDao;

    public final LiveData<i_2<ChannelWithPrograms>> channels;
    public final s<String> groupFilter;

    public int selectedProfileId = -1;

    public ChannelListViewModel(Application application) {
        super(application);

        AppDatabase database = AppDatabase.getInstance(application);
        channelDao = new ChannelDaoImpl(database);

        // Page size 100 with prefetch 100 needs maxSize of at least 300 (100 + 2*100), and 3*100
        // meets that exactly.
        int pageSize = 100;
        int maxSize = 100 * 3;
        if (maxSize < pageSize * 2 + pageSize) {
            throw new IllegalArgumentException("Maximum size must be at least pageSize + 2*prefetchDist, pageSize="
                    + pageSize + ", prefetchDist=" + pageSize + ", maxSize=" + maxSize);
        }
        // The 3*pageSize argument is the size of the first load, 300 rows.
        i_2.b_2 pagedListConfig = new i_2.b_2(pageSize, pageSize, true,
                3 * pageSize, maxSize);

        this.groupFilter = new s<>();

        // Each new value of groupFilter swaps in a fresh paged query through GroupChannelsMapper.
        channels = b.n.a_2.m(groupFilter, new GroupChannelsMapper(this, pagedListConfig));
    }
}
