package com.alrotix.libs.download;

/**
 * Timeout and retry settings for one download: maxNumberOfAttempts tries in total, the first with
 * initialTimeoutMs, each later one with the previous timeout times backoffMultiplier.
 */
public class DefaultRetryPolicy {
    private final int initialTimeoutMs;
    private final int maxNumberOfAttempts;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumberOfAttempts, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumberOfAttempts = maxNumberOfAttempts;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getMaxNumberOfAttempts() {
        return maxNumberOfAttempts;
    }

    /** Timeout for the given attempt, counted from 0. */
    int getTimeoutForAttempt(int attempt) {
        return (int) (initialTimeoutMs * Math.pow(backoffMultiplier, attempt));
    }
}
