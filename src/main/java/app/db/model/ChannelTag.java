package app.db.model;

/**
 * Name with a float weight.
 */
public class ChannelTag {
    public String name;
    public float weight;
}
