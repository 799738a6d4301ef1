/*
 * Holder for one ProgramView; ChannelWithPrograms keeps a list of these for each channel.
 */
package app.db.model;

public class ProgramSlot {
    public ProgramView program;
}
