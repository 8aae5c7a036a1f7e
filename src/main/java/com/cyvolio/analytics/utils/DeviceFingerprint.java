/*
 * Serializable bag of device, SIM, network, display and build details, all stored as strings.
 * DeviceInfoCollector.collectDeviceInfo fills every field through the setters. Numeric sources are
 * turned into decimal text on the way in. Fields are public, so any one of them may also be read
 * or written directly and may be null.
 */
package com.cyvolio.analytics.utils;

import java.io.Serializable;

/**
 * 设备指纹信息
 *
 */
public class DeviceFingerprint implements Serializable {

    // 编译时间
    public String buildTime;
    /**
     * Holds Build.TIME as decimal milliseconds text.
     */
    public String getBuildTime() {
        return buildTime;
    }
    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    // 机型
    public String model;
    /**
     * Holds Build.MODEL.
     */
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }

    // 品牌
    public String brand;
    /**
     * Holds Build.BRAND.
     */
    public String getBrand() {
        return brand;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }

    // 产品信息
    public String productName;
    /**
     * Holds Build.PRODUCT.
     */
    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }

    // 手机制造生产商
    public String manufacturer;
    /**
     * Holds Build.MANUFACTURER.
     */
    public String getManufacturer() {
        return manufacturer;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    // 硬件名称
    public String hardwareName;
    /**
     * Holds Build.HARDWARE; cpuModel holds the separate /proc/cpuinfo value.
     */
    public String getHardwareName() {
        return hardwareName;
    }
    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    // 产品指纹
    public String fingerprint;
    /**
     * Holds Build.FINGERPRINT.
     */
    public String getFingerprint() {
        return fingerprint;
    }
    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
    // 设备的软件版本号
    public String softwareVersion;
    /**
     * Holds TelephonyManager.getDeviceSoftwareVersion. It is "" when READ_PHONE_STATE is denied on
     * API 23 and up, and may be null otherwise.
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }
    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
    // 手机制式类型
    public String mobilePhoneType;
    /**
     * Holds the integer phone type from TelephonyManager as text.
     */
    public String getMobilePhoneType() {
        return mobilePhoneType;
    }
    public void setMobilePhoneType(String mobilePhoneType) {
        this.mobilePhoneType = mobilePhoneType;
    }
    // 序列号
    public String serialPortNumber;
    /**
     * Holds Build.SERIAL.
     */
    public String getSerialPortNumber() {
        return serialPortNumber;
    }
    public void setSerialPortNumber(String serialPortNumber) {
        this.serialPortNumber = serialPortNumber;
    }

    // 系统版本
    public String systemVersion;
    /**
     * Holds Build.VERSION.RELEASE.
     */
    public String getSystemVersion() {
        return systemVersion;
    }
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    // 系统版本号
    public String systemVersionCode;
    /**
     * Holds Build.VERSION.SDK_INT as text, for example "23".
     */
    public String getSystemVersionCode() {
        return systemVersionCode;
    }
    public void setSystemVersionCode(String systemVersionCode) {
        this.systemVersionCode = systemVersionCode;
    }

    // 版本类型
    public String deviceVersionType;
    /**
     * Holds Build.TYPE.
     */
    public String getDeviceVersionType() {
        return deviceVersionType;
    }
    public void setDeviceVersionType(String deviceVersionType) {
        this.deviceVersionType = deviceVersionType;
    }

    // 用户识别码
    public String imsi;
    /**
     * Holds the subscriber ID, or "" when it is null or the permission is denied.
     */
    public String getImsi() {
        return imsi;
    }
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    // 设备唯一标识符
    public String imei;
    /**
     * Holds TelephonyManager.getDeviceId. It is "" when the permission is denied on API 23 and up,
     * and the value is otherwise stored unchanged even if null.
     */
    public String getImei() {
        return imei;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }

    // 编译标签
    public String buildLabel;
    /**
     * Holds Build.TAGS.
     */
    public String getBuildLabel() {
        return buildLabel;
    }
    public void setBuildLabel(String buildLabel) {
        this.buildLabel = buildLabel;
    }

    // Android ID
    public String androidId;
    /**
     * Holds the android_id secure setting.
     */
    public String getAndroidId() {
        return androidId;
    }
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    // 蓝牙名称
    public String bluetoothName;
    /**
     * Holds the default Bluetooth adapter's name. It is "" when there is no adapter or a
     * SecurityException occurs.
     */
    public String getBluetoothName() {
        return bluetoothName;
    }
    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    // 蓝牙MAC
    public String bluetoothMac;
    /**
     * Holds the bluetooth_address secure setting, or "" when it is missing or a SecurityException
     * occurs.
     */
    public String getBluetoothMac() {
        return bluetoothMac;
    }
    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    // SIM卡序列号
    public String phoneSerialNumber;
    /**
     * Holds the SIM serial number, or "" when it is null or the permission is denied.
     */
    public String getPhoneSerialNumber() {
        return phoneSerialNumber;
    }
    public void setPhoneSerialNumber(String phoneSerialNumber) {
        this.phoneSerialNumber = phoneSerialNumber;
    }

    // 运营商类型
    public String operatorType;
    /**
     * Holds TelephonyManager.getNetworkOperator, the numeric MCC+MNC text.
     */
    public String getOperatorType() {
        return operatorType;
    }
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    // 运营商名称
    public String operatorName;
    /**
     * Holds TelephonyManager.getNetworkOperatorName.
     */
    public String getOperatorName() {
        return operatorName;
    }
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    // 手机卡国家
    public String mobileCardCountry;
    /**
     * Holds the network country ISO code.
     */
    public String getMobileCardCountry() {
        return mobileCardCountry;
    }
    public void setMobileCardCountry(String mobileCardCountry) {
        this.mobileCardCountry = mobileCardCountry;
    }

    // 手机网络类型
    public String networkType;
    /**
     * Holds the integer network type from TelephonyManager as text.
     */
    public String getNetworkType() {
        return networkType;
    }
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    // SIM卡状态
    public String mobilePhoneCardStatus;
    /**
     * Holds the integer SIM state as text.
     */
    public String getMobilePhoneCardStatus() {
        return mobilePhoneCardStatus;
    }
    public void setMobilePhoneCardStatus(String mobilePhoneCardStatus) {
        this.mobilePhoneCardStatus = mobilePhoneCardStatus;
    }

    // WIFI名称
    public String WIFIName;
    /**
     * Holds the SSID of the current Wi-Fi connection.
     */
    public String getWIFIName() {
        return WIFIName;
    }
    public void setWIFIName(String WIFIName) {
        this.WIFIName = WIFIName;
    }

    // WIFI地址
    public String WIFIAddress;
    /**
     * Holds the BSSID of the current Wi-Fi connection.
     */
    public String getWIFIAddress() {
        return WIFIAddress;
    }
    public void setWIFIAddress(String WIFIAddress) {
        this.WIFIAddress = WIFIAddress;
    }

    // WIFI IP地址
    public String WIFIIP;
    /**
     * Holds the dotted-quad text that DeviceInfoCollector.numberToIP builds.
     */
    public String getWIFIIP() {
        return WIFIIP;
    }
    public void setWIFIIP(String WIFIIP) {
        this.WIFIIP = WIFIIP;
    }

    // 主板
    public String mainBoard;
    /**
     * Holds Build.BOARD.
     */
    public String getMainBoard() {
        return mainBoard;
    }
    public void setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
    }

    // 引导程序版本
    public String bootProgram;
    /**
     * Holds Build.BOOTLOADER.
     */
    public String getBootProgram() {
        return bootProgram;
    }
    public void setBootProgram(String bootProgram) {
        this.bootProgram = bootProgram;
    }

    // 源码控制版本号
    public String sourceControlVersionNumber;
    /**
     * Holds Build.VERSION.INCREMENTAL.
     */
    public String getSourceControlVersionNumber() {
        return sourceControlVersionNumber;
    }
    public void setSourceControlVersionNumber(String sourceControlVersionNumber) {
        this.sourceControlVersionNumber = sourceControlVersionNumber;
    }

    // 编译主机地址
    public String deviceHostAddress;
    /**
     * Holds Build.HOST.
     */
    public String getDeviceHostAddress() {
        return deviceHostAddress;
    }
    public void setDeviceHostAddress(String deviceHostAddress) {
        this.deviceHostAddress = deviceHostAddress;
    }

    // 逻辑密度
    public String density;
    /**
     * Holds the float display density as text.
     */
    public String getDensity() {
        return density;
    }
    public void setDensity(String density) {
        this.density = density;
    }

    // 密度DPI
    public String densityDpi;
    public String getDensityDpi() {
        return densityDpi;
    }
    public void setDensityDpi(String densityDpi) {
        this.densityDpi = densityDpi;
    }

    // 宽度分辨率
    public String widthResolution;
    /**
     * Holds displayMetrics.widthPixels.
     */
    public String getWidthResolution() {
        return widthResolution;
    }
    public void setWidthResolution(String widthResolution) {
        this.widthResolution = widthResolution;
    }

    // 高度分辨率
    public String heightResolution;
    /**
     * Holds displayMetrics.heightPixels.
     */
    public String getHeightResolution() {
        return heightResolution;
    }
    public void setHeightResolution(String heightResolution) {
        this.heightResolution = heightResolution;
    }

    // X轴向密度
    public String xdpi;
    /**
     * Holds the float xdpi as text; ydpi works the same way.
     */
    public String getXdpi() {
        return xdpi;
    }
    public void setXdpi(String xdpi) {
        this.xdpi = xdpi;
    }

    // Y轴向密度
    public String ydpi;
    public String getYdpi() {
        return ydpi;
    }
    public void setYdpi(String ydpi) {
        this.ydpi = ydpi;
    }

    // 指令集
    public String InstructionSet1;
    public String getInstructionSet1() {
        return InstructionSet1;
    }
    /**
     * Assigns without this. because the capitalised field name differs from the parameter name.
     */
    public void setInstructionSet1(String instructionSet1) {
        InstructionSet1 = instructionSet1;
    }

    // 指令集
    public String InstructionSet2;
    public String getInstructionSet2() {
        return InstructionSet2;
    }
    /**
     * Receives Build.CPU_ABI2, while InstructionSet1 receives Build.CPU_ABI.
     */
    public void setInstructionSet2(String instructionSet2) {
        InstructionSet2 = instructionSet2;
    }

    /**
     * Text after the first colon of the first /proc/cpuinfo line that contains "Hardware", leading
     * space included, or null.
     */
    public String cpuModel;
    public String getCpuModel() {
        return cpuModel;
    }
    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    /**
     * Filled from NetworkUtils.getWifiMacAddress.
     */
    public String wifiMac;
    public String getWifiMac() {
        return wifiMac;
    }
    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
