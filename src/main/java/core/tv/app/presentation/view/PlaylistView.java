package core.tv.app.presentation.view;

import app.view.StartupView;

/**
 * The name StartupActivity implements app.view.StartupView under; it adds nothing.
 */
public interface PlaylistView extends StartupView {
}
