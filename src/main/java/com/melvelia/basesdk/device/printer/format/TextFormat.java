/*
 * Parcelable set of text print options: alignment, line decoration, font size, and bold, italic
 * and reverse flags. The defaults are left alignment, FORMAT_NORMAL, size 24 (the value of
 * PrintFontSize.FORMAT_FONT_SIZE_MEDIUM) and all three flags false. Callers start from the
 * no-argument constructor and change only what they need through setters. CREATOR rebuilds an
 * instance from a Parcel through the inherited readFromParcelable, and writeToParcel goes through
 * writeFromParcel. The six fields are tagged @FieldNumber 1 to 6.
 */
package com.melvelia.basesdk.device.printer.format;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 打印文本格式信息参数
 * <p>
 * 对齐方式:枚举类型{@link PrintAlign},默认居左,即{@link PrintAlign#FORMAT_ALIGN_LEFT}
 * 可选类型:
 * {@link PrintAlign#FORMAT_ALIGN_LEFT} 居左
 * {@link PrintAlign#FORMAT_ALIGN_CENTER} 居中
 * {@link PrintAlign#FORMAT_ALIGN_RIGHT} 居右
 * <p>
 * 字体样式:枚举类型{@link PrintFontLineThrough},默认无,即{@link PrintFontLineThrough#FORMAT_NORMAL}
 * 可选类型:
 * {@link PrintFontLineThrough#FORMAT_NORMAL} 普通样式
 * {@link PrintFontLineThrough#FORMAT_STRIKE_THROUGH} 删除线
 * {@link PrintFontLineThrough#FORMAT_STRIKE_THROUGH_BROKEN} 破折线,
 * {@link PrintFontLineThrough#FORMAT_UNDERLINE} 下划线
 * <p>
 * 字体大小:int类型,默认为英文字符24点阵,可设置为以下大小。
 * 可选类型:
 * {@link PrintFontSize#FORMAT_FONT_SIZE_EXTRA_SMALL} 特小字体，英文字符8点阵
 * {@link PrintFontSize#FORMAT_FONT_SIZE_SMALL} 小字体，英文字符16点阵
 * {@link PrintFontSize#FORMAT_FONT_SIZE_MEDIUM} 正常字体，英文字符24点阵
 * {@link PrintFontSize#FORMAT_FONT_SIZE_LARGE} 大字体，英文字符32点阵
 * {@link PrintFontSize#FORMAT_FONT_SIZE_EXTRA_LARGE} 特大字体，英文字符40点阵
 * <p>
 * 是否加粗,默认false
 * <p>
 * 是否斜体,默认false
 * <p>
 * 是否反色打印,默认false
 */
public class TextFormat extends BaseParcelable implements Parcelable {
    /**
     * 对齐方式,设置输出文本的对齐方式,默认居左
     * 可选类型:{@link PrintAlign#FORMAT_ALIGN_LEFT}{@link PrintAlign#FORMAT_ALIGN_CENTER}{@link PrintAlign#FORMAT_ALIGN_RIGHT}
     */
    @FieldNumber(1)
    private PrintAlign align = PrintAlign.FORMAT_ALIGN_LEFT;
    /**
     * 字体样式,默认无
     * 可选类型:{@link PrintFontLineThrough#FORMAT_STRIKE_THROUGH}{@link PrintFontLineThrough#FORMAT_STRIKE_THROUGH_BROKEN}{@link PrintFontLineThrough#FORMAT_UNDERLINE}
     */
    @FieldNumber(2)
    private PrintFontLineThrough lineThrough = PrintFontLineThrough.FORMAT_NORMAL;
    /**
     * 字体大小
     * 可选类型:{@link PrintFontSize#FORMAT_FONT_SIZE_EXTRA_SMALL}{@link PrintFontSize#FORMAT_FONT_SIZE_SMALL}
     * {@link PrintFontSize#FORMAT_FONT_SIZE_MEDIUM}{@link PrintFontSize#FORMAT_FONT_SIZE_LARGE}{@link PrintFontSize#FORMAT_FONT_SIZE_EXTRA_LARGE}
     * 默认为{@link PrintFontSize#FORMAT_FONT_SIZE_MEDIUM}
     */
    @FieldNumber(3)
    private int fontSize = 24;
    /**
     * 加粗,默认false
     */
    @FieldNumber(4)
    private boolean isBold = false;
    /**
     * 斜体,默认false
     */
    @FieldNumber(5)
    private boolean isItalic = false;
    /**
     * 反色打印,默认false
     */
    @FieldNumber(6)
    private boolean isReverse = false;

    /**
     * Leaves every field at its default, so a new instance describes left-aligned, undecorated,
     * size 24 text with no bold, italic or reverse.
     */
    public TextFormat() {
    }

    /**
     * The field initializers assign the defaults first, then readFromParcelable applies the
     * parceled values.
     */
    protected TextFormat(Parcel in) {
        readFromParcelable(in);
    }

    public PrintAlign getAlign() {
        return align;
    }

    /**
     * There is no null check here or in setLineThrough, so null is stored as given.
     */
    public void setAlign(PrintAlign align) {
        this.align = align;
    }

    public PrintFontLineThrough getLineThrough() {
        return lineThrough;
    }

    public void setLineThrough(PrintFontLineThrough lineThrough) {
        this.lineThrough = lineThrough;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Any int is stored. Nothing limits it to the PrintFontSize values 8, 16, 24, 32 or 40, so a
     * value such as 20 passes through unchanged.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return isBold;
    }

    /**
     * The boolean fields keep the is prefix while the setters drop it, so setBold(true) changes
     * what isBold() returns.
     */
    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    @Override
    public String toString() {
        // A default instance gives TextFormat{align=FORMAT_ALIGN_LEFT, lineThrough=FORMAT_NORMAL,
        // fontSize=24, isBold=false, isItalic=false, isReverse=false}.
        return "TextFormat{" +
                "align=" + align +
                ", lineThrough=" + lineThrough +
                ", fontSize=" + fontSize +
                ", isBold=" + isBold +
                ", isItalic=" + isItalic +
                ", isReverse=" + isReverse +
                '}';
    }

    /**
     * Factory required for Parcelable. createFromParcel goes through the protected Parcel
     * constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<TextFormat> CREATOR = new Creator<TextFormat>() {
        @Override
        public TextFormat createFromParcel(Parcel source) {
            return new TextFormat(source);
        }

        @Override
        public TextFormat[] newArray(int size) {
            return new TextFormat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags pass straight to writeFromParcel. The class writes nothing else itself, so its
        // parcel layout is whatever that helper produces for the six tagged fields.
        writeFromParcel(dest, flags);
    }
}
