/*
 * Describes a grid keyboard on the PinPad screen: the top-left start point, each key's width and
 * height, the horizontal and vertical gaps between keys, and the number of rows and columns. There
 * are no setters, so the values are fixed by the eight-argument constructor or by parcel reading.
 * It crosses processes as a Parcelable through the BaseParcelable helpers.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * <pre>
 *     desc   : 键盘显示在PinPad设备上的位置
 * </pre>
 */
public class KeyboardPosition extends BaseParcelable implements Parcelable {

    /**
     * 此矩形起点坐标
     */
    @FieldNumber(1)
    private int xStart;
    @FieldNumber(2)
    private int yStart;
    /**
     * 单个按键的宽高,间距
     */
    @FieldNumber(3)
    private int keyWidth;
    @FieldNumber(4)
    private int keyHeight;
    @FieldNumber(5)
    private int keyXGap;
    @FieldNumber(6)
    private int keyYGap;
    /**
     * 键盘行数列数
     */
    @FieldNumber(7)
    private int rowNum;
    @FieldNumber(8)
    private int colNum;

    /**
     * All eight arguments are plain ints, taken in the order x start, y start, key width, key
     * height, x gap, y gap, rows, columns. None is checked, so swapped or negative values are
     * stored as given.
     */
    public KeyboardPosition(int xStart, int yStart, int keyWidth, int keyHeight, int keyXGap, int keyYGap, int rowNum, int colNum) {
        this.xStart = xStart;
        this.yStart = yStart;
        this.keyWidth = keyWidth;
        this.keyHeight = keyHeight;
        this.keyXGap = keyXGap;
        this.keyYGap = keyYGap;
        this.rowNum = rowNum;
        this.colNum = colNum;
    }


    public int getxStart() {
        return xStart;
    }


    public int getyStart() {
        return yStart;
    }


    public int getKeyWidth() {
        return keyWidth;
    }


    public int getKeyHeight() {
        return keyHeight;
    }

    public int getKeyXGap() {
        return keyXGap;
    }

    public int getKeyYGap() {
        return keyYGap;
    }


    public int getRowNum() {
        return rowNum;
    }


    public int getColNum() {
        return colNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    /**
     * Leaves every field 0, and since there are no setters such an object keeps those zeros.
     */
    public KeyboardPosition() {
    }

    /**
     * Fills the fields through readFromParcelable, which must match what writeFromParcel wrote.
     */
    protected KeyboardPosition(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Creator<KeyboardPosition> CREATOR = new Creator<KeyboardPosition>() {
        @Override
        public KeyboardPosition createFromParcel(Parcel source) {
            return new KeyboardPosition(source);
        }

        @Override
        public KeyboardPosition[] newArray(int size) {
            return new KeyboardPosition[size];
        }
    };

    /**
     * Lists all eight values by field name, in declaration order.
     */
    @Override
    public String toString() {
        return "KeyboardPosition{" +
                "xStart=" + xStart +
                ", yStart=" + yStart +
                ", keyWidth=" + keyWidth +
                ", keyHeight=" + keyHeight +
                ", keyXGap=" + keyXGap +
                ", keyYGap=" + keyYGap +
                ", rowNum=" + rowNum +
                ", colNum=" + colNum +
                '}';
    }
}
