package app.model.settings;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SyncRegistry implements Serializable {

    public static SyncRegistry instance;

    public String pin;
    public Set<String> lockedGroups;
    public boolean pinVerified;

    /**
     * A new registry starts unverified with no locked groups, so isGroupLocked is false for every
     * group.
     */
    public SyncRegistry() {
        lockedGroups = new HashSet<>();
        pinVerified = false;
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

    public boolean isGroupLocked(String group) {
        return lockedGroups.contains(group);
    }
}
