/*
 * Pairs a component id and ComponentType with the CustomItemParam that styles it, as one entry of
 * a custom PIN pad layout. It writes and reads its own parcel layout: the id, then the type as its
 * ordinal, then the param. The Parcel constructor must read them in that same order.
 */
package com.melvelia.basesdk.device.pinpad.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 自定义密码键盘上的组件
 */
public class PinPadComponent extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private final String id;
    @FieldNumber(2)
    private final ComponentType type;
    @FieldNumber(3)
    private final CustomItemParam param;

    public PinPadComponent(String id, ComponentType type, CustomItemParam param) {
        this.id = id;
        this.type = type;
        this.param = param;
    }

    protected PinPadComponent(Parcel in) {
        id = in.readString();
        // The type arrives as an int ordinal, so reordering the ComponentType constants changes
        // how existing parcels are read.
        int typeOrdinal = in.readInt();
        type = ComponentType.fromOrdinal(typeOrdinal);
        param = in.readParcelable(CustomItemParam.class.getClassLoader());
    }

    public static final Creator<PinPadComponent> CREATOR = new Creator<PinPadComponent>() {
        @Override
        public PinPadComponent createFromParcel(Parcel in) {
            return new PinPadComponent(in);
        }

        @Override
        public PinPadComponent[] newArray(int size) {
            return new PinPadComponent[size];
        }
    };

    public String getId() {
        return id;
    }
    public ComponentType getType() {
        return type;
    }
    public CustomItemParam getParam() {
        return param;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // type must be non-null here, because ordinal() is called on it.
        dest.writeInt(type.ordinal());
        dest.writeParcelable(param, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 组件类型
     */
    public enum ComponentType {
        TEXTVIEW,           // 文本框
        IMAGEVIEW,          // 图片框
        ECHO,               // 密码回显框
        NUMBER_BUTTON,      // 数字按键
        FUNCTION_BUTTON,    // 功能按键
        OTHER;              // 其他类型

        /**
         * 根据序号转换敲定的枚举类型，如果为非法或未找到的序号,则认为是 OTHER 类型
         */
        public static ComponentType fromOrdinal(int ordinal) {
            // Scans values() in order. With six constants, 2 gives ECHO, while 6 or -1 gives
            // OTHER.
            for (ComponentType type : values()) {
                if (type.ordinal() == ordinal) {
                    return type;
                }
            }
            return OTHER;
        }
    }
}
