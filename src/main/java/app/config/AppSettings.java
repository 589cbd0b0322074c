package app.config;

/**
 * App-wide switches.
 */
public class AppSettings {

    /**
     * Shows the colouring page's auto button, which paints the regions one after another.
     */
    public static boolean autoPlayEnabled = false;
}
