/*
 * Holds a setID byte and three limit values kept as byte arrays, and passes them through an
 * Android Parcel with the inherited BaseParcelable helpers. writeToParcel delegates to
 * writeFromParcel, and CREATOR rebuilds each instance through the protected Parcel constructor.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class ExpressPayDRLParam extends BaseParcelable implements Parcelable {

    /**
     * setID is one signed byte; toString masks it with 0xFF, so a stored -1 prints as 255.
     */
    @FieldNumber(1)
    private byte setID;
    /**
     * The three limits are raw byte arrays, and the setters check neither length nor format; each
     * stays null until set.
     */
    @FieldNumber(2)
    private byte[] transLimit;  //交易限额
    @FieldNumber(3)
    private byte[] floorLimit;  //底限Floor limit
    @FieldNumber(4)
    private byte[] CVMLimit;    //持卡人验证限

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public ExpressPayDRLParam() {
    }

    /**
     * Fills the four fields with readFromParcelable, which has to match what writeToParcel
     * produced through writeFromParcel.
     */
    protected ExpressPayDRLParam(Parcel in) {
        readFromParcelable(in);
    }

    public byte getSetID() {
        return setID;
    }

    public void setSetID(byte setID) {
        this.setID = setID;
    }

    public byte[] getTransLimit() {
        return transLimit;
    }

    public void setTransLimit(byte[] transLimit) {
        this.transLimit = transLimit;
    }

    public byte[] getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(byte[] floorLimit) {
        this.floorLimit = floorLimit;
    }

    public byte[] getCVMLimit() {
        return CVMLimit;
    }

    public void setCVMLimit(byte[] CVMLimit) {
        this.CVMLimit = CVMLimit;
    }

    @Override
    public String toString() {
        return "ExpressPayDRLParam{" +
                "setID=" + (setID & 0xFF) +
                ", transLimit=" + ByteUtils.byteArray2HexString(transLimit) +
                ", floorLimit=" + ByteUtils.byteArray2HexString(floorLimit) +
                ", CVMLimit=" + ByteUtils.byteArray2HexString(CVMLimit) +
                '}';
    }

    public static final Creator<ExpressPayDRLParam> CREATOR = new Creator<ExpressPayDRLParam>() {
        @Override
        public ExpressPayDRLParam createFromParcel(Parcel source) {
            return new ExpressPayDRLParam(source);
        }

        @Override
        public ExpressPayDRLParam[] newArray(int size) {
            return new ExpressPayDRLParam[size];
        }
    };
}
