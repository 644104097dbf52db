/*
 * Holds terminal identity and version values and moves them through an Android Parcel. Each of the
 * ten instance fields carries a FieldNumber from 1 to 10. Both writeToParcel and the Parcel
 * constructor hand the work to inherited BaseParcelable methods, which process the fields in that
 * numeric order inside a length-prefixed block. The CREATOR calls that constructor when the
 * platform rebuilds an instance, so a new field needs only a fresh positive FieldNumber to be
 * carried, provided its type is one BaseParcelable handles.
 */
package com.melvelia.basesdk.device.terminal;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 终端参数实体
 */

public class TerminalSpec extends BaseParcelable implements Parcelable {
    /**
     * A reader stops at the stored block length and then jumps past it, so adding a field with the
     * next higher number lets older and newer builds read each other's parcels; reusing or
     * reordering numbers breaks that.
     */
    @FieldNumber(1)
    private String manufacturer;    // 生产商 Manufacturer
    @FieldNumber(2)
    private String model;           // 型号 Build Model
    @FieldNumber(3)
    private String OSVersion;       // 操作系统版本 OS Version
    @FieldNumber(4)
    private String APILevel;        // API Level
    @FieldNumber(5)
    private String serialNumber;    // 硬件序列号
    @FieldNumber(6)
    private String moduleVersion;   // 模块版本
    /**
     * The only primitive field, written with writeInt; it reads back as 0 if the parcel's block
     * ends before field 7.
     */
    @FieldNumber(7)
    private int sdkVersion;         // 终端控制sdk版本号 SDK version code
    @FieldNumber(8)
    private String firmwareVersion; // 固件版本 firmware version
    @FieldNumber(9)
    private String resourceVersion; // 资源版本 Resource version
    @FieldNumber(10)
    private String csn;             // 芯片号 Chip Serial Number

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getAPILevel() {
        return APILevel;
    }

    public void setAPILevel(String APILevel) {
        this.APILevel = APILevel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags only reach nested Parcelable writes in the reflective writer, and no field here is
     * Parcelable, so they have no effect.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public TerminalSpec() {
    }

    /**
     * Called by CREATOR; reading consumes exactly one length-prefixed block, so the parcel is
     * positioned for whatever follows.
     */
    protected TerminalSpec(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * Platform entry point for unparceling; newArray returns an array of null slots of the
     * requested size.
     */
    public static final Parcelable.Creator<TerminalSpec> CREATOR = new Parcelable.Creator<TerminalSpec>() {
        @Override
        public TerminalSpec createFromParcel(Parcel source) {
            return new TerminalSpec(source);
        }

        @Override
        public TerminalSpec[] newArray(int size) {
            return new TerminalSpec[size];
        }
    };

    /**
     * Prints csn before moduleVersion, unlike the field-number order; only the text is affected.
     */
    @Override
    public String toString() {
        return "TerminalSpec{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", OSVersion='" + OSVersion + '\'' +
                ", APILevel='" + APILevel + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", csn='" + csn + '\'' +
                ", moduleVersion='" + moduleVersion + '\'' +
                ", sdkVersion=" + sdkVersion +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", resourceVersion='" + resourceVersion + '\'' +
                '}';
    }
}
