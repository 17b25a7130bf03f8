/*
 * Stand-in for the com.alrotix ads library's AdCloseListener (not served by any registry):
 * ads are not rebuilt, so this is only the callback the app hands to FBHelper.
 */
package com.alrotix.ads;

public interface AdCloseListener {

    void onAdClosed();
}
