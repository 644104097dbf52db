/*
 * Lists terminal type codes as enum constants and maps an int code back to its constant. Crossing
 * a Parcel uses the ordinal instead of the code, so the sender and the receiver must share the
 * same constant order.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

public enum TerminalType implements Parcelable {
    TYPE_F_SERVER_ON(0x11),
    TYPE_F_SERVER_ON_OFF(0x12),
    TYPE_F_SERVER_OFF(0x13),
    TYPE_F_SELF_ON(0x14),
    TYPE_F_SELF_ON_OFF(0x15),
    TYPE_F_SELF_OFF(0x16),
    TYPE_M_SERVER_ON(0x21),
    TYPE_M_SERVER_ON_OFF(0x22),
    TYPE_M_SERVER_OFF(0x23),
    TYPE_M_SELF_ON(0x24),
    TYPE_M_SELF_ON_OFF(0x25),
    TYPE_M_SELF_OFF(0x26),
    TYPE_C_SELF_ON(0x34),
    TYPE_C_SELF_ON_OFF(0x35),
    TYPE_C_SELF_OFF(0x36);

    private TerminalType(int type){
        this.type = type;
    }

    private int type;

    public int getType() {
        return type;
    }

    /**
     * Scans all constants in turn and returns null for any code not listed, e.g. valueOf(0x21)
     * gives TYPE_M_SERVER_ON while valueOf(0x31) gives null.
     */
    public static TerminalType valueOf(int type) {
        TerminalType[] values = TerminalType.values();
        for (TerminalType value : values) {
            if(value.getType() == type) {
                return value;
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
        // Writes the ordinal, not the type code, so TYPE_M_SERVER_ON goes out as 6 rather than
        // 0x21.
        parcel.writeInt(ordinal());
    }

    public static final Parcelable.Creator<TerminalType> CREATOR = new Parcelable.Creator<TerminalType>() {
        @Override
        public TerminalType createFromParcel(Parcel parcel) {
            // An ordinal outside 0–14 matches no constant and yields null rather than an
            // exception.
            int ordinal = parcel.readInt();
            TerminalType[] enumValues = TerminalType.values();
            for (TerminalType enumValue : enumValues) {
                if (enumValue.ordinal() == ordinal) {
                    return enumValue;
                }
            }
            return null;
        }

        @Override
        public TerminalType[] newArray(int size) {
            return new TerminalType[size];
        }
    };
}
