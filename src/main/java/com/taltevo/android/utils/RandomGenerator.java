package com.taltevo.android.utils;

import java.util.Random;

public class RandomGenerator {

    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int getRandomNumberBetween(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }
}
