/*
 * Exercises MdmSupportByWelteDex under Robolectric, with MdmService answering the bind. Each test
 * checks one SDK call against the state it should change or report, read back through
 * Robolectric's shadows of Build, PowerManager, PackageManager, Settings, WifiManager and the
 * clock. Before each test, connect installs a working service, initialises the singleton and idles
 * the main looper so the connection is delivered. Two tests swap in a binder whose every call
 * fails and check the defaults the SDK then returns.
 */
package com.weltedex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.icu.util.Calendar;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.hikeen.mdm.MdmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MdmSupportByWelteDexTest {
    /**
     * Package name that the APK named by the test.apk system property must declare.
     */
    private static final String TEST_APP = "com.weltedex.mdm.testapp";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MdmSupportByWelteDex mdm = MdmSupportByWelteDex.getInstance();

    @Before
    public void connect() {
        MdmService.install(app);
        mdm.initSdk(app);
        // Without this idle, the connection is still queued, and calls see no service (see the
        // fresh-instance check in the first test).
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the SDK to a service whose every call fails as a dead remote process does. */
    private void bindDeadService() {
        // Replaces the binder answered for the MDM intent; DeadObjectException is a
        // RemoteException, as thrown when the remote process has died.
        MdmService.register(app, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
                throw new DeadObjectException();
            }
        });
        // Rebinding is what makes the SDK pick up the failing binder; registering alone only
        // affects later binds.
        mdm.bindServer(app);
        idle();
    }

    @Test
    public void initSdkAndBindServerEachConnectToTheService() throws Exception {
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        // The constructor is private, so reflection builds a second instance that has never
        // connected, separate from the singleton.
        Constructor<MdmSupportByWelteDex> constructor = MdmSupportByWelteDex.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MdmSupportByWelteDex fresh = constructor.newInstance();
        fresh.initSdk(app);
        // Checks that the result is the empty default before the looper has delivered the
        // connection, and the real value just after.
        assertEquals("", fresh.getSdkVersion());
        idle();
        assertEquals(sdk, fresh.getSdkVersion());
        assertEquals(sdk, mdm.getSdkVersion());
        bindDeadService();
        assertEquals("", mdm.getSdkVersion());
        // A working binder is registered again, and then initSdk and bindServer are each checked
        // to reconnect the singleton to it.
        MdmService.install(app);
        mdm.initSdk(app);
        idle();
        assertEquals(sdk, mdm.getSdkVersion());
        MdmService.install(app);
        mdm.bindServer(app);
        idle();
        assertEquals(sdk, mdm.getSdkVersion());
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        // These set Build.MODEL and Build.HARDWARE, which back getModel and getCpuModel.
        ShadowBuild.setModel("model-1");
        ShadowBuild.setHardware("cpu-1");
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), mdm.getSdkVersion());
        assertEquals(Build.DISPLAY, mdm.getFirmwareVersion());
        assertEquals(Build.SERIAL, mdm.getSerialNo());
        assertEquals("model-1", mdm.getModel());
        assertEquals(Build.VERSION.RELEASE, mdm.getAndroidVersion());
        // An exact match holds because Robolectric's clock stays still between the two reads
        // unless a test advances it.
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), mdm.getRunTime());
        assertEquals("cpu-1", mdm.getCpuModel());
    }

    @Test
    public void rebootRestartsTheDevice() {
        mdm.reboot();
        // Counts PowerManager.reboot calls, so exactly one call is expected.
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void navigationBarHidesAndShows() {
        mdm.setNavigationBarStatus(false);
        assertFalse(mdm.getNavigationBarStatus());
        mdm.setNavigationBarStatus(true);
        assertTrue(mdm.getNavigationBarStatus());
    }

    @Test
    public void statusBarHidesAndShows() {
        mdm.setStateBarStatus(false);
        assertFalse(mdm.getStateBarStatus());
        mdm.setStateBarStatus(true);
        assertTrue(mdm.getStateBarStatus());
    }

    @Test
    public void otaPackageRebootsIntoRecovery() throws Exception {
        // The service only checks that the path exists, so an empty temporary file is enough.
        File ota = File.createTempFile("update", ".zip");
        mdm.installOTAPackage(ota.getPath());
        List<String> reasons = shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons();
        assertEquals(List.of(PowerManager.REBOOT_RECOVERY_UPDATE), reasons);
    }

    @Test
    public void executeCommandReturnsItsOutput() throws Exception {
        File script = File.createTempFile("mdm", ".sh");
        Files.writeString(script.toPath(), "echo one; echo two\n");
        // Runs through the host's sh; both lines come back with their trailing newlines, giving
        // "one\ntwo\n".
        assertEquals("one\ntwo\n", mdm.executeCommand("sh " + script.getPath()));
    }

    @Test
    public void silentInstallInstallsAndStartsOnlyAnApk() throws Exception {
        String apk = System.getProperty("test.apk");
        PackageManager pm = app.getPackageManager();
        assertTrue(mdm.silentInstallApp(apk));
        assertNotNull(pm.getPackageInfo(TEST_APP, 0));
        // A plain install must not launch anything; getNextStartedActivity also removes the intent
        // it returns, so the next check sees only the launch from silentInstallAppStart.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(mdm.silentInstallAppStart(apk, true));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TEST_APP, started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));

        // An empty file with an .apk suffix cannot be parsed as a package, so both install calls
        // are expected to return false.
        File notApk = File.createTempFile("not", ".apk");
        assertFalse(mdm.silentInstallApp(notApk.getPath()));
        assertFalse(mdm.silentInstallAppStart(notApk.getPath(), true));
    }

    @Test
    public void silentUninstallRemovesOnlyAnInstalledPackage() {
        // Only sets up the installed package; the result is checked in the previous test.
        mdm.silentInstallApp(System.getProperty("test.apk"));
        assertTrue(mdm.silentUninstallApp(TEST_APP));
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> app.getPackageManager().getPackageInfo(TEST_APP, 0));
        // The package is gone after the first call, so a second uninstall is expected to fail.
        assertFalse(mdm.silentUninstallApp(TEST_APP));
    }

    @Test
    public void systemPropertiesSetAndGetWithDefault() {
        assertTrue(mdm.setSystemProperties("persist.mdm.test", "on"));
        assertEquals("on", mdm.getSystemProperties("persist.mdm.test", "off"));
        // An unset key gives back the default passed in.
        assertEquals("off", mdm.getSystemProperties("persist.mdm.unset", "off"));
    }

    @Test
    public void ethernetAnd4GSwitchOffAndOn() {
        assertTrue(mdm.setEthernetEnable(false));
        assertFalse(mdm.isEthernetEnable());
        assertTrue(mdm.setEthernetEnable(true));
        assertTrue(mdm.isEthernetEnable());
        // There is no 4G getter, so only the returned flags are checked.
        assertTrue(mdm.set4GnetEnable(false));
        assertTrue(mdm.set4GnetEnable(true));
    }

    @Test
    public void ethernetStaticThenDhcp() {
        assertTrue(mdm.setEthernetStatic("10.0.0.5", "255.255.255.0", "10.0.0.1", "10.0.0.2", "10.0.0.3"));
        assertEquals("static", mdm.isEthUseDhcpOrStaticIp());
        assertEquals("10.0.0.5", mdm.getEthernetIPAddress());
        assertEquals("255.255.255.0", mdm.getEthernetSubnetMask());
        assertEquals("10.0.0.1", mdm.getEthernetGateWay());
        assertEquals("10.0.0.2", mdm.getEthernetDNS1());
        assertEquals("10.0.0.3", mdm.getEthernetDNS2());
        // Expects six lowercase hex pairs separated by colons, for example 02:00:00:e7:00:01.
        assertTrue(mdm.getEthernetMacAddress().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        assertTrue(mdm.setEthernetDHCP());
        assertEquals("dhcp", mdm.isEthUseDhcpOrStaticIp());
    }

    @Test
    public void wifiSwitchesAndTakesStaticSettings() {
        assertTrue(mdm.setWifiEnabled(false));
        assertFalse(mdm.isWifiEnabled());
        assertTrue(mdm.setWifiEnabled(true));
        assertTrue(mdm.isWifiEnabled());
        assertTrue(mdm.setWifiStatic("10.0.1.5", "255.255.0.0", "10.0.1.1", "10.0.1.2", "10.0.1.3"));
        assertEquals("10.0.1.5", mdm.getWifiIPAddress());
        assertEquals("255.255.0.0", mdm.getWifiSubnetMask());
        assertEquals("10.0.1.1", mdm.getWifiGateWay());
        assertEquals("10.0.1.2", mdm.getWifiDNS1());
        assertEquals("10.0.1.3", mdm.getWifiDNS2());
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Compared with whatever WifiManager reports rather than a fixed value.
        assertEquals(wifi.getConnectionInfo().getMacAddress(), mdm.getWifiMacAddress());
    }

    /**
     * Calendar months count from 0, hence the +1 so callers pass 1 to 12. Comparing lists makes a
     * failure show all five parts at once. Seconds are not checked here.
     */
    private static void assertClock(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        assertEquals(List.of(year, month, day, hour, minute), List.of(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
    }

    @Test
    public void clockSettersChangeThePartsTheyName() {
        // Setting only the date is expected to keep the time of day, which reads 0:00 on this
        // clock; deviceTimeSet then changes only hour and minute and keeps 2026-05-01.
        mdm.deviceDateSet(2026, 5, 1);
        assertClock(2026, 5, 1, 0, 0);
        mdm.deviceTimeSet(10, 30);
        assertClock(2026, 5, 1, 10, 30);
        mdm.deviceDataTimeSet(2027, 1, 2, 8, 15);
        assertClock(2027, 1, 2, 8, 15);
        // assertClock ignores seconds, so the 45 is checked separately on the next line.
        mdm.deviceDataTimeSetSec(2027, 1, 2, 9, 0, 45);
        assertClock(2027, 1, 2, 9, 0);
        assertEquals(45, Calendar.getInstance().get(Calendar.SECOND));
    }

    @Test
    public void networkTimeSyncSwitchesAutoTime() {
        mdm.deviceSyncNetworkTime(true);
        // The -1 fallback tells an unset value apart from the 0 written when sync is off.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME, -1));
        mdm.deviceSyncNetworkTime(false);
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME, -1));
    }

    @Test
    public void failedRemoteCallGivesTheDefault() {
        // Every call now fails remotely. The test expects an empty string, false, the caller's
        // default for getSystemProperties, and no reboot reaching PowerManager.
        bindDeadService();
        assertEquals("", mdm.getModel());
        assertFalse(mdm.getStateBarStatus());
        assertEquals("def", mdm.getSystemProperties("persist.mdm.test", "def"));
        mdm.reboot();
        assertEquals(0, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }
}
