/*
 * Declares the program storage steps ProgramDaoImpl performs: staging rows, publishing them,
 * counting and deleting.
 */
package app.db.channel;

import app.db.model.ProgramEntity;

import java.util.List;

public abstract class ProgramDao {

    public abstract void publishTemp();

    public abstract void clearTemp();

    public abstract int getAllProgramsCount();

    public abstract void deleteAllPrograms();

    public abstract void insertTemp(List<ProgramEntity> programs);
}
