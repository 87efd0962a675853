/*
 * Reports a VPN when any interface that is up has a name starting with tun, ppp or pptp; any
 * exception while listing interfaces counts as no VPN.
 */
package unnamed;

import java.net.NetworkInterface;
import java.util.Collections;

/** Whether a VPN tunnel interface is up. */
public class VpnChecker {
    public static boolean isVpnActive() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
