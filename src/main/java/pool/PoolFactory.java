/*
 * Builds androidx Pools.Pool wrappers that create objects on demand and tidy them when they
 * return. FactoryPool stores objects in an inner pool: acquire takes a pooled object, or makes one
 * with the Factory when the pool is empty. release runs the Resetter before offering the object
 * back. For objects implementing Poolable, acquire also clears the PoolState recycled flag and
 * release sets it. List pools clear each list on release, while pools made through wrap use the
 * shared no-op resetter.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>池的工厂类
 */
public final class PoolFactory {

  /**
   * <p>可复用的对象
   */
  public interface Poolable {
    /**
     * <p>获取池的状态
     */
    @NonNull
    PoolState getPoolState();

  }
  /**
   * <p>修改可复用对象的代理接口
   */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }
  /**
   * <p>对象工厂方法
   */
  public interface Factory<T> {
    T create();
  }

  public static <T extends Poolable> Pools.Pool<T> wrap(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    return wrapWithResetter(pool, factory, PoolFactory.<T>createNoOpResetter());
  }
  /**
   * <p>创建一个代理类
   */
  public static <T> Pools.Pool<T> wrapWithResetter(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  // 创建一个空的代理接口
  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> createNoOpResetter() {
    // One Object-typed instance serves every T; the unchecked cast holds because reset ignores its
    // argument.
    return (Resetter<T>) noOpResetter;
  }
  // 同步池
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
      int size, @NonNull Factory<T> factory) {
    // SynchronizedPool locks each acquire and release, and size caps how many released objects it
    // keeps.
    return wrap(new Pools.SynchronizedPool<T>(size), factory);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    // The default pool keeps up to 20 released lists.
    return createListPool(20);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(
          int size) {
    return wrapWithResetter(
            new Pools.SynchronizedPool<List<T>>(size),
            new Factory<List<T>>() {
              @NonNull
              @Override
              public List<T> create() {
                return new ArrayList<>();
              }
            },
            new Resetter<List<T>>() {
              @Override
              public void reset(@NonNull List<T> object) {
                // Clearing on release means each list handed out by acquire is empty.
                object.clear();
              }
            });
  }

  /** A resetter which does nothing. */
  public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
    @Override
    public void reset(@NonNull Object object) {
      // Do nothing.
    }
  };

  public static final class FactoryPool<T> implements Pools.Pool<T> {
    public final Pools.Pool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
        @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null from the inner pool means it is empty, so a new object is created instead.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().setRecycled(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolState().setRecycled(true);
      }
      // Reset runs before the inner release, even when a full pool then rejects the object and
      // release returns false.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
