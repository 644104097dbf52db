/*
 * Lists kernel identifiers, each constant carrying a fixed numeric id, and makes the enum
 * Parcelable. Across a Parcel a constant travels by its ordinal, not its id, while valueOf(int)
 * maps an id back to a constant. Both lookups return null when nothing matches.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

public enum KernelID implements Parcelable {

    /**
     * The ids skip 1 and 8, so ordinal and id differ from the second constant on:
     * ICC_KERNEL_ID_2_PAYPASS has ordinal 1 and id 2, and ICC_KERNEL_ID_9_PURE has ordinal 7 and
     * id 9.
     */
    ICC_KERNEL_ID_0_EMV(0x00), //EMV

    ICC_KERNEL_ID_2_PAYPASS(0x02),   //PAYPASS

    ICC_KERNEL_ID_3_PAYWAVE(0x03),   //PayWave

    ICC_KERNEL_ID_4_AMEX(0x04),  //American Express ExpressPay

    ICC_KERNEL_ID_5_JCB(0x05),   //JCB J-Smart Payment

    ICC_KERNEL_ID_6_DISCOVER(0x06),  //Discover Network

    ICC_KERNEL_ID_7_UNIONPAY(0x07),  //UnionPay QuickPass

    ICC_KERNEL_ID_9_PURE(0x09);  //PURE Network

    // 实现了Parcelable.Creator接口的CREATOR常量
    public static final Parcelable.Creator<KernelID> CREATOR = new Parcelable.Creator<KernelID>() {
        // 根据读取的序号获取相应的枚举值
        @Override
        public KernelID createFromParcel(Parcel p) {
            // Reads the ordinal written by writeToParcel; reordering or inserting constants
            // changes which constant an already-written ordinal maps to, and an ordinal outside
            // 0..7 falls through to null.
            int ordinal = p.readInt();
            KernelID[] kernelIDs = values();
            for (KernelID kernelID : kernelIDs) {
                if(kernelID.ordinal() == ordinal){
                    return kernelID;
                }
            }
            return null;
        }

        // 创建指定长度的KernelID数组
        @Override
        public KernelID[] newArray(int size) {
            return new KernelID[size];
        }
    };

    private final int id;
    private KernelID(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Matches on id, not ordinal: valueOf(9) returns ICC_KERNEL_ID_9_PURE and valueOf(1) returns
     * null. This int overload sits beside the enum's implicit valueOf(String), which looks up by
     * name.
     */
    public static KernelID valueOf(int mId){
        KernelID[] array = KernelID.values();
        for (KernelID kernel : array) {
            if (mId == kernel.getId()){
                return kernel;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 将枚举的序号写入Parcel对象中
        dest.writeInt(ordinal());
    }
}
