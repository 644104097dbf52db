/*
 * Left, center and right alignment as a Parcelable enum, each with an int code returned by
 * getAlign.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印对齐方式类
 */
public enum PrintAlign implements Parcelable {
    /**
     * 居左
     */
    FORMAT_ALIGN_LEFT(0x00),
    /**
     * 居中
     */
    FORMAT_ALIGN_CENTER(0x01),
    /**
     * 居右
     */
    FORMAT_ALIGN_RIGHT(0x02);

    PrintAlign(int align) {
        this.align = align;
    }

    private int align;

    public int getAlign() {
        return align;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ordinal, not the align code. The two match here (0, 1, 2), but reordering the
     * constants would change the parceled value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }
    public static final Creator<PrintAlign> CREATOR = new Creator<PrintAlign>() {
        @Override
        public PrintAlign createFromParcel(Parcel parcel) {
            // Scans the constants for a matching ordinal. A 1 gives FORMAT_ALIGN_CENTER, while any
            // int outside 0 to 2 returns null rather than throwing.
            int ordinal = parcel.readInt();
            PrintAlign[] values = PrintAlign.values();
            for (PrintAlign printAlign : values) {
                if (printAlign.ordinal() == ordinal) {
                    return printAlign;
                }
            }
            return null;
        }

        @Override
        public PrintAlign[] newArray(int i) {
            return new PrintAlign[i];
        }
    };
}
