package app.model.settings;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SyncRegistry implements Serializable {

    public static SyncRegistry instance;

    public String title;
    public Set<String> excludedIds;
    public boolean enabled;

    /**
     * A new registry starts disabled with an empty exclusion set, so containsId is false for every
     * id.
     */
    public SyncRegistry() {
        excludedIds = new HashSet<>();
        enabled = false;
    }

    /**
     * The shared registry is created on first call. The field is public, so assigning it replaces
     * what later calls return.
     */
    public static SyncRegistry getInstance() {
        if (instance == null) {
            instance = new SyncRegistry();
        }
        return instance;
    }

    public boolean containsId(String id) {
        return excludedIds.contains(id);
    }
}
