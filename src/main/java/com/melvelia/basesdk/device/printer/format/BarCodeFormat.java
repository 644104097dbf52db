package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 打印一维码格式信息参数
 * <p>
 * 对齐方式:枚举类型{@link PrintAlign},默认居左,
 * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}
 * {@link PrintAlign#FORMAT_ALIGN_CENTER}
 * {@link PrintAlign#FORMAT_ALIGN_RIGHT}
 * <p>
 * 条码字符位置:枚举类型{@link PrintBarCodeHriLocation},默认下方,
 * 可选类型{@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_NONE}
 * {@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_UP}
 * {@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_DOWN}
 * {@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_UP_DOWN}
 * <p>
 * 条码字符样式:枚举类型{@link PrintBarCodeType},默认CODE39,
 * 可选类型{@link PrintBarCodeType#BARCODE_TYPE_UPC_A}
 * {@link PrintBarCodeType#BARCODE_TYPE_UPC_E}
 * {@link PrintBarCodeType#BARCODE_TYPE_JAN13}
 * {@link PrintBarCodeType#BARCODE_TYPE_JAN8}
 * {@link PrintBarCodeType#BARCODE_TYPE_CODE39}
 * {@link PrintBarCodeType#BARCODE_TYPE_ITF}
 * {@link PrintBarCodeType#BARCODE_TYPE_CODABAR}
 * {@link PrintBarCodeType#BARCODE_TYPE_CODE93}
 * {@link PrintBarCodeType#BARCODE_TYPE_CODE128}
 * <p>
 * 条码宽度
 * <p>
 * 条码高度
 */
public class BarCodeFormat extends BaseParcelable implements Parcelable {
    /**
     * 对齐方式,设置条码的对齐方式,默认居左
     * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}
     * {@link PrintAlign#FORMAT_ALIGN_CENTER}
     * {@link PrintAlign#FORMAT_ALIGN_RIGHT}
     */
    @FieldNumber(1)
    private PrintAlign align = PrintAlign.FORMAT_ALIGN_LEFT;
    /**
     * 条码字符位置,默认下方打印
     * 可选类型:{@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_NONE}
     * {@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_UP}
     * {@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_DOWN}
     * {@link PrintBarCodeHriLocation#FORMAT_BARCODE_HRI_LOCATION_UP_DOWN}
     */
    @FieldNumber(2)
    private PrintBarCodeHriLocation hriLocation = PrintBarCodeHriLocation.FORMAT_BARCODE_HRI_LOCATION_DOWN;
    /**
     * 条码字符样式:枚举类型{@link PrintBarCodeType},默认CODE39
     * 可选类型:
     * {@link PrintBarCodeType#BARCODE_TYPE_UPC_A}
     * {@link PrintBarCodeType#BARCODE_TYPE_UPC_E}
     * {@link PrintBarCodeType#BARCODE_TYPE_JAN13}
     * {@link PrintBarCodeType#BARCODE_TYPE_JAN8}
     * {@link PrintBarCodeType#BARCODE_TYPE_CODE39}
     * {@link PrintBarCodeType#BARCODE_TYPE_ITF}
     * {@link PrintBarCodeType#BARCODE_TYPE_CODABAR}
     * {@link PrintBarCodeType#BARCODE_TYPE_CODE93}
     * {@link PrintBarCodeType#BARCODE_TYPE_CODE128}
     */
    @FieldNumber(3)
    private PrintBarCodeType barCodeType = PrintBarCodeType.BARCODE_TYPE_CODE39;
    /**
     * 条码宽度,默认0
     */
    @FieldNumber(4)
    private int width;
    /**
     * 条码高度,默认0
     */
    @FieldNumber(5)
    private int height;

    /**
     * A new instance holds left alignment, the text below the bars, CODE39, and width and height
     * 0, all from field initializers.
     */
    public BarCodeFormat() {
    }

    /**
     * Field initializers run before this body, so a field that readFromParcelable does not restore
     * keeps its default above rather than null.
     */
    protected BarCodeFormat(Parcel in) {
        readFromParcelable(in);
    }

    public PrintAlign getAlign() {
        return align;
    }

    /**
     * No setter here validates its input. Null enums or negative sizes are stored as given.
     */
    public void setAlign(PrintAlign align) {
        this.align = align;
    }

    public PrintBarCodeHriLocation getHriLocation() {
        return hriLocation;
    }

    public void setHriLocation(PrintBarCodeHriLocation hriLocation) {
        this.hriLocation = hriLocation;
    }

    public PrintBarCodeType getBarCodeType() {
        return barCodeType;
    }

    public void setBarCodeType(PrintBarCodeType barCodeType) {
        this.barCodeType = barCodeType;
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
     * Required by Parcelable. The Parcel constructor does all the reading.
     */
    public static final Creator<BarCodeFormat> CREATOR = new Creator<BarCodeFormat>() {
        @Override
        public BarCodeFormat createFromParcel(Parcel source) {
            return new BarCodeFormat(source);
        }

        @Override
        public BarCodeFormat[] newArray(int size) {
            return new BarCodeFormat[size];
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

    /**
     * The enums here do not override toString, so constant names are printed. A new instance gives
     * "BarCodeFormat{align=FORMAT_ALIGN_LEFT, hriLocation=FORMAT_BARCODE_HRI_LOCATION_DOWN,
     * barCodeType=BARCODE_TYPE_CODE39, width=0, height=0}".
     */
    @Override
    public String toString() {
        return "BarCodeFormat{" +
                "align=" + align +
                ", hriLocation=" + hriLocation +
                ", barCodeType=" + barCodeType +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
