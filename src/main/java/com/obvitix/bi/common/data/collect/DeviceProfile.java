/*
 * Holds one device's hardware, OS, identifier and distribution-channel attributes, almost all as
 * strings, for Gson JSON with short keys through @SerializedName. It renders them as a labelled
 * toString and a tab-separated line through toCsv, and builds a legacy comma-joined id from the
 * network and IMEI identifiers. validate() changes the object in place, turning empty identifiers
 * into null. compare() checks only six carrier, OS, channel and model fields, so profiles that
 * differ only in identifiers still match.
 */
package com.obvitix.bi.common.data.collect;

import com.obvitix.bi.common.data.Validatable;
import com.obvitix.bi.common.util.ObjectUtil;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.Joiner;

import java.io.Serializable;

public class DeviceProfile implements Serializable, Validatable {
    private static final long serialVersionUID = 1L;

    /**
     * Writes null parts as empty text, so the joined id always has four comma-separated positions
     * even when some values are missing.
     */
    private static final Joiner JOINER = Joiner.on(',').useForNull("");

    /**
     * New instances start as "PHONE"; it changes only through the setter or an incoming "dtype"
     * value.
     */
    @SerializedName("dtype")
    private String deviceType = "PHONE";

    @SerializedName("as")
    private String androidSerial;

    @SerializedName("cpum")
    private String cpuModel;

    @SerializedName("cpuf")
    private String cpuMaxFrep;

    @SerializedName("cpucs")
    private String cpuCoreSizes;

    @SerializedName("ms")
    private String memSize;

    @SerializedName("rs")
    private String romSize;

    @SerializedName("bmac")
    private String blueMac;

    private String platform;

    @SerializedName("bver")
    private String BIVersion;

    @SerializedName("devId")
    private DeviceId deviceId;

    /**
     * Still printed by toString and toCsv, and normalised by validate, although its accessors are
     * deprecated.
     */
    @Deprecated
    @SerializedName("uuid")
    private String deviceUuid;

    @SerializedName("mac")
    private String macAddress;

    @SerializedName("lang")
    private String locale;

    @SerializedName("os")
    private String firmwareVersion;

    @SerializedName("mod")
    private String hardwareModel;

    @SerializedName("chl")
    private String channel;

    private String imei;

    private String imei2;

    @SerializedName("lwa")
    private String lewaAccount;

    @SerializedName("cht")
    private String channelType;

    private String carrier;

    private String carrier2;

    @SerializedName("av")
    private String androidVersion;

    @SerializedName("osv")
    private String lewaosVersion;

    public String getBIVersion() {
        return BIVersion;
    }

    public void setBIVersion(String bIVersion) {
        BIVersion = bIVersion;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public String getCpuMaxFrep() {
        return cpuMaxFrep;
    }

    public void setCpuMaxFrep(String cpuMaxFrep) {
        this.cpuMaxFrep = cpuMaxFrep;
    }

    public String getCpuCoreSizes() {
        return cpuCoreSizes;
    }

    public void setCpuCoreSizes(String cpuCoreSizes) {
        this.cpuCoreSizes = cpuCoreSizes;
    }

    public String getMemSize() {
        return memSize;
    }

    public void setMemSize(String memSize) {
        this.memSize = memSize;
    }

    public String getRomSize() {
        return romSize;
    }

    public void setRomSize(String romSize) {
        this.romSize = romSize;
    }

    public String getBlueMac() {
        return blueMac;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public String getAndroidSerial() {
        return androidSerial;
    }

    public void setAndroidSerial(String androidSerial) {
        this.androidSerial = androidSerial;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCarrier2() {
        return carrier2;
    }

    public void setCarrier2(String carrier2) {
        this.carrier2 = carrier2;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getLewaAccount() {
        return lewaAccount;
    }

    public void setLewaAccount(String lewaAccount) {
        this.lewaAccount = lewaAccount;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getChannel() {
        return channel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareModel() {
        return hardwareModel;
    }

    public String getLocale() {
        return locale;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareModel(String hardwareModel) {
        this.hardwareModel = hardwareModel;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLewaosVersion() {
        return lewaosVersion;
    }

    public void setLewaosVersion(String lewaosVersion) {
        this.lewaosVersion = lewaosVersion;
    }

    @Override
    public String toString() {
        // Only a subset of fields appears here; the CPU, memory, ROM, Bluetooth, serial, platform,
        // device type and version fields are left out.
        return "DeviceProfile [deviceId=" + deviceId + ", macAddress=" + macAddress + ", locale=" + locale + ", firmwareVersion=" + firmwareVersion + ", hardwareModel=" + hardwareModel + ", channel="
                + channel + ", imei=" + imei + ", imei2=" + imei2 + ", deviceUuid=" + deviceUuid + ", lewaAccount=" + lewaAccount + ", carrier=" + carrier + ", carrier2=" + carrier2 + ", androidVersion="
                + androidVersion + ", lewaosVersion=" + lewaosVersion + ", channelType=" + channelType + "]";
    }

    public String toCsv() {
        // Fourteen tab-separated columns in fixed order with no trailing newline; deviceId is
        // rendered through its own toString, and a null field becomes the text "null" through
        // string concatenation.
        return deviceId + "\t" + macAddress + "\t" + locale + "\t" + firmwareVersion + "\t" + hardwareModel + "\t" + channel + "\t" + imei + "\t" + imei2 + "\t" + deviceUuid + "\t" + lewaAccount + "\t" + carrier
                + "\t" + carrier2 + "\t" + androidVersion + "\t" + lewaosVersion;
    }

    @Deprecated
    public String getUniqueId() {
        // Returns null only when macAddress, imei and imei2 are all null or empty; a hardwareModel
        // by itself never produces an id.
        if (ObjectUtil.isNullOrEmpty(imei) && ObjectUtil.isNullOrEmpty(imei2) && ObjectUtil.isNullOrEmpty(macAddress)) {
            return null;
        }
        // Example: macAddress "m1", imei null, imei2 "i2", hardwareModel "X" gives "m1,,i2,X",
        // because JOINER writes the null as an empty slot.
        return JOINER.join(macAddress, imei, imei2, hardwareModel);
    }

    public void setDeviceId(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    @Deprecated
    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    @Deprecated
    public String getDeviceUuid() {
        return deviceUuid;
    }

    @Override
    public void validate() {
        // Covers only macAddress, imei, imei2 and deviceUuid, leaving other fields unchanged;
        // after this call these four are either null or hold a value the helper does not treat as
        // empty.
        if (ObjectUtil.isNullOrEmpty(macAddress)) {
            macAddress = null;
        }
        if (ObjectUtil.isNullOrEmpty(imei)) {
            imei = null;
        }
        if (ObjectUtil.isNullOrEmpty(imei2)) {
            imei2 = null;
        }
        if (ObjectUtil.isNullOrEmpty(deviceUuid)) {
            deviceUuid = null;
        }
    }

    // Empty values on both sides count as equal.
    public boolean compare(DeviceProfile other) {
        // A missing profile never matches, even if every field of this one is empty.
        if (other == null) {
            return false;
        }
        // For each field, an empty value on this side matches only an empty value on the other,
        // and a non-empty one needs String.equals; so null against "" matches, "a" against ""
        // fails in either order, and the check stays symmetric.
        return (ObjectUtil.isNullOrEmpty(carrier) ? ObjectUtil.isNullOrEmpty(other.carrier) : carrier.equals(other.carrier))
                && (ObjectUtil.isNullOrEmpty(carrier2) ? ObjectUtil.isNullOrEmpty(other.carrier2) : carrier2.equals(other.carrier2))
                && (ObjectUtil.isNullOrEmpty(androidVersion) ? ObjectUtil.isNullOrEmpty(other.androidVersion) : androidVersion.equals(other.androidVersion))
                && (ObjectUtil.isNullOrEmpty(firmwareVersion) ? ObjectUtil.isNullOrEmpty(other.firmwareVersion) : firmwareVersion.equals(other.firmwareVersion))
                && (ObjectUtil.isNullOrEmpty(channel) ? ObjectUtil.isNullOrEmpty(other.channel) : channel.equals(other.channel))
                && (ObjectUtil.isNullOrEmpty(hardwareModel) ? ObjectUtil.isNullOrEmpty(other.hardwareModel) : hardwareModel.equals(other.hardwareModel));
    }
}
