package app.ui.dialog.channelmenu;

/**
 * Class used to represent a menu item in the channel options menu.
 */
public class ChannelMenuItem {

    public String title;
    public int normalIcon;
    public int activeIcon;
    public String activeTitle;
    public ChannelMenuAction action;
    /**
     * Selects the active or the normal title and icon.
     */
    public boolean active;

    public ChannelMenuItem(ChannelMenuAction action) {
        this.action = action;
    }

    public enum ChannelMenuAction {
        Favorite, Lock, GroupLock, MoveChannel
    }
}
