/*
 * Loads and saves the complete chest-lock map as one unit.
 */
package com.dorlavo.core;

import java.io.IOException;
import java.util.Map;

public interface LockStore {
    Map<ChestKey, ChestLock> load() throws IOException;

    void save(Map<ChestKey, ChestLock> locks) throws IOException;
}
