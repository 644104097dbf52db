/*
 * Parcelable set of QR code print options: an alignment that defaults to left, plus width and
 * height ints that start at 0. Callers build an instance with the no-argument constructor and
 * setters, or CREATOR rebuilds one from a Parcel. Both read and write go through the inherited
 * BaseParcelable helpers, over fields tagged @FieldNumber 1 to 3. The layout matches BitmapFormat
 * field for field.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 打印二维码格式信息参数
 * <p>
 * 对齐方式:枚举类型{@link PrintAlign}默认居左,
 * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}
 * {@link PrintAlign#FORMAT_ALIGN_CENTER}
 * {@link PrintAlign#FORMAT_ALIGN_RIGHT}
 * <p>
 * 二维码宽度:int类型,默认0
 * 二维码高度:int类型,默认0
 */
public class QrCodeFormat extends BaseParcelable implements Parcelable {

    /**
     * 对齐方式,默认居左
     * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}{@link PrintAlign#FORMAT_ALIGN_CENTER}{@link PrintAlign#FORMAT_ALIGN_RIGHT}
     */
    @FieldNumber(1)
    private PrintAlign align = PrintAlign.FORMAT_ALIGN_LEFT;
    /**
     * 二维码宽度,默认0
     */
    @FieldNumber(2)
    private int width;
    /**
     * 二维码高度,默认0
     */
    @FieldNumber(3)
    private int height;

    public QrCodeFormat() {
    }

    /**
     * The field defaults (left alignment, zero width and height) are set before readFromParcelable
     * runs, which then applies the parceled values.
     */
    protected QrCodeFormat(Parcel in) {
        readFromParcelable(in);
    }


    public PrintAlign getAlign() {
        return align;
    }

    /**
     * There is no null check, so a null align is stored as given and appears as align=null in
     * toString.
     */
    public void setAlign(PrintAlign align) {
        this.align = align;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * newArray returns an array of nulls, and createFromParcel builds each instance through the
     * protected Parcel constructor.
     */
    public static final Creator<QrCodeFormat> CREATOR = new Creator<QrCodeFormat>() {
        @Override
        public QrCodeFormat createFromParcel(Parcel source) {
            return new QrCodeFormat(source);
        }

        @Override
        public QrCodeFormat[] newArray(int size) {
            return new QrCodeFormat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    @Override
    public String toString() {
        // A new instance prints as QrCodeFormat{align=FORMAT_ALIGN_LEFT, width=0, height=0}.
        return "QrCodeFormat{" +
                "align=" + align +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
