package com.alrotix.libs.asyntask;

/**
 * A piece of work to run, e.g. on the main thread.
 */
public interface IHandler {
    void doWork();
}
