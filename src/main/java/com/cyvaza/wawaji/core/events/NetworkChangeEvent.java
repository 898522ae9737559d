/*
 * Carries one boolean saying whether the network is available, fixed at construction and read
 * through isNetworkAvailable.
 */
package com.cyvaza.wawaji.core.events;

public class NetworkChangeEvent {
    private boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }
}
