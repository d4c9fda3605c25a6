/*
 * Fixed-capacity LIFO pool in which release pushes an object onto an array and acquire pops the
 * most recently released one, with size as the shared top index. Mode 0 skips the duplicate scan
 * on release, and every other object mode rejects a repeat. setFlag works only on mode 2's byte
 * array.
 */
package app.util;

// Mode 2 holds a byte flag array instead of pooled objects.
public class ObjectPool<T> {
    public final Object storage;
    public int size;
    public final int mode;
    public ObjectPool(int PoolSize, int Mode) {
        mode = Mode;
        switch(Mode) {
            case 1:
                // Mode 1 and the default branch apply the same positive-size check and allocation.
                if(PoolSize <= 0)
                    throw new IllegalArgumentException("The max pool size must be > 0");
                storage = new Object[PoolSize];
            break;
            case 2:
                // No size check here, so zero gives an empty flag array and a negative size fails
                // in the allocation.
                storage = new byte[PoolSize];
                size = 0;
            break;
            default:
                if (PoolSize <= 0) {
                    throw new IllegalArgumentException("The max pool size must be > 0");
                }
                storage = new Object[PoolSize];
            break;
        }
    }

    public T acquire() {
        switch(mode) {
            default:
                // After releasing A and then B, acquire returns B, then A, then null.
                if (size > 0) {
                    --size;
                    // The slot is cleared after reading so the pool holds no reference to an
                    // object it has handed out.
                    T instance = (T) ((Object[]) storage)[size];
                    ((Object[]) storage)[size] = null;
                    return instance;
                }
                return null;
        }
    }
    /**
     * Returns false and stores nothing when the pool is full.
     */
    public boolean release(T instance) {
        boolean released = false;
        switch(mode) {
            case 0:
                // Mode 0 skips the duplicate check
                if (size < ((Object[]) storage).length) {
                    ((Object[]) storage)[size] = instance;
                    ++size;
                    released = true;
                }
            break;
            default:
                // Identity scan over the filled slots, costing O(size) per release.
                if(contains(instance)) {
                    throw new IllegalStateException("Already in the pool!");
                }
                if (size < ((Object[]) storage).length) {
                    ((Object[]) storage)[size] = instance;
                    ++size;
                    released = true;
                }
            break;
        }
        return released;
    }
    /**
     * Compares by reference, so an equal but distinct object is not found.
     */
    public boolean contains(T instance) {
        for (int i = 0; i < size; ++i) {
            if (((Object[]) storage)[i] == instance) {
                return true;
            }
        }
        return false;
    }
    /**
     * Index must lie within the mode-2 array; true stores 1 and false stores 0.
     */
    public void setFlag(int Index, boolean Val) {
        ((byte[]) storage)[Index] = (byte) (Val ? 1 : 0);
    }
}
