/*
 * Records the rectangle that one custom PIN pad key occupies, together with the key's name, and
 * carries it between processes through the inherited Parcel helpers. The key is held as a String,
 * and getKeyType maps it back to PinPadKeyType, giving null for names that match no constant.
 */
package com.melvelia.basesdk.device.pinpad.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 自定义密码键盘绘制的按键触点范围
 *
 * 起始点是最左上角，结束点是最右下角。
 */
public class KeyTouchArea extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private String keyTypeName;
    @FieldNumber(2)
    private int startX;
    @FieldNumber(3)
    private int startY;
    @FieldNumber(4)
    private int endX;
    @FieldNumber(5)
    private int endY;

    public KeyTouchArea(String keyTypeName, int startX, int startY, int endX, int endY) {
        this.keyTypeName = keyTypeName;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Stores keyType.name(), so a null keyType throws NullPointerException here rather than
     * storing null.
     */
    public KeyTouchArea(PinPadKeyType keyType, int startX, int startY, int endX, int endY) {
        this.keyTypeName = keyType.name();
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Called by CREATOR; all five values come from the parcel through readFromParcelable.
     */
    protected KeyTouchArea(Parcel in) {
        this.readFromParcelable(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyTouchArea> CREATOR = new Creator<KeyTouchArea>() {
        @Override
        public KeyTouchArea createFromParcel(Parcel in) {
            return new KeyTouchArea(in);
        }

        @Override
        public KeyTouchArea[] newArray(int size) {
            return new KeyTouchArea[size];
        }
    };

    public PinPadKeyType getKeyType() {
        try {
            // valueOf needs the exact constant name: "KEY_DELETE" gives KEY_DELETE, while "Delete"
            // or a null name ends in the catch.
            return PinPadKeyType.valueOf(this.keyTypeName);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null; // 无效的 keyTypeName 返回 null
        }
    }

    /**
     * 返回按键类型名称字符串
     */
    public String getKeyTypeName() {
        return keyTypeName;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}
