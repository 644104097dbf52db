/*
 * Maps transaction business types to their int codes, with a lookup from code to constant that
 * falls back to purchase. Parceling writes the ordinal rather than the code and reads it back by
 * ordinal, so reordering the constants changes what a receiver decodes.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易业务类型
 */
public enum TransType implements Parcelable {

    /**
     * 消费
     */
    TRANS_TYPE_PURCHASE(0x00),

    /**
     * 预授权/取现
     */
    TRANS_TYPE_CASH(0x01),

    /**
     * 调整
     */
    TRANS_TYPE_ADJUSTMENT(0x02),

    /**
     * 消费并返现
     */
    TRANS_TYPE_PURCHASE_WITH_CASHBACK(0x09),

    /**
     * 现金发放
     */
    TRANS_TYPE_CASH_DISBURSEMENT(0x17),

    /**
     * 退货
     */
    TRANS_TYPE_REFUND(0x20),

    /**
     * 查询卡余额
     */
    TRANS_TYPE_BALANCE_INQUIRY(0x31),

    /**
     * 忽略，不设交易（权限）
     */
    TRANS_TYPE_IGNORE(0xFF);

    private final int type;

    private TransType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 按类型值查找，找不到时返回消费类型
     */
    public static TransType valueOf(int type) {
        // Because of the fallback this never returns null, and valueOf(0x40) and valueOf(0x00)
        // both give TRANS_TYPE_PURCHASE.
        TransType[] values = TransType.values();
        for (TransType value : values) {
            if (value.getType() == type) {
                return value;
            }
        }
        return TRANS_TYPE_PURCHASE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinals differ from codes, e.g. TRANS_TYPE_REFUND (code 0x20) is written as 5 and
        // TRANS_TYPE_IGNORE (0xFF) as 7.
        parcel.writeInt(ordinal());
    }

    public static final Parcelable.Creator<TransType> CREATOR = new Parcelable.Creator<TransType>() {
        @Override
        public TransType createFromParcel(Parcel parcel) {
            // Unlike valueOf(int), an unknown ordinal here yields null rather than purchase, so
            // code reading from a Parcel must handle null.
            int ordinal = parcel.readInt();
            TransType[] enumValues = TransType.values();
            for (TransType enumValue : enumValues) {
                if (enumValue.ordinal() == ordinal) {
                    return enumValue;
                }
            }
            return null;
        }

        @Override
        public TransType[] newArray(int size) {
            return new TransType[size];
        }
    };
}
