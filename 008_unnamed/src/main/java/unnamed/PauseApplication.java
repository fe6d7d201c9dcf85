package unnamed;

/** A screen that can save where it is (as a URL on the history) when the application is paused. */
public interface PauseApplication {
    void pauseApplication();
}
