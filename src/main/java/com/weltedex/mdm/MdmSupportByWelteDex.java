/*
 * Gives app code one shared object through which device-management requests reach a separate
 * system service over Binder. getInstance creates the single instance, and initSdk or bindServer
 * must then be called with a Context so the system binds the service. The connection callback
 * replaces the placeholder proxy in mIMdm with the real binder interface. Each IMdm method reads
 * mIMdm once, relays its arguments unchanged, and returns the service's answer. The state shared
 * across threads is the two volatile fields, instance and mIMdm, plus the connection object that
 * links binding to mIMdm.
 */
package com.weltedex.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hikeen.mdm.IMdmClient;

import java.lang.reflect.Proxy;

/**
 * Client-side wrapper around the IMdmClient binder proxy. Every method forwards one call. On
 * RemoteException it prints the stack trace and returns a default: an empty string, false, or the
 * caller's def. A caller cannot tell a failed call from a real empty or false result. Until
 * onServiceConnected sets mIMdm, every call fails in that way.
 */
public class MdmSupportByWelteDex implements IMdm {
    /**
     * Log tag used by getInstance, the two connection callbacks and bindServer.
     */
    private static final String TAG = "MdmSupportByHikeen";

    @Override
    public String getSdkVersion() {
        String result = "";
        try {
            // Only RemoteException is caught, so any unchecked exception thrown by the call
            // reaches the caller. If the service returns null, null is returned rather than "",
            // because a completed call always overwrites the default. The same applies to every
            // String getter below.
            result = mIMdm.getSdkVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calling this instead of bindServer makes the same binding request but keeps neither the
     * result nor a log line. It returns before the connection exists, so a call made right after
     * initSdk still gets a default value.
     */
    @Override
    public void initSdk(Context context) {
        //远程服务，com.hikeen.mdm为远程服务对应包名
        Intent serviceIntent = new Intent("com.hikeen.mdm.IMdmService");
        // setPackage makes the intent explicit, and modern Android releases reject implicit
        // intents in bindService with IllegalArgumentException.
        serviceIntent.setPackage("com.hikeen.mdm");
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while this
        // binding lasts. The binding is tied to the given context.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public String getFirmwareVersion() {
        String result = "";
        try {
            result = mIMdm.getFirmwareVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getSerialNo() {
        String result = "";
        try {
            result = mIMdm.getSerialNo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getModel() {
        String result = "";
        try {
            result = mIMdm.getModel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getAndroidVersion() {
        String result = "";
        try {
            result = mIMdm.getAndroidVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getRunTime() {
        String result = "";
        try {
            result = mIMdm.getRunTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getCpuModel() {
        String result = "";
        try {
            result = mIMdm.getCpuModel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For a void method a failed call leaves nothing for the caller to check except the printed
     * stack trace. For example, reboot() made before binding completes just does nothing.
     */
    @Override
    public void reboot() {
        try {
            mIMdm.reboot();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNavigationBarStatus(boolean status) {
        try {
            mIMdm.setNavigationBarStatus(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getNavigationBarStatus() {
        boolean result = false;
        try {
            result = mIMdm.getNavigationBarStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setStateBarStatus(boolean status) {
        try {
            mIMdm.setStateBarStatus(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getStateBarStatus() {
        boolean result = false;
        try {
            result = mIMdm.getStateBarStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The path goes to the service exactly as given; no check for existence or format happens
     * here.
     */
    @Override
    public void installOTAPackage(String packagePath) {
        try {
            mIMdm.installOTAPackage(packagePath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The command string is sent verbatim and its output comes back as the service produced it.
     * Empty output and a failed call both give "".
     */
    @Override
    public String executeCommand(String cmd) {
        String result = "";
        try {
            result = mIMdm.executeCommand(cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean silentInstallApp(String packagePath) {
        boolean result = false;
        try {
            result = mIMdm.silentInstallApp(packagePath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean silentInstallAppStart(String packagePath, boolean isStart) {
        boolean result = false;
        try {
            // isStart is forwarded untouched; what it changes is decided by the service.
            result = mIMdm.silentInstallAppStart(packagePath, isStart);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean silentUninstallApp(String packageName) {
        boolean result = false;
        try {
            result = mIMdm.silentUninstallApp(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean setSystemProperties(String key, String value) {
        boolean result = false;
        try {
            result = mIMdm.setSystemProperties(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getSystemProperties(String key, String def) {
        // The default starts as def, so def is also the fallback for a failed call. For example,
        // getSystemProperties("a", "x") while unbound returns "x". def is also sent to the
        // service, which picks its own answer for an unknown key.
        String result = def;
        try {
            result = mIMdm.getSystemProperties(key, def);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public boolean setEthernetEnable(boolean status) {
        boolean result = false;
        try {
            result = mIMdm.setEthernetEnable(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as setEthernetEnable: false covers both a refusal by the service and a failed
     * call.
     */
    @Override
    public boolean set4GnetEnable(boolean status) {
        boolean result = false;
        try {
            result = mIMdm.set4GnetEnable(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean setEthernetStatic(String eip, String enetmask, String egateway, String edns1, String edns2) {
        boolean result = false;
        try {
            // The five strings are passed in the same order with no validation here. Any format
            // checking is left to the service.
            result = mIMdm.setEthernetStatic(eip, enetmask, egateway, edns1, edns2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean setEthernetDHCP() {
        boolean result = false;
        try {
            result = mIMdm.setEthernetDHCP();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getEthernetMacAddress() {
        String result = "";
        try {
            result = mIMdm.getEthernetMacAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getEthernetIPAddress() {
        String result = "";
        try {
            result = mIMdm.getEthernetIPAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public String getEthernetSubnetMask() {
        String result = "";
        try {
            result = mIMdm.getEthernetSubnetMask();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getEthernetGateWay() {
        String result = "";
        try {
            result = mIMdm.getEthernetGateWay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getEthernetDNS1() {
        String result = "";
        try {
            result = mIMdm.getEthernetDNS1();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getEthernetDNS2() {
        String result = "";
        try {
            result = mIMdm.getEthernetDNS2();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }



    @Override
    public String isEthUseDhcpOrStaticIp() {
        String result = "";
        try {
            // The string is returned as the service formats it, and "" when the call fails.
            result = mIMdm.isEthUseDhcpOrStaticIp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean setWifiEnabled(boolean status) {
        boolean result = false;
        try {
            result = mIMdm.setWifiEnabled(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean setWifiStatic(String ip, String netmask, String gateway, String dns1, String dns2) {
        boolean result = false;
        try {
            result = mIMdm.setWifiStatic(ip, netmask, gateway, dns1, dns2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWifiMacAddress() {
        String result = "";
        try {
            result = mIMdm.getWifiMacAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWifiIPAddress() {
        String result = "";
        try {
            result = mIMdm.getWifiIPAddress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWifiSubnetMask() {
        String result = "";
        try {
            result = mIMdm.getWifiSubnetMask();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWifiGateWay() {
        String result = "";
        try {
            result = mIMdm.getWifiGateWay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWifiDNS1() {
        String result = "";
        try {
            result = mIMdm.getWifiDNS1();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWifiDNS2() {
        String result = "";
        try {
            result = mIMdm.getWifiDNS2();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isEthernetEnable() {
        boolean result = false;
        try {
            // The remote method takes a boolean argument that this wrapper always sends as false.
            // Its boolean answer is returned unchanged.
            result = mIMdm.isEthernetEnable(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public boolean isWifiEnabled() {
        boolean result = false;
        try {
            result = mIMdm.isWifiEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void deviceDateSet(int year, int month, int day) {
        try {
            // No range checking happens here; year, month and day arrive at the service exactly as
            // given. The same holds for the other date and time setters below.
            mIMdm.deviceDateSet(year, month, day);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceTimeSet(int time_hour, int time_minute) {
        try {
            mIMdm.deviceTimeSet(time_hour, time_minute);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceDataTimeSet(int year, int month, int day, int time_hour, int time_minute) {
        try {
            mIMdm.deviceDataTimeSet(year, month, day, time_hour, time_minute);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceDataTimeSetSec(int year, int month, int day, int time_hour, int time_minute, int time_sec) {
        try {
            mIMdm.deviceDataTimeSetSec(year, month, day, time_hour, time_minute, time_sec);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceSyncNetworkTime(boolean enable) {
        try {
            // Forwards the enable flag; nothing local records whether network time sync is on.
            mIMdm.deviceSyncNetworkTime(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private, so getInstance is the only way to get an object. All callers therefore share one
     * mIMdm and one connection.
     */
    private MdmSupportByWelteDex() { }
    /**
     * Set by onServiceConnected on the main thread and read on any thread, so volatile. Until it is
     * set, every call throws RemoteException.
     */
    private volatile IMdmClient mIMdm = (IMdmClient) Proxy.newProxyInstance(
            IMdmClient.class.getClassLoader(), new Class<?>[] {IMdmClient.class},
            (proxy, method, args) -> { throw new RemoteException("not bound"); });
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private volatile static MdmSupportByWelteDex instance = null;
    /**
     * Getting the instance does not bind the service; initSdk or bindServer must still be called.
     */
    public static MdmSupportByWelteDex getInstance() {
        Log.i(TAG, "-----hikeenMdmClient getInstance start--------");
        // The first null check skips the lock once the instance exists, so later calls cost only a
        // volatile read.
        if (instance == null) {
            Log.i(TAG, "-----hikeenMdmClient getInstance 1--------");
            synchronized (MdmSupportByWelteDex.class) {
                Log.i(TAG, "-----hikeenMdmClient getInstance 2--------");
                // The second check inside the lock stops two threads that both saw null from each
                // creating an object.
                if (instance == null) {
                    Log.i(TAG, "-----hikeenMdmClient getInstance 3--------");
                    instance = new MdmSupportByWelteDex();
                }
            }
        }
        Log.i(TAG, "-----hikeenMdmClient getInstance 4--------");
        return instance;
    }

    /**
     * One callback object shared by initSdk and bindServer, so whichever binding connects writes
     * the same mIMdm field.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "-----hikeenMdmClient onServiceConnected--------");
            // asInterface returns the local object when the binder lives in this process and
            // otherwise a proxy that marshals each call. The volatile write makes the new value
            // visible to calls on other threads.
            mIMdm = IMdmClient.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mIMdm is left pointing at the old binder. Calls on a dead binder throw
            // DeadObjectException, a subclass of RemoteException, so they get defaults. While the
            // binding stays requested, Android can call onServiceConnected again when the service
            // restarts, replacing mIMdm.
            Log.i(TAG, "-----hikeenMdmClient onServiceDisconnected--------");
        }
    };

    /**
     * Makes the same binding request as initSdk and also logs the request and its outcome. It does
     * not wait for the connection.
     */
    public void bindServer(Context context) {
        Intent serviceIntent = new Intent("com.hikeen.mdm.IMdmService");//远程服务，com.hikeen.mdm为远程服务对应包名
        serviceIntent.setPackage("com.hikeen.mdm");
        Log.i(TAG, "-----hikeenMdmClient bindServer -------");
        // true means only that binding was requested; calls give defaults until onServiceConnected
        // runs. false means the system could not find the service or refused the bind. In that
        // case no connection callback follows.
        boolean bindResult = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        // Logged at debug level.
        Log.d(TAG, "-----bindResult-------  " + bindResult);
    }

}
