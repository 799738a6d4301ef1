/*
 * Holds the columns of one channel row, answers whether a channel is blocked and defines equality.
 * Both block checks ask the shared SyncRegistry instance about the channel's group name, and
 * equality compares only some of the fields.
 */
package app.db.model;

import app.model.settings.SyncRegistry;

import java.util.Objects;

public abstract class ChannelBase {

    public int channelId;

    public int number;

    public int playlistId;

    public String tvgId;

    public String displayName;

    public String groupName;

    public int groupOrder;

    public int favOrder;

    public String uri;

    public String logo;

    public String description;

    public float tvgShift;

    public boolean favorite;

    public String userAgent;

    public boolean locked;

    public int profile;

    public static boolean isGroupBlocked(Channel channel) {
        if (channel == null) return false;
        SyncRegistry registry = SyncRegistry.getInstance();
        return registry.isGroupLocked(channel.groupName);
    }

    /**
     * The channel's own locked flag is checked before its group, while isGroupBlocked ignores the
     * flag. A null channel counts as not blocked.
     */
    public static boolean isBlocked(Channel channel) {
        if (channel == null) return false;
        if (channel.locked) return true;
        SyncRegistry registry = SyncRegistry.getInstance();
        return registry.isGroupLocked(channel.groupName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChannelBase that = (ChannelBase) o;
        // number, playlistId, groupName, groupOrder, description, tvgShift and userAgent are left
        // out, so two channels that differ only in these are equal. The exact class check means a
        // Channel never equals a ChannelSnapshot.
        return channelId == that.channelId &&
                favorite == that.favorite &&
                favOrder == that.favOrder &&
                locked == that.locked &&
                profile == that.profile &&
                Objects.equals(tvgId, that.tvgId) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(uri, that.uri) &&
                Objects.equals(logo, that.logo);
    }

    @Override
    public int hashCode() {
        // Hashing only tvgId agrees with equals, because equal objects must have equal tvgId.
        return Objects.hash(tvgId);
    }
}
