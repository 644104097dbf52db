/*
 * Five print darkness levels from lighter to darker, each with a code from 0 to 4 returned by
 * getDensity. The enum is parceled as its ordinal.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印浓度枚举类
 */
public enum PrintDensity implements Parcelable {
    /**
     * 较淡
     */
    FORMAT_DENSITY_LIGHTER(0x00),
    /**
     * 淡
     */
    FORMAT_DENSITY_LIGHT(0x01),
    /**
     * 中
     */
    FORMAT_DENSITY_MEDIUM(0x02),
    /**
     * 深
     */
    FORMAT_DENSITY_DARK(0x03),
    /**
     * 较深
     */
    FORMAT_DENSITY_DARKER(0x04);

    PrintDensity(int density) {
        this.density = density;
    }

    private int density;

    public int getDensity() {
        return density;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes ordinal(). FORMAT_DENSITY_MEDIUM writes 2, which equals its density code, but the
        // code itself is never written.
        parcel.writeInt(ordinal());
    }

    public static final Creator<PrintDensity> CREATOR = new Creator<PrintDensity>() {
        @Override
        public PrintDensity createFromParcel(Parcel parcel) {
            // Maps any int from 0 to 4 back to its constant by scanning values(). Other values,
            // such as 5 or -1, return null.
            int ordinal = parcel.readInt();
            PrintDensity[] values = PrintDensity.values();
            for (PrintDensity printDensity : values) {
                if (printDensity.ordinal() == ordinal) {
                    return printDensity;
                }
            }
            return null;
        }

        @Override
        public PrintDensity[] newArray(int i) {
            return new PrintDensity[i];
        }
    };
}
