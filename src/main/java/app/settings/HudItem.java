/*
 * Immutable menu entry with an id, a title, a subtitle and a drawable resource id. HudAdapter
 * displays only the title and the icon.
 */
package app.settings;

public class HudItem {
    public final String title;
    public final int iconResId;
    public final String subtitle;
    public final int id;

    public HudItem(int id, String title, String subtitle, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
        this.subtitle = subtitle;
        this.id = id;
    }
}
