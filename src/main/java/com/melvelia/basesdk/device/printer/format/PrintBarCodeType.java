/*
 * Nine barcode symbologies, from UPC-A to CODE128, as a Parcelable enum. getBarcodeType returns
 * each constant's code, which runs 0x00 to 0x08 in declaration order.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印条码样式枚举类型
 */
public enum PrintBarCodeType implements Parcelable {
    BARCODE_TYPE_UPC_A(0x00),
    BARCODE_TYPE_UPC_E(0x01),
    BARCODE_TYPE_JAN13(0x02),
    BARCODE_TYPE_JAN8(0x03),
    BARCODE_TYPE_CODE39(0x04),
    BARCODE_TYPE_ITF(0x05),
    BARCODE_TYPE_CODABAR(0x06),
    BARCODE_TYPE_CODE93(0x07),
    BARCODE_TYPE_CODE128(0x08);
    PrintBarCodeType(int barcodeType) {
        this.barcodeType = barcodeType;
    }

    private int barcodeType;

    public int getBarcodeType() {
        return barcodeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcels the ordinal. Because codes equal ordinals here, BARCODE_TYPE_CODE39 writes 4
        // either way, but only the ordinal is actually written.
        parcel.writeInt(ordinal());
    }

    public static final Creator<PrintBarCodeType> CREATOR = new Creator<PrintBarCodeType>() {
        @Override
        public PrintBarCodeType createFromParcel(Parcel parcel) {
            // Reads the ordinal back and searches values(). An 8 yields BARCODE_TYPE_CODE128,
            // while 9 or any negative number falls through to null.
            int ordinal = parcel.readInt();
            PrintBarCodeType[] values = PrintBarCodeType.values();
            for (PrintBarCodeType barCodeType : values) {
                if (barCodeType.ordinal() == ordinal) {
                    return barCodeType;
                }
            }
            return null;
        }

        @Override
        public PrintBarCodeType[] newArray(int i) {
            return new PrintBarCodeType[i];
        }
    };
}
