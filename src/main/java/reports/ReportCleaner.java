package reports;

/** Deletes crash reports once they are sent. */
public final class ReportCleaner {
}
