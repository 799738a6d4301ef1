package app.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries of a crash report, grouped by section: add(section, key, value).
 */
public class ReportMetadata {
    public final Map<String, Map<String, Object>> sections = new LinkedHashMap<>();

    /**
     * Creates the section on first use; a repeated key replaces its value but keeps its place.
     */
    public void add(String section, String key, Object value) {
        Map<String, Object> entries = sections.get(section);
        if (entries == null) {
            entries = new LinkedHashMap<>();
            sections.put(section, entries);
        }
        entries.put(key, value);
    }
}
