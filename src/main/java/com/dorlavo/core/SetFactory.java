/*
 * Supplies new mutable, insertion-ordered empty string sets for building locks.
 */
package com.dorlavo.core;

import java.util.LinkedHashSet;
import java.util.Set;

final class SetFactory {
    private SetFactory() {
    }

    static Set<String> empty() {
        return new LinkedHashSet<>();
    }
}
