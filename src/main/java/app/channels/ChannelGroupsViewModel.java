package app.channels;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.o.s;
import b.t.e_2;
import b.t.f_2;
import b.t.i_2;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import app.channel.dao.ChannelDaoImpl;
import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;
import app.db.model.Channel;

import java.util.List;

public class ChannelGroupsViewModel extends b.o.a_2 {
    public final String favoritesLabel;

    public final SyncDao groupDao;
    public final ProgramDao settingsDao;
    public final ChannelDaoImpl channelDao;

    public final s<String> groupQuery;
    public final LiveData<i_2<Channel>> channelPages;

    public final s<Integer> countQuery;
    public final LiveData<List<String>> groups;

    public String selectedGroup;
    public int selectedProfileId;

    public final i_2.b_2 pagingConfig;

    public ChannelGroupsViewModel(Application application) {
        super(application);

        groupQuery = new s<>();
        countQuery = new s<>();
        selectedGroup = "";
        selectedProfileId = -1;

        groupDao = AppDatabase.getInstance(application).getChannelDao();
        channelDao = new ChannelDaoImpl(AppDatabase.getInstance(application));
        settingsDao = AppDatabase.getInstance(application).getSecondaryDao();

        favoritesLabel = application.getString(R.string.favorites);

        // Page size 15 with prefetch 15 needs at least 45 (15 + 2*15); 6*15 = 90 passes that
        // check, and the first load is 45.
        int pageSize = 15;
        int maxSize = 6 * pageSize;
        if (maxSize < pageSize * 2 + pageSize) {
            throw new IllegalArgumentException("Maximum size must be at least pageSize + 2*prefetchDist, pageSize="
                    + pageSize + ", prefetchDist=" + pageSize + ", maxSize=" + maxSize);
        }
        i_2.b_2 pagedListConfig = new i_2.b_2(pageSize, pageSize, true,
                3 * pageSize, maxSize);

        this.pagingConfig = pagedListConfig;
        // The group query and count query each start their own switchMap.
        this.channelPages = b.n.a_2.m(groupQuery, new GroupFilterMapper(this));
        this.groups = b.n.a_2.m(countQuery, new ChannelCountMapper(this));

        // Posting -1 at once starts the group-name list for all profiles.
        countQuery.h(-1);
    }

    public class ChannelSourceFactory extends e_2.a_2<Integer, Channel> {
        public s<ChannelItemSource> sourceLiveData = new s<>();

        @Override
        public e_2<Integer, Channel> a() {
            ChannelItemSource source = new ChannelItemSource();
            sourceLiveData.h(source);
            return source;
        }
    }

    /**
     * Every item gives the key 0, so keys do not tell items apart.
     */
    public static class ChannelItemSource extends f_2 {
        @Override
        public Object j(Object item) {
            return 0;
        }
    }

    /**
     * A null group is stored as ""; emptyQuery sends null, which GroupFilterMapper resolves to all
     * channels, but selectedGroup is kept.
     */
    public void setSelectedGroup(String group, boolean emptyQuery) {
        selectedGroup = group == null ? "" : group;
        groupQuery.h(emptyQuery ? null : selectedGroup);
    }
}
