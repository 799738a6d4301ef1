/*
 * Channel data type with every field and rule of ChannelBase; the class check in equals keeps it
 * from matching a Channel.
 */
package app.db.model;

public class ChannelSnapshot extends ChannelBase {
}
