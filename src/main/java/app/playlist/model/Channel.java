/*
 * Holds one playlist entry: its display fields, its guide shift, and the number, index and groupId
 * that the parser assigns at commit time. Each String setter ignores null and keeps the previous
 * value. The string fields start empty, except group, which defaults to "All Channels". Setters
 * return this so calls can be chained, as handleUrl does.
 */
package app.playlist.model;

import java.util.Objects;

public class Channel {

    public String group = "All Channels",
            name = "",
            tvgId = "",
            logo = "",
            url = "",
            userAgent = "";

    public float shift = 0f;

    /**
     * commitChannel writes these directly; number starts at 1 and groupId at 0.
     */
    public int number, index, groupId;

    public Channel () {}

    public String getUserAgent() {
        return userAgent;
    }

    public Channel setUserAgent(String userAgent) {
        if (userAgent != null) this.userAgent = userAgent;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public Channel setIndex(int index) {
        this.index = index;
        return this;
    }

    public float getShift() {
        return shift;
    }

    public Channel setShift(float shift) {
        this.shift = shift;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public Channel setGroup(String group) {
        if (group != null) this.group = group;
        return this;
    }

    public String getName() {
        return name;
    }

    public Channel setName(String name) {
        if (name == null) return this;
        this.name = name;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public Channel setLogo(String logo) {
        if (logo != null) this.logo = logo;
        return this;
    }

    public String getTvgId() {
        return tvgId;
    }

    public Channel setTvgId(String tvgId) {
        // Ids are stored lowercased, so "BBC1" and "bbc1" become the same id.
        if (tvgId != null) this.tvgId = tvgId.toLowerCase();
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Channel setUrl(String url) {
        if (url != null) this.url = url;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Channel channel = (Channel) obj;
        // Equality and the hash cover only name, tvgId and url; group, logo, shift and the
        // assigned numbers are ignored.
        return Objects.equals(name, channel.name)
                && Objects.equals(tvgId, channel.tvgId)
                && Objects.equals(url, channel.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, tvgId, url);
    }
}
