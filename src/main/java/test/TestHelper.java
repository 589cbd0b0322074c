/*
 * A single-method hook with no arguments and no result.
 */
package test;

/**
 * An optional service that the start screen's test button starts.
 */
public interface TestHelper {

    void start();
}
