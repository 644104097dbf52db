/*
 * Positions for a barcode's human-readable text: none, above, below, or both. Each carries an int
 * code returned by getBarcodeHriLocation, and the enum travels through Parcels as its ordinal.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印条码字符位置枚举类型
 */
public enum  PrintBarCodeHriLocation implements Parcelable{
    FORMAT_BARCODE_HRI_LOCATION_NONE(0x00),
    FORMAT_BARCODE_HRI_LOCATION_UP(0x01),
    FORMAT_BARCODE_HRI_LOCATION_DOWN(0x02),
    FORMAT_BARCODE_HRI_LOCATION_UP_DOWN(0x03);

    PrintBarCodeHriLocation(int barcodeHriLocation) {
        this.barcodeHriLocation = barcodeHriLocation;
    }

    private int barcodeHriLocation;

    public int getBarcodeHriLocation() {
        return barcodeHriLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinal and code both run 0 to 3 in declaration order. Inserting a constant in the
        // middle of the list would shift the value that each later constant writes.
        parcel.writeInt(ordinal());
    }

    public static final Creator<PrintBarCodeHriLocation> CREATOR =
            new Creator<PrintBarCodeHriLocation>() {
        @Override
        public PrintBarCodeHriLocation createFromParcel(Parcel parcel) {
            int ordinal = parcel.readInt();
            PrintBarCodeHriLocation[] values = PrintBarCodeHriLocation.values();
            for (PrintBarCodeHriLocation barcodeHriLocation : values) {
                if (barcodeHriLocation.ordinal() == ordinal) {
                    return barcodeHriLocation;
                }
            }
            // Reached when the parcel holds a value outside 0 to 3, for example 4. The caller then
            // receives null, not a default location.
            return null;
        }

        @Override
        public PrintBarCodeHriLocation[] newArray(int i) {
            return new PrintBarCodeHriLocation[i];
        }
    };
}
