/*
 * Lets a finished start plugin hand a result code back to what ran it.
 */
package host;

/**
 * What a start plugin hands back to when it is done.
 */
public interface PluginHost {

    void onPluginExit(int resultCode);
}
