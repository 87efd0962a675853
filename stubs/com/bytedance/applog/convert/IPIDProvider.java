/*
 * Stand-in for the Bytedance AppLog convert IPIDProvider (not served by any registry): the
 * device's own network addresses, read from its interfaces.
 */
package com.bytedance.applog.convert;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IPIDProvider {

    /** The first IPv4 address that is not a loopback one, or "". */
    public static String getClientAnpi() {
        List<String> found = addresses(true);
        return found.isEmpty() ? "" : found.get(0);
    }

    /** Every IPv6 address that is not a loopback or link-local one, comma separated. */
    public static String getAllIPV6Address() {
        return String.join(",", addresses(false));
    }

    private static List<String> addresses(boolean v4) {
        List<String> found = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (v4 ? address instanceof Inet4Address : address instanceof Inet6Address) {
                        found.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return found;
    }
}
