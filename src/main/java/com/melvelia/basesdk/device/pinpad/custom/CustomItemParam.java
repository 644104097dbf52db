/*
 * Describes the look and placement of one element of a custom PIN pad: position, size, background,
 * text and font, border and visibility. In code, instances come from the nested Builder, because
 * the plain constructor is private, or from a Parcel through CREATOR. The Builder's field
 * initializers supply the defaults. The class has no setters, so a built object keeps the values
 * copied from the builder at build time. Parceling goes to the inherited readFromParcelable and
 * writeFromParcel, and every field is tagged with @FieldNumber.
 */
package com.melvelia.basesdk.device.pinpad.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

public class CustomItemParam extends BaseParcelable implements Parcelable {
    /**
     * x坐标，默认值为0
     */
    @FieldNumber(1)
    private int left;
    /**
     * y坐标，默认值为0
     */
    @FieldNumber(2)
    private int top;
    /**
     * 组件高度，默认值为0。
     */
    @FieldNumber(3)
    private int height;
    /**
     * 组件宽度，默认值为0。
     */
    @FieldNumber(4)
    private int width;
    /**
     * 背景图片的路径，默认为null。
     */
    @FieldNumber(5)
    private String backgroundImage;
    /**
     * 背景颜色，默认为null。
     */
    @FieldNumber(6)
    private String backgroundColor;
    /**
     * 自定义组件中显示的文字的内容，默认为null。
     */
    @FieldNumber(7)
    private String text;
    /**
     * 自定义组件中字符的大小，默认为16。
     */
    @FieldNumber(8)
    private int fontSize;
    /**
     * 自定义组件中字符的颜色，默认为null。
     */
    @FieldNumber(9)
    private String fontColor;
    /**
     * 组件的显示或隐藏：
     * false：隐藏
     * true：显示
     * <p>
     * 默认值为 true。
     */
    @FieldNumber(10)
    private boolean display;
    /**
     * 定义组件边框的样式，默认为none。
     */
    @FieldNumber(11)
    private String borderStyle;
    /**
     * 定义组件边框的宽度，默认为1。
     */
    @FieldNumber(12)
    private int borderWidth;
    /**
     * 组件边框的半径，默认为0。
     */
    @FieldNumber(13)
    private int borderRadius;
    /**
     * 组件边框的颜色，默认为null。
     */
    @FieldNumber(14)
    private String borderColor;
    /**
     * 字体文件路径，默认值为null。
     */
    @FieldNumber(15)
    private String fontFilePath;
    /**
     * 自定义组件中字体的字体族，默认为null。
     */
    @FieldNumber(16)
    private String fontFamily;
    /**
     * 自定义组件中字符的风格，默认为0
     */
    @FieldNumber(17)
    private int textStyle;

    /**
     * Copies each builder field. Because the values are primitives or immutable Strings, later
     * builder calls do not reach an object that was already built.
     */
    private CustomItemParam(Builder builder) {
        left = builder.left;
        top = builder.top;
        height = builder.height;
        width = builder.width;
        backgroundImage = builder.backgroundImage;
        backgroundColor = builder.backgroundColor;
        text = builder.text;
        fontSize = builder.fontSize;
        fontColor = builder.fontColor;
        display = builder.display;
        borderStyle = builder.borderStyle;
        borderWidth = builder.borderWidth;
        borderRadius = builder.borderRadius;
        borderColor = builder.borderColor;
        fontFilePath = builder.fontFilePath;
        fontFamily = builder.fontFamily;
        textStyle = builder.textStyle;
    }

    /**
     * The Builder defaults (fontSize 16, display true, borderStyle "none", borderWidth 1) are not
     * applied on this path. Fields start at Java defaults and take their values from the parcel
     * through readFromParcelable.
     */
    protected CustomItemParam(Parcel in) {
        this.readFromParcelable(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is passed to the inherited writer as is.
        this.writeFromParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors in the parcel.
        return 0;
    }

    /**
     * Static CREATOR that Android uses when unmarshalling; it calls the protected Parcel
     * constructor.
     */
    public static final Creator<CustomItemParam> CREATOR = new Creator<CustomItemParam>() {
        @Override
        public CustomItemParam createFromParcel(Parcel in) {
            return new CustomItemParam(in);
        }

        @Override
        public CustomItemParam[] newArray(int size) {
            return new CustomItemParam[size];
        }
    };

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public boolean isDisplay() {
        return display;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * Collects values and hands them to the private constructor. Each setter returns this for
     * chaining, and a later call overwrites whatever an earlier one set for the same field.
     */
    public static class Builder {
        /**
         * These initializers are the defaults of the outer fields. An object built with no setter
         * calls gets left 0, top 0, fontSize 16, display true, borderStyle "none" and borderWidth
         * 1, with the remaining Strings null and the other ints 0.
         */
        private int left = 0;
        private int top = 0;
        private int height = 0;
        private int width = 0;
        private String backgroundImage = null;
        private String backgroundColor = null;
        private String text = null;
        private int fontSize = 16;
        private String fontColor = null;
        private boolean display = true;
        private String borderStyle = "none";
        private int borderWidth = 1;
        private int borderRadius = 0;
        private String borderColor = null;
        private String fontFilePath = null;
        private String fontFamily = null;
        private int textStyle = 0;

        public Builder setPosition(int left, int top) {
            this.left = left;
            this.top = top;
            return this;
        }

        /**
         * Takes width first and height second, the reverse of the order in which the outer fields
         * are declared.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Sets both background values at once. Passing null for one clears any value set earlier
         * by setBackgroundImage or setBackgroundColor.
         */
        public Builder setBackground(String image, String color) {
            this.backgroundImage = image;
            this.backgroundColor = color;
            return this;
        }

        public Builder setBackgroundImage(String image) {
            this.backgroundImage = image;
            return this;
        }

        public Builder setBackgroundColor(String color) {
            this.backgroundColor = color;
            return this;
        }


        /**
         * Overwrites all three text fields together. For example, setText("OK", 20, null) replaces
         * the default fontSize 16 with 20 and also resets any earlier fontColor to null.
         */
        public Builder setText(String text, int fontSize, String fontColor) {
            this.text = text;
            this.fontSize = fontSize;
            this.fontColor = fontColor;
            return this;
        }

        /**
         * Replaces all four border values. For example, setBorder("solid", 2, 0, null) changes the
         * style from "none" and the width from 1 to 2, and leaves the color null.
         */
        public Builder setBorder(String style, int width, int radius, String color) {
            this.borderStyle = style;
            this.borderWidth = width;
            this.borderRadius = radius;
            this.borderColor = color;
            return this;
        }

        public Builder setDisplay(boolean display) {
            this.display = display;
            return this;
        }

        /**
         * The three setFontStyle overloads differ in what they touch. This one sets path, family
         * and style, the two-argument form keeps fontFilePath, and the one-argument form keeps
         * both fontFilePath and fontFamily.
         */
        public Builder setFontStyle(String fontFilePath, String fontFamily, int textStyle) {
            this.fontFilePath = fontFilePath;
            this.fontFamily = fontFamily;
            this.textStyle = textStyle;
            return this;
        }

        public Builder setFontStyle(String fontFamily, int textStyle) {
            this.fontFamily = fontFamily;
            this.textStyle = textStyle;
            return this;
        }

        public Builder setFontStyle(int textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        /**
         * Changes only fontFilePath and leaves family and style as they are.
         */
        public Builder setFontStylePath(String fontFilePath) {
            this.fontFilePath = fontFilePath;
            return this;
        }

        /**
         * Changes only fontFamily; fontFilePath and textStyle keep their current values.
         */
        public Builder setFontStyleFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        /**
         * Each call makes a new, independent CustomItemParam. One builder can therefore produce
         * several objects, and later setter calls affect only objects built afterwards.
         */
        public CustomItemParam build() {
            return new CustomItemParam(this);
        }
    }

}
