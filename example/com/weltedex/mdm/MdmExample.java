/*
 * Connects the SDK to the MDM service under Robolectric, prints each device fact it reads, then
 * sets a system property and reads it back, and prints a shell command's output.
 * MdmService.install must run before initSdk, and the main looper must be idled after it, or calls
 * run with no connection.
 */
package com.weltedex.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.hikeen.mdm.MdmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What an app does with the SDK, against the stand-in device: run with mvn -q test -Dtest=MdmExample. */
@RunWith(RobolectricTestRunner.class)
public class MdmExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the binder that Robolectric hands back for the MDM intent, so the connection
        // initSdk asks for can be answered.
        MdmService.install(context);

        MdmSupportByWelteDex mdm = MdmSupportByWelteDex.getInstance();
        mdm.initSdk(context);
        // Android delivers onServiceConnected on the main thread; calls work from then on.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("SDK version:      " + mdm.getSdkVersion());
        System.out.println("Firmware version: " + mdm.getFirmwareVersion());
        System.out.println("Serial number:    " + mdm.getSerialNo());
        System.out.println("Model:            " + mdm.getModel());
        System.out.println("Android version:  " + mdm.getAndroidVersion());
        System.out.println("Run time (ms):    " + mdm.getRunTime());
        System.out.println("CPU model:        " + mdm.getCpuModel());

        mdm.setSystemProperties("persist.example.mode", "kiosk");
        // The second argument is returned only for an unset key; this key was just set, so "kiosk"
        // is expected.
        System.out.println("persist.example.mode = " + mdm.getSystemProperties("persist.example.mode", "none"));
        // print, not println, because the command's output already ends with its own newline.
        System.out.print("uname -sm: " + mdm.executeCommand("uname -sm"));
    }
}
