package app.db.channel;

/**
 * Operations on the temporary program table and its copy into the main table.
 */
public abstract class ProgramDao {

    public abstract void publishTemp();

    public abstract void clearTemp();
}
