/*
 * Produces identifier strings from one eagerly created instance. Each call hashes a per-process
 * seed plus a time-and-counter value with SHA-1 and Base64-encodes the 20-byte digest into 28
 * characters. getGuid is synchronized because the digest, buffer and counter are shared by all
 * callers.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.util.logging.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Enumeration;

public class GuidGenerator {

    private static final Logger LOG = Logger.getLogger(GuidGenerator.class);

    private static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id: GuidGenerator.java 56847 2007-11-13 14:38:36Z jdoe $";

    private MessageDigest md;

    private final String seed;
    private final StringBuffer guid;
    private long counter;
    
    private static GuidGenerator _instance = new GuidGenerator();
    private final Base64.Encoder b64enc = Base64.getEncoder();

    private GuidGenerator() {

        guid = new StringBuffer();

        try {
            // The seed mixes the first non-loopback, non-multicast address, the start time, this
            // object's hash code and a random double, so separate processes start from different
            // seeds.
            seed = getHost() +
                System.currentTimeMillis() + this.hashCode() +
                (new SecureRandom()).nextDouble();
            md = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            throw new RuntimeException("Could not initialise GUID generator", e);
        }
    }

    private static String getHost() {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = (NetworkInterface) interfaces.nextElement();
                Enumeration addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) addresses.nextElement();
                    if (address.isLoopbackAddress()) continue;
                    if (address.isMulticastAddress()) continue;
                    return address.getHostAddress();
                }
            }
            // Used when no suitable address exists; the catch below returns the same value when
            // the lookup fails.
            return "unknown-";
        } catch (Exception e) {
            LOG.warn("Could not determine IP address.  Using unknown.",e);
            return "unknown-";
        }
    }

    private final synchronized String getGuid() {

        // counter grows on every call, so two calls in the same millisecond still produce
        // different nextID values, such as 1000 and then 1001.
        String nextID = String.valueOf(System.currentTimeMillis() + (counter++));

        guid.setLength(0);
        guid.append(seed);
        guid.append(nextID);

        return b64enc.encodeToString(md.digest(guid.toString().getBytes()));
    }

    public final static String getId() {
        return _instance.getGuid();
    }

}
