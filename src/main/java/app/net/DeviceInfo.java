/*
 * Collects MAC address strings into a JSON object that describes the device. collectDeviceInfo
 * reads the first line of each path in sysFilePaths and stores it under the name at the same index
 * of interfaceNames. It then adds a "mixed" entry taken from the live network interfaces through
 * readInterfaceMac. Failures are swallowed, so callers always get an object, possibly with empty
 * values.
 */
package app.net;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Paired by index with interfaceNames: collectDeviceInfo reads both arrays with the same
     * counter, so the two must keep the same length and order.
     */
    public static final String[] sysFilePaths = {
        "sys/class/efuse/mac",
        "sys/class/net/eth0/address",
        "sys/class/net/wlan0/address"
    };

    public static final String[] interfaceNames = {"na", "eth0", "wlan0"};

    /**
     * Returns the hardware address of the first interface whose name matches case-insensitively,
     * as upper-case hex pairs joined by colons. It returns "" if no interface matches or if
     * enumeration throws.
     */
    public static String readInterfaceMac(String ifaceName) {
        try {
            List<NetworkInterface> nifaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface niface : nifaces) {
                if (niface.getName().equalsIgnoreCase(ifaceName)) {
                    byte[] macBytes = niface.getHardwareAddress();
                    // An interface with this name but no hardware address is skipped, and the
                    // search goes on to the next match.
                    if (macBytes == null) continue;

                    StringBuilder res = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a byte as unsigned, so bytes 0x0A and -1 become "0A:" and
                        // "FF:"; the trailing colon is removed below.
                        res.append(String.format("%02X:", b));
                    }
                    if (res.length() > 0) {
                        res.deleteCharAt(res.length() - 1);
                    }
                    return res.toString();
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return "";
    }

    public static JSONObject collectDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < sysFilePaths.length; i++) {
                String name = interfaceNames[i];
                String path = sysFilePaths[i];
                String mac = "";
                BufferedReader reader = null;
                try {
                    // A missing or unreadable file leaves mac as "" for this entry, and the loop
                    // goes on to the next path.
                    reader = new BufferedReader(new FileReader(path));
                    mac = reader.readLine();
                } catch (Exception e) {
                    // ignore
                } finally {
                    if(reader != null) { try { reader.close(); } catch (IOException e) { /*ignore*/ } }
                }
                json.put(name, mac);
            }

            String mac = readInterfaceMac("eth0");
            // Falls back to wlan0 when eth0 has no address or reports exactly this fixed value.
            if (mac.isEmpty() || mac.equals("02:03:05:07:34:2A")) {
                mac = readInterfaceMac("wlan0");
            }
            json.put("mixed", mac);
        } catch (Exception e) {
            // ignore
        }
        return json;
    }
}
