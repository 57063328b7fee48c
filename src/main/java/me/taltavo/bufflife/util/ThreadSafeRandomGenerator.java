package me.taltavo.bufflife.util;

import java.security.SecureRandom;

/**
 * One SecureRandom for the whole plugin; SecureRandom is safe to share between threads, so
 * callers on any thread draw from the same instance.
 */
public final class ThreadSafeRandomGenerator {
    private static final SecureRandom random = new SecureRandom();

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private ThreadSafeRandomGenerator() {
    }

    /**
     * A uniform index in [0, bound). bound must be positive.
     */
    public static int getSecureRandomIndex(int bound) {
        // A bound of zero or less makes nextInt throw IllegalArgumentException.
        return random.nextInt(bound);
    }
}
