/*
 * Waits for the device to get a valid IPv4 address, checking once a second, and after 20 failed
 * checks in a row turns the DHCP daemon off and back on. The restart goes through dmsg/dxml
 * requests: each helper sends a setup message with /params/dhcp set to 0 or 1. It then polls the
 * query path, one second apart, until the reported value matches or 15 retries pass. Both helpers
 * share the static retry counter tryCnt and reset it on entry. The failure counter is also static.
 */
package com.ixrovo;

import java.util.regex.Pattern;

public class DhcpReConnect {
    private static final String TAG = "DhcpReConnect";
    /** dhcp error cnt **/
    private static int connectFailCount = 0;
    /** ------- check IP -------- **/
    public static final String serverReg = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

    /**
     * Pattern.matches needs the whole string to match and compiles the pattern on every call; a
     * null str throws, so callers check for null first.
     */
    public static boolean checkFormat(String str, String match) {
        if (Pattern.matches(match, str)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a non-empty address that matches serverReg; a null, empty or malformed
     * address returns false, and all three cases are logged.
     */
    private static boolean checkIP() {
        String ipStr;
        ipStr = utils.getLocalIp();
        if (ipStr != null && !ipStr.equalsIgnoreCase(""))
            if (checkFormat(ipStr, serverReg)) {
                LogUtils.d(TAG, "***********DHCP:IP = --------->" + ipStr);
                return true;
            } else {
                LogUtils.d(TAG, "***********DHCP:IP = -------->" + ipStr);
                return false;
            }
        LogUtils.d(TAG, "***********DHCP:IP = -------->" + ipStr);
        return false;
    }

    public static void checkDHCP() {
        LogUtils.d(TAG, "***********DHCP:begin checkDHCP...");
        // Blocks the calling thread with no overall limit until checkIP succeeds. Each failure
        // costs one second, so a restart comes after about 20 seconds, plus the time the two
        // helpers spend polling.
        while (!checkIP()) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                // The interrupt is only printed; the loop carries on and the thread's interrupt
                // flag stays cleared.
                e.printStackTrace();
            }
            connectFailCount++;
            if (20 == connectFailCount) {
                LogUtils.d(TAG, "**********************DHCP:restart dhcpcd");
                /** restart dhcp daemon
                 */
                stopDHCPCD();
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The boolean results of stopDHCPCD and runDHCPCD are ignored; the counter is
                // reset either way, so a new 20-check cycle starts.
                runDHCPCD();
                connectFailCount = 0;
            }
        }
        /** initialize above number of the error variable
         */
        connectFailCount = 0;
    }

    /**
     * Shared by stopDHCPCD and runDHCPCD as their poll counter.
     */
    static int tryCnt = 0;

    /**
     * force to stop dhcp daemon
     */
    public static boolean stopDHCPCD() {
        tryCnt = 0;
        dxml xml = new dxml();
        dmsg msg = new dmsg();
        int dhcp;
        xml.setInt("/params/dhcp", 0);
        msg.to("/settings/lan/setup", xml.toString());
        // Polls until the daemon reports off. It returns after at most 16 queries and 15
        // one-second sleeps.
        while (true) {
            msg.to("/settings/lan/query", null);
            xml.parse(msg.mBody);
            // A missing key reads as 0, so here it counts as already stopped.
            dhcp = xml.getInt("/params/dhcp", 0);
            LogUtils.d(TAG, "dhcp is open ? " + dhcp);
            if (dhcp == 0) {
                return false;
            } else {
                try {
                    tryCnt++;
                    if (tryCnt > 15) {
                        return false;
                    }
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {
                    LogUtils.d(TAG, "stopDHCP fail!");
                    return false;
                }
            }
        }
    }

    /**
     * force to run dhcp daemon
     */
    public static boolean runDHCPCD() {
        tryCnt = 0;
        dxml xml = new dxml();
        dmsg msg = new dmsg();
        int dhcp;
        xml.setInt("/params/dhcp", 1);
        msg.to("/settings/lan/setup", xml.toString());
        while (true) {
            msg.to("/settings/lan/query", null);
            xml.parse(msg.mBody);
            // A missing key reads as 0, so the loop keeps polling until it reaches the retry
            // limit.
            dhcp = xml.getInt("/params/dhcp", 0);
            LogUtils.d(TAG, "dhcp is open ? " + dhcp);
            if (dhcp == 1) {
                return true;
            } else {
                try {
                    tryCnt++;
                    if (tryCnt > 15) {
                        return true;
                    }
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {
                    LogUtils.d(TAG, "runDHCP fail!");
                    return false;
                }
            }
        }
    }
}
