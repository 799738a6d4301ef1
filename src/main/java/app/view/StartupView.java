package app.view;

/**
 * The startup screen as PlaylistLoader and its handlers see it (StartupActivity implements it).
 */
public interface StartupView {
    void showActivateForm();

    /**
     * Same signature as Activity.finish, so StartupActivity satisfies it with no extra code.
     */
    void finish();
}
