package app.db.model;

/**
 * A channel's tvg id with its tvg shift in hours.
 */
public class ChannelTag {
    public String tvgId;
    public float tvgShift;
}
