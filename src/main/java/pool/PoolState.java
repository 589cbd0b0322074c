/*
 * Holds a single recycled flag that setRecycled overwrites.
 */
package pool;

/**
 * Whether a pooled object is back in its pool.
 */
public class PoolState {

    public boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
