/*
 * Reads an M3U playlist line by line and turns each #EXTINF entry and its following URL line into
 * a Channel. When a SyncContext is set, it also turns each Channel into a ChannelSnapshot and adds
 * it to that context's batch. parse drives the flow: parseExtInf decodes an #EXTINF line into
 * currentChannel, and the next non-comment line goes through handleUrl and then commitChannel.
 * commitChannel numbers the channel, assigns a group id and builds the snapshot. State between
 * lines and channels lives in public fields (currentChannel, lastGroup, counters, groupIds and
 * reusable buffers), so one instance should handle one stream at a time.
 */
package app.playlist.m3u;

import app.db.model.ChannelBase;
import app.db.model.ChannelSnapshot;
import app.guide.batch.ChannelBatch;
import app.guide.sync.ProfileSyncState;
import app.guide.sync.SyncContext;
import app.playlist.Playlist;
import app.playlist.model.Channel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class M3uParser implements Playlist {
    // Имена атрибутов без префикса "tvg" и без дефисов
    public static final char[] nameChars = {'n', 'a', 'm', 'e'};
    public static final char[] logoChars = {'l', 'o', 'g', 'o'};
    public static final char[] idChars = {'i', 'd'};
    public static final char[] userAgentChars = {'u', 's', 'e', 'r', 'a', 'g', 'e', 'n', 't'};
    public static final char[] groupTitleChars = {'g', 'r', 'o', 'u', 'p', 't', 'i', 't', 'l', 'e'};
    public static final char[] shiftChars = {'s', 'h', 'i', 'f', 't'};
    /**
     * Counter for the "Untitled N" names that handleUrl gives to URLs with no preceding #EXTINF;
     * the first one is "Untitled 1".
     */
    public int untitledCount = 1;
    public Channel currentChannel = null;
    public int channelCount = 0;
    /**
     * These buffers are reused by every parseExtInf call; attribute names are capped at 255
     * characters and titles at 1000, and extra characters are dropped.
     */
    public final char[] attrNameBuf = new char[255];
    public final char[] titleBuf = new char[1000];
    public final StringBuilder valueBuilder = new StringBuilder(1000);
    public int channelIndex = 0;
    public SyncContext session;

    public static boolean isBlank(String v) {
        return v == null || v.length() == 0;
    }


    /**
     * Returns true only when the len characters of ch from off equal expect exactly; lengths are
     * compared first, so "nam" does not count as "name".
     */
    public final boolean regionMatches(char[] ch, int off, int len, char[] expect) {
        if (expect.length != len) return false;
        if (ch[off] != expect[0]) return false;
        for (int i = off + 1; i < off + len; i++) {
            if (ch[i] != expect[i - off]) return false;
        }
        return true;
    }

    public String lastGroup = "";

    /**
     * Maps each group name to a dense id in order of first appearance.
     */
    public final HashMap<String, Integer> groupIds = new HashMap<>();

    public final void commitChannel() {
        if (currentChannel == null) return;

        if (isBlank(lastGroup)) lastGroup = "All Channels";
        // The group is empty only when the entry had group-title="" (the Channel default is "All
        // Channels"); such a channel inherits the group of the previously committed channel.
        if (currentChannel.getGroup().length() == 0)
            currentChannel.setGroup(lastGroup);
        currentChannel.setUserAgent(isBlank(currentChannel.getUserAgent()) ? "" : currentChannel.getUserAgent());
        currentChannel.setIndex(channelIndex);
        // The pre-increment makes numbering start at 1 and count only committed channels.
        currentChannel.number = ++channelCount;

        Integer groupId = groupIds.get(currentChannel.getGroup());

        // A new group gets the current map size as its id, so groups News, Sport, News receive 0,
        // 1, 0.
        if (groupId != null) {
            currentChannel.groupId = groupId;
        } else {
            currentChannel.groupId = groupIds.size();
            groupIds.put(currentChannel.getGroup(), currentChannel.groupId);
        }

        // Добавляем снимок канала в пакет
        if (session != null) {
            ProfileSyncState state = session.state;
            ChannelBatch batch = session.batch;

            ChannelBase snapshot = new ChannelSnapshot();
            snapshot.channelId = state.nextChannelId;
            snapshot.playlistId = currentChannel.index;
            snapshot.groupOrder = currentChannel.groupId;
            snapshot.number = currentChannel.number;
            String tvgId = currentChannel.getTvgId();
            // Without a tvg-id, the lowercased display name is used as the guide id; for example,
            // the name "BBC One" gives "bbc one".
            snapshot.tvgId = tvgId != null && !"".equals(tvgId) ? currentChannel.getTvgId() : (currentChannel.getName() != null ? currentChannel.getName() : "").toLowerCase();
            snapshot.uri = currentChannel.getUrl();
            snapshot.logo = currentChannel.getLogo();
            snapshot.userAgent = currentChannel.getUserAgent();
            String name = currentChannel.getName();
            snapshot.displayName = name != null ? name : "";

            // The first route whose urlContains occurs in the URI decides the profile, and
            // defaultProfile applies when none matches; without rules, profile is not set.
            if (state.rules != null) {
                String url = snapshot.uri;
                ProfileSyncState.ProfileRules rules = state.rules;
                int mapped = rules.defaultProfile;
                for (ProfileSyncState.ProfileRules.RouteRule route : rules.routes) {
                    if (url.contains(route.urlContains)) {
                        mapped = route.profileType;
                        break;
                    }
                }
                snapshot.profile = mapped;
            }
            snapshot.groupName = currentChannel.getGroup();
            snapshot.favorite = false;
            snapshot.tvgShift = currentChannel.getShift();
            batch.items.add(snapshot);
            // The batch is flushed once it reaches batchSize; smaller batches remain in items.
            if (batch.items.size() >= batch.batchSize) batch.flush();
            // nextChannelId grows by one per committed channel and becomes the next snapshot's
            // channelId.
            state.nextChannelId++;
        }

        // lastGroup is kept so a following channel with an empty group inherits it; clearing
        // currentChannel keeps the same entry from being committed twice.
        lastGroup = currentChannel.getGroup();
        currentChannel = null;
    }

    public void parse(InputStream is) throws IOException {
        // InputStreamReader without a charset decodes with the platform default.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            // The second condition only trims the line; trim never returns null.
            while ((line = reader.readLine())!= null && (line = line.trim()) != null) {
                if (line.startsWith("#EXTINF")) {
                    // substring(7) drops "#EXTINF" and passes, for example, ":-1 tvg-id=...,Title"
                    // to parseExtInf; a second #EXTINF before a URL replaces the uncommitted
                    // entry.
                    currentChannel = parseExtInf(line.substring(7));
                } else if (line.length() == 0 || line.charAt(0) == '#') continue;
                else {
                    // Any other non-blank, non-comment line is taken as the URL that closes the
                    // current entry.
                    handleUrl(line);
                    commitChannel();
                }
            }
        }
        // Resetting lastGroup lets the next parse start again from "All Channels".
        lastGroup = null;
        currentChannel = null;
    }


    // Разбирает атрибуты вида key="value" и название канала после запятой
    public final Channel parseExtInf(String info) {
        // A single pass splits the line into three parts: unquoted text before the first comma
        // builds attribute names, quoted text builds values, and everything after that comma is
        // the title. For ":-1 tvg-name="X",T", the ':', '-', digits and spaces are skipped,
        // "tvgname" is collected, '=' is ignored, X becomes the value and T becomes the title.
        final int len = info.length();
        Channel channel = new Channel();

        int titleLen = 0, attrNameLen = 0;
        boolean inTitle = false, inValue = false, inQuote = false;

        for (int i = 0; i < len; i++) {
            char ch = info.charAt(i);
            if (inTitle) {
                if (titleLen < titleBuf.length) titleBuf[titleLen++] = ch;
            } else if (ch == '=' && !inQuote) {
                // '=' вне кавычек пропускаем
            } else if (ch == '"') {
                if (inQuote) {
                    // The "tvg" prefix is stripped only when written in lowercase, because this
                    // check runs before the lowercasing below; "tvg-logo" and "logo" both reach
                    // the logo setter.
                    int prefixLen = attrNameLen <= 2 || attrNameBuf[0] != 't' || attrNameBuf[1] != 'v'
                            || attrNameBuf[2] != 'g' ? 0 : 3;
                    String value = valueBuilder.toString();
                    int attrLen = attrNameLen - prefixLen;
                    for (int j = prefixLen; j < attrNameLen; j++) {
                        attrNameBuf[j] = Character.toLowerCase(attrNameBuf[j]);
                    }
                    if (regionMatches(attrNameBuf, prefixLen, attrLen, nameChars)) channel.setName(value);
                    else if (regionMatches(attrNameBuf, prefixLen, attrLen, idChars)) channel.setTvgId(value);
                    else if (regionMatches(attrNameBuf, prefixLen, attrLen, logoChars)) channel.setLogo(value);
                    else if (regionMatches(attrNameBuf, prefixLen, attrLen, groupTitleChars))
                        channel.setGroup(value);
                    else if (regionMatches(attrNameBuf, prefixLen, attrLen, shiftChars)) {
                        // A blank or non-numeric shift leaves the value at 0.
                        float shift = 0;
                        try {
                            if (!isBlank(value))
                                shift = Float.valueOf(value);
                        } catch (NumberFormatException ignore) {
                        }
                        channel.setShift(shift);
                    } else if (regionMatches(attrNameBuf, prefixLen, attrLen, userAgentChars)) channel.setUserAgent(value);

                    // Unknown attributes are dropped; either way, the shared buffer and flags are
                    // reset for the next pair.
                    valueBuilder.setLength(0);
                    inValue = false;
                    attrNameLen = 0;
                    inQuote = false;
                } else {
                    inQuote = true;
                    inValue = true;
                }
            } else if (!inValue) {
                // A comma outside quotes starts the title; later commas and quotes become part of
                // the title.
                if (ch == ',') inTitle = true;
                else if (ch != '-' && ch != ' ' && ch != ':' && (ch < '0' || ch > '9') && attrNameLen < attrNameBuf.length)
                    attrNameBuf[attrNameLen++] = ch;
            } else valueBuilder.append(ch);
        }

        // The title always overwrites any tvg-name value, even when the title is empty.
        String title = new String(titleBuf, 0, titleLen).trim();
        channel.setName(title);
        return channel;
    }

    public final void handleUrl(String url) {
        // A line without ":/" is not treated as a URL, so the pending entry is discarded and
        // commitChannel then does nothing.
        if (!url.contains(":/")) {
            currentChannel = null;
            return;
        }

        if (currentChannel != null) {
            currentChannel.setUrl(url);
        } else if (url.startsWith("http") || url.startsWith("rtmp")) {
            currentChannel = new Channel().setName("Untitled " + untitledCount++).setUrl(url);
        } else currentChannel = null;
    }


}
