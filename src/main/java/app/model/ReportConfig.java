package app.model;

/**
 * Settings a crash report is made with (CrashReporter); nothing reads any yet.
 */
public class ReportConfig {
}
