/*
 * Holds five byte-array fields, rspCode, authCode, authData, script71 and script72, and carries
 * them across an Android Parcel through the inherited BaseParcelable helpers. writeToParcel
 * delegates to writeFromParcel, and CREATOR rebuilds an instance through the protected
 * constructor, which calls readFromParcelable. Every field starts null, and the setters store the
 * given array reference without copying or checking it.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class OnlineResponse extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private byte[] rspCode;
    @FieldNumber(2)
    private byte[] authCode;
    @FieldNumber(3)
    private byte[] authData;
    @FieldNumber(4)
    private byte[] script71;
    @FieldNumber(5)
    private byte[] script72;

    public byte[] getRspCode() {
        return rspCode;
    }

    public void setRspCode(byte[] rspCode) {
        this.rspCode = rspCode;
    }

    public byte[] getAuthCode() {
        return authCode;
    }

    public void setAuthCode(byte[] authCode) {
        this.authCode = authCode;
    }

    public byte[] getAuthData() {
        return authData;
    }

    public void setAuthData(byte[] authData) {
        this.authData = authData;
    }

    public byte[] getScript71() {
        return script71;
    }

    public void setScript71(byte[] script71) {
        this.script71 = script71;
    }

    public byte[] getScript72() {
        return script72;
    }

    public void setScript72(byte[] script72) {
        this.script72 = script72;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public OnlineResponse() {
    }


    /**
     * The Parcel constructor CREATOR uses; it depends on readFromParcelable reading back exactly
     * what writeFromParcel wrote for this class.
     */
    protected OnlineResponse(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public String toString() {
        // All five fields go through ByteUtils.byteArray2HexString, so toString shows only the raw
        // bytes of each array, in hex.
        return "OnlineResponse{" +
                "rspCode=" + ByteUtils.byteArray2HexString(rspCode) +
                ", authCode=" + ByteUtils.byteArray2HexString(authCode) +
                ", authData=" + ByteUtils.byteArray2HexString(authData) +
                ", script71=" + ByteUtils.byteArray2HexString(script71) +
                ", script72=" + ByteUtils.byteArray2HexString(script72) +
                '}';
    }

    public static final Creator<OnlineResponse> CREATOR = new Creator<OnlineResponse>() {
        @Override
        public OnlineResponse createFromParcel(Parcel source) {
            return new OnlineResponse(source);
        }

        @Override
        public OnlineResponse[] newArray(int size) {
            return new OnlineResponse[size];
        }
    };
}
