/*
 * Enumerates the transaction flows, each with an int code from 0x001 to 0x005, and maps codes back
 * to constants. A Parcel carries the ordinal instead of the code, so the constant order is part of
 * what sender and receiver must agree on.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @explain 交易流程
 */
public enum TransFlow implements Parcelable {

    /**
     * 正常交易流程
     */
    SDK_ICC_ALL_FLOW(0x001),

    /**
     * 快速交易流程
     */
    SDK_ICC_EASY_FLOW(0x002),

    /**
     * 电子现金查询
     */
    SDK_ICC_EC_QUERY(0x003),

    /**
     * 电子现金圈存
     */
    SDK_ICC_EC_LOAD(0x004),

    /**
     * IC卡读日志
     */
    SDK_ICC_READLOG(0x005);

    private final int flow;

    private TransFlow(int flow) {
        this.flow = flow;
    }

    public int getFlow() {
        return flow;
    }

    /**
     * Returns null for codes outside 1–5, so valueOf(0) is null, not SDK_ICC_ALL_FLOW.
     */
    public static TransFlow valueOf(int flow) {
        TransFlow[] flows = TransFlow.values();
        for (TransFlow transFlow : flows) {
            if (transFlow.getFlow() == flow) {
                return transFlow;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinals run one below the codes: SDK_ICC_EASY_FLOW has code 2 but is written as 1.
        parcel.writeInt(ordinal());
    }

    public static final Parcelable.Creator<TransFlow> CREATOR = new Parcelable.Creator<TransFlow>() {
        @Override
        public TransFlow createFromParcel(Parcel parcel) {
            // Any ordinal outside 0–4 matches no constant and returns null.
            int ordinal = parcel.readInt();
            TransFlow[] enumValues = TransFlow.values();
            for (TransFlow enumValue : enumValues) {
                if (enumValue.ordinal() == ordinal) {
                    return enumValue;
                }
            }
            return null;
        }

        @Override
        public TransFlow[] newArray(int size) {
            return new TransFlow[size];
        }
    };
}
