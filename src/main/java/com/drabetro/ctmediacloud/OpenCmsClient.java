package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * The caller's handle on a request in flight.
 */
public class OpenCmsClient {

    /**
     * This is the subscription of the request this handle was made for.
     */
    private final Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }
}
