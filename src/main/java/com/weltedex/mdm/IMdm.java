package com.weltedex.mdm;

import android.content.Context;

/**
 * Device management operations. MdmSupportByWelteDex forwards each call to a remote service
 * bound through initSdk or bindServer.
 */
public interface IMdm{
    //device information
    String getSdkVersion();
    /**
     * 初始化sdk.
     */
    void initSdk(Context context);

    /**
     * 获取固件版本号。
     */
    String getFirmwareVersion();

    /**
     * 获取设备Serial NO
     */
    String getSerialNo();

    /**
     * 获取设备Model名称
     */
    String getModel();

    /**
     * 获取设备android版本号
     */
    String getAndroidVersion();

    /**
     * 获取设备运行时间
     */
    String getRunTime();

    /**
     * 获取设备CPU型号
     */
    String getCpuModel();

    /**
     * 重启系统接口。
     */
    void reboot();

    /**
     * 设置导航栏的显示或者隐藏。
     */
    void setNavigationBarStatus(boolean status);

    /**
     * 获取导航栏状态。
     */
    boolean getNavigationBarStatus();

    /**
     * 设置状态栏的显示或者隐藏。
     */
    void setStateBarStatus(boolean status);

    /**
     * 获取状态栏状态。
     */
    boolean getStateBarStatus();

    /**
     * 安装OTA升级包。
     */
    void installOTAPackage(String packagePath);

    /**
     * 执行一条命令，有执行结果返回。
     * String cmd-用户输入的命令字符串。
     */
    String executeCommand(String cmd);

    /**
     * 静默安装应用。
     * String packagePath-安装文件路径，完整路径。
     */
    boolean silentInstallApp(String packagePath);

    /**
     * Variant of silentInstallApp that also passes an isStart flag. MdmSupportByWelteDex
     * returns false when the remote call fails.
     */
    boolean silentInstallAppStart(String packagePath, boolean isStart);

    /**
     * 静默卸载应用，
     * String packageName-应用包名。
     */
    boolean silentUninstallApp(String packageName);

    /**
     * 设置系统属性。
     */
    boolean setSystemProperties(String key, String value);
    /**
     * MdmSupportByWelteDex returns def when the remote call fails.
     */
    String getSystemProperties(String key, String def);
    /**
     * Returns the service's result, or false in MdmSupportByWelteDex if the remote call fails.
     */
    boolean setEthernetEnable(boolean status);
    boolean set4GnetEnable(boolean status);

    /**
     * 设置以太网静态ip。
     * String eip-设置ip。
     * String enetmask-设置子网掩码。
     * String egateway-设置网关。
     * String edns1-设置dns。
     * String edns2-设置dns。
     */
    boolean setEthernetStatic(String eip, String enetmask, String egateway, String edns1, String edns2);

    /**
     * 设置DHCP。
     */
    boolean setEthernetDHCP();

    /**
     * 获取以太网mac。
     */
    String getEthernetMacAddress();

    /**
     * Ethernet address getters. MdmSupportByWelteDex returns an empty string when the remote call
     * fails.
     */
    String getEthernetIPAddress();
    String getEthernetSubnetMask();
    String getEthernetGateWay();
    String getEthernetDNS1();

    /**
     * 获取以太网 DNS2 地址。
     */
    String getEthernetDNS2();

    /**
     * 获取以太网使用静态IP还是DHCP。
     */
    String isEthUseDhcpOrStaticIp();

    /**
     * 设置无线网开关。
     */
    boolean setWifiEnabled(boolean status);

    /**
     * 设置无线网静态IP。
     */
    boolean setWifiStatic(String ip, String netmask, String gateway,
                          String dns1, String dns2);
    /**
     * Wi-Fi address getters. MdmSupportByWelteDex returns an empty string when the remote call
     * fails.
     */
    String getWifiMacAddress();
    String getWifiIPAddress();
    String getWifiSubnetMask();
    String getWifiGateWay();
    String getWifiDNS1();
    String getWifiDNS2();

    /**
     * 检查以太网是否可用
     */
    boolean isEthernetEnable();

    /**
     * 检查WiFi是否可用
     */
    boolean isWifiEnabled();

    /**
     * 设置系统日期。
     */
    void deviceDateSet(int year, int month, int day);
    /**
     * Sets only hour and minute.
     */
    void deviceTimeSet(int time_hour, int time_minute);
    /**
     * Sets date plus hour and minute. "DataTime", here and in deviceDataTimeSetSec, means date
     * and time.
     */
    void deviceDataTimeSet(int year, int month, int day, int time_hour, int time_minute);
    /**
     * Same as deviceDataTimeSet, with seconds added.
     */
    void deviceDataTimeSetSec(int year, int month, int day, int time_hour, int time_minute, int time_sec);
    void deviceSyncNetworkTime(boolean enable);
}
