package app.model;

/**
 * Why a crash report is made (CrashReporter); nothing reads it yet.
 */
public class ReportReason {
}
