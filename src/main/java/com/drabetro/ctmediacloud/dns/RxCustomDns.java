/*
 * Sends every host name lookup to OkHttp's system resolver, so hosts resolve as they would with
 * OkHttp's default lookup.
 */
package com.drabetro.ctmediacloud.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The SDK's name lookup: the system's.
 */
public class RxCustomDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
