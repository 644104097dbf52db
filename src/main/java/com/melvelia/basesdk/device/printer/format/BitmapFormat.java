/*
 * Parcelable set of bitmap print options: an alignment that defaults to left, plus width and
 * height ints that start at 0. Callers build an instance with the no-argument constructor and
 * adjust it through setters, or CREATOR rebuilds one from a Parcel. Both directions of parceling
 * go through the BaseParcelable helpers, with @FieldNumber tags 1 to 3 on the fields.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 打印位图格式信息参数
 * <p>
 * 对齐方式:枚举类型{@link PrintAlign},默认居左,
 * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}
 * {@link PrintAlign#FORMAT_ALIGN_CENTER}
 * {@link PrintAlign#FORMAT_ALIGN_RIGHT}
 * <p>
 * 位图宽度:int类型,默认0
 * 位图高度:int类型,默认0
 */
public class BitmapFormat extends BaseParcelable implements Parcelable {
    /**
     * 对齐方式,设置位图的对齐方式,默认居左
     * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}
     * {@link PrintAlign#FORMAT_ALIGN_CENTER}
     * {@link PrintAlign#FORMAT_ALIGN_RIGHT}
     */
    @FieldNumber(1)
    private PrintAlign align = PrintAlign.FORMAT_ALIGN_LEFT;
    /**
     * 位图宽度,默认0
     */
    @FieldNumber(2)
    private int width;
    /**
     * 位图高度,默认0
     */
    @FieldNumber(3)
    private int height;

    public BitmapFormat() {
    }

    /**
     * Field initializers run before readFromParcelable, so align is FORMAT_ALIGN_LEFT until the
     * parcel's values are applied.
     */
    protected BitmapFormat(Parcel in) {
        readFromParcelable(in);
    }


    public PrintAlign getAlign() {
        return align;
    }

    /**
     * There is no null check, so a null align is stored as given.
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

    public static final Creator<BitmapFormat> CREATOR = new Creator<BitmapFormat>() {
        @Override
        public BitmapFormat createFromParcel(Parcel source) {
            return new BitmapFormat(source);
        }

        @Override
        public BitmapFormat[] newArray(int size) {
            return new BitmapFormat[size];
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
        // Debug text, for example BitmapFormat{align=FORMAT_ALIGN_LEFT, width=0, height=0} for a
        // new instance.
        return "BitmapFormat{" +
                "align=" + align +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
