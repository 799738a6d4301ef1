/*
 * Concrete channel type that the paging sources fill row by row; its fields, block checks and
 * equality all come from ChannelBase.
 */
package app.db.model;

public class Channel extends ChannelBase {
}
