/*
 * Text line decoration: none, strike-through, broken strike-through or underline. Each has a code
 * from 0 to 3 returned by getLineThrough, and TextFormat uses FORMAT_NORMAL as its default.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字体样式枚举类,默认FORMAT_NORMAL
 */
public enum PrintFontLineThrough implements Parcelable {
    FORMAT_NORMAL(0x00),
    FORMAT_STRIKE_THROUGH(0x01),
    FORMAT_STRIKE_THROUGH_BROKEN(0x02),
    FORMAT_UNDERLINE(0x03);

    PrintFontLineThrough(int lineThrough) {
        this.lineThrough = lineThrough;
    }

    private int lineThrough;

    public int getLineThrough() {
        return lineThrough;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the ordinal is parceled, so sender and receiver must declare the constants in the
        // same order.
        parcel.writeInt(ordinal());
    }
    public static final Creator<PrintFontLineThrough> CREATOR = new Creator<PrintFontLineThrough>() {
        @Override
        public PrintFontLineThrough createFromParcel(Parcel parcel) {
            int ordinal = parcel.readInt();
            PrintFontLineThrough[] values = PrintFontLineThrough.values();
            for (PrintFontLineThrough fontLineThrough : values) {
                if (fontLineThrough.ordinal() == ordinal) {
                    return fontLineThrough;
                }
            }
            // Returned when no constant has the ordinal that was read, for example 4 or -1.
            return null;
        }

        @Override
        public PrintFontLineThrough[] newArray(int i) {
            return new PrintFontLineThrough[i];
        }
    };
}
