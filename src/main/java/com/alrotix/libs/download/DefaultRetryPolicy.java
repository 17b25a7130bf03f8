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
        this.maxNumberOfAttempts = Math.max(1, maxNumberOfAttempts);
        this.backoffMultiplier = backoffMultiplier;
    }

    int getMaxNumberOfAttempts() {
        return maxNumberOfAttempts;
    }

    /** Timeout for the given attempt, counted from 0. */
    int getTimeoutForAttempt(int attempt) {
        double timeout = initialTimeoutMs * Math.pow(backoffMultiplier, attempt);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, timeout));
    }
}
