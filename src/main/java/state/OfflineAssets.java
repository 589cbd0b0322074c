/*
 * Process-wide lists of bundled files, empty strings at start.
 */
package state;

/**
 * The bundled level zips and covers, each list a comma-wrapped text such as ",a.zip,b.zip,".
 */
public class OfflineAssets {

    public static String zipList = "";
    public static String coverList = "";
}
