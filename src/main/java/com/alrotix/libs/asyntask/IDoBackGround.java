package com.alrotix.libs.asyntask;

/**
 * Background work and its completion callback.
 */
public interface IDoBackGround {
    /** Runs off the main thread; isCancel is the loader's cancel state at that moment. */
    void onDoBackGround(boolean isCancel);

    /** Runs on the main thread after onDoBackGround. */
    void onCompleted();
}
