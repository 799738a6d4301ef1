package app.db.model;

/**
 * Shared program fields, one per column of the program and temp_program tables.
 */
public abstract class ProgramBase {

    public int id;

    public String channelTvgId;

    public String title;

    public String description;

    public long start;

    public long end;

    public String category;

    public String icon;
}
