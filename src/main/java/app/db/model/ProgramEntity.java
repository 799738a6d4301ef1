/*
 * Program type that ProgramDaoImpl's adapter binds into temp_program; its fields come from
 * ProgramBase.
 */
package app.db.model;

public class ProgramEntity extends ProgramBase {
}
