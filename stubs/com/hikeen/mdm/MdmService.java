/*
 * Stand-in for the device's MDM system service (package com.hikeen.mdm), which belongs to the
 * device's firmware and can't be had here. It plays the device as Robolectric serves it: each call
 * goes to Android's own API where Android holds that state, the rest is kept in fields. Test class
 * path only; never in the SDK's jar.
 */
package com.hikeen.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.icu.util.Calendar;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * install has to run before the code under test binds: it creates the service through Robolectric,
 * takes the binder from onBind and registers it with the application's shadow, so bindService for
 * an intent with this action and package gets that binder. Bar flags, Ethernet state and static
 * Ethernet and Wi-Fi addresses live only in this instance's fields, so each install starts from
 * the defaults above, and their setters return true whatever they are given. isEthernetEnable
 * ignores its argument.
 */
public class MdmService extends Service {
    public static final String ACTION = "com.hikeen.mdm.IMdmService";
    public static final String PACKAGE = "com.hikeen.mdm";

    /** The host's part: starts the stand-in and answers bindService for the MDM intent with it. */
    public static void install(Context context) {
        register(context, Robolectric.setupService(MdmService.class).onBind(null));
    }

    /** Answers bindService for the MDM intent with this binder, as Android does once the service is installed. */
    public static void register(Context context, IBinder binder) {
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE), new ComponentName(PACKAGE, MdmService.class.getName()), binder);
    }

    private boolean navigationBar = true;
    private boolean stateBar = true;
    private boolean ethernet = true;
    private boolean net4G = true;
    private boolean ethernetStatic = false;
    // The Ethernet MAC address this stand-in device was made with.
    private final String ethernetMac = "02:00:00:e7:00:01";
    private String[] ethernetSettings = {"", "", "", "", ""};
    private String[] wifiSettings = {"", "", "", "", ""};

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IMdmClient.Stub binder = new IMdmClient.Stub() {
        @Override public String getSdkVersion() { return String.valueOf(Build.VERSION.SDK_INT); }
        @Override public String getFirmwareVersion() { return Build.DISPLAY; }
        @Override public String getSerialNo() { return Build.SERIAL; }
        @Override public String getModel() { return Build.MODEL; }
        @Override public String getAndroidVersion() { return Build.VERSION.RELEASE; }
        @Override public String getRunTime() { return String.valueOf(SystemClock.elapsedRealtime()); }
        @Override public String getCpuModel() { return Build.HARDWARE; }

        @Override public void reboot() { powerManager().reboot(null); }
        @Override public void setNavigationBarStatus(boolean status) { navigationBar = status; }
        @Override public boolean getNavigationBarStatus() { return navigationBar; }
        @Override public void setStateBarStatus(boolean status) { stateBar = status; }
        @Override public boolean getStateBarStatus() { return stateBar; }

        @Override
        public void installOTAPackage(String packagePath) {
            // Android reboots into recovery once an update package is staged.
            if (new File(packagePath).exists()) {
                powerManager().reboot(PowerManager.REBOOT_RECOVERY_UPDATE);
            }
        }

        @Override
        public String executeCommand(String cmd) {
            try {
                Process process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(out);
                }
                process.waitFor();
                return out.toString();
            } catch (IOException | InterruptedException e) {
                return "";
            }
        }

        @Override public boolean silentInstallApp(String packagePath) { return silentInstallAppStart(packagePath, false); }

        @Override
        public boolean silentInstallAppStart(String packagePath, boolean isStart) {
            PackageInfo info = getPackageManager().getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            shadowOf(getPackageManager()).installPackage(info);
            if (isStart) {
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(info.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        }

        @Override
        public boolean silentUninstallApp(String packageName) {
            try {
                getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            shadowOf(getPackageManager()).removePackage(packageName);
            return true;
        }

        @Override
        public boolean setSystemProperties(String key, String value) {
            SystemProperties.set(key, value);
            return true;
        }

        @Override public String getSystemProperties(String key, String def) { return SystemProperties.get(key, def); }

        @Override
        public boolean setEthernetEnable(boolean status) {
            ethernet = status;
            return true;
        }

        @Override
        public boolean set4GnetEnable(boolean status) {
            net4G = status;
            return true;
        }

        @Override
        public boolean setEthernetStatic(String eip, String enetmask, String egateway, String edns1, String edns2) {
            ethernetSettings = new String[] {eip, enetmask, egateway, edns1, edns2};
            ethernetStatic = true;
            return true;
        }

        @Override
        public boolean setEthernetDHCP() {
            ethernetStatic = false;
            return true;
        }

        @Override public String getEthernetMacAddress() { return ethernetMac; }
        @Override public String getEthernetIPAddress() { return ethernetSettings[0]; }
        @Override public String getEthernetSubnetMask() { return ethernetSettings[1]; }
        @Override public String getEthernetGateWay() { return ethernetSettings[2]; }
        @Override public String getEthernetDNS1() { return ethernetSettings[3]; }
        @Override public String getEthernetDNS2() { return ethernetSettings[4]; }
        @Override public String isEthUseDhcpOrStaticIp() { return ethernetStatic ? "static" : "dhcp"; }

        @Override public boolean setWifiEnabled(boolean status) { return wifiManager().setWifiEnabled(status); }

        @Override
        public boolean setWifiStatic(String ip, String netmask, String gateway, String dns1, String dns2) {
            wifiSettings = new String[] {ip, netmask, gateway, dns1, dns2};
            return true;
        }

        @Override public String getWifiMacAddress() { return wifiManager().getConnectionInfo().getMacAddress(); }
        @Override public String getWifiIPAddress() { return wifiSettings[0]; }
        @Override public String getWifiSubnetMask() { return wifiSettings[1]; }
        @Override public String getWifiGateWay() { return wifiSettings[2]; }
        @Override public String getWifiDNS1() { return wifiSettings[3]; }
        @Override public String getWifiDNS2() { return wifiSettings[4]; }
        @Override public boolean isEthernetEnable(boolean status) { return ethernet; }
        @Override public boolean isWifiEnabled() { return wifiManager().isWifiEnabled(); }

        // Months run from 1 to 12; the parts not given keep the device's current values.
        @Override
        public void deviceDateSet(int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day);
            setClock(c);
        }

        @Override
        public void deviceTimeSet(int time_hour, int time_minute) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, time_hour);
            c.set(Calendar.MINUTE, time_minute);
            setClock(c);
        }

        @Override
        public void deviceDataTimeSet(int year, int month, int day, int time_hour, int time_minute) {
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day, time_hour, time_minute);
            setClock(c);
        }

        @Override
        public void deviceDataTimeSetSec(int year, int month, int day, int time_hour, int time_minute, int time_sec) {
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day, time_hour, time_minute, time_sec);
            setClock(c);
        }

        @Override
        public void deviceSyncNetworkTime(boolean enable) {
            Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME, enable ? 1 : 0);
        }
    };

    private static void setClock(Calendar c) {
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    private PowerManager powerManager() {
        return (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    private WifiManager wifiManager() {
        return (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
