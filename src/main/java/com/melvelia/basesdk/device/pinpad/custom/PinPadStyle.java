/*
 * Holds sixteen CustomItemParam entries, one for each customizable part of the PIN pad screen:
 * body, title, head, amount, info text, issuer icon, PIN echo area, key area and the individual
 * keys. The class carries them between processes as a Parcelable. All fields are set once by the
 * sixteen-argument constructor and only read through getters; no method here changes them
 * afterwards. Parceling goes through the inherited BaseParcelable helpers: writeToParcel calls
 * writeFromParcel, and CREATOR rebuilds an instance through the Parcel constructor, which calls
 * readFromParcelable. The fields carry @FieldNumber tags 1 to 16.
 */
package com.melvelia.basesdk.device.pinpad.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * Extends BaseParcelable to inherit readFromParcelable and writeFromParcel, which the Parcel
 * constructor and writeToParcel call. CREATOR and describeContents are declared on this class
 * itself.
 */
public class PinPadStyle extends BaseParcelable implements Parcelable {
    /**
     * 密码键盘 body区域
     */
    @FieldNumber(1)
    private CustomItemParam bodyArea;
    /**
     * 密码键盘 body图案
     */
    @FieldNumber(2)
    private CustomItemParam bodyImageview;
    /**
     * 密码键盘 删除键
     */
    @FieldNumber(3)
    private CustomItemParam backspace;
    /**
     * 密码键盘 标题
     */
    @FieldNumber(4)
    private CustomItemParam title;
    /**
     * 密码键盘 头部（发卡行图标下区域）
     */
    @FieldNumber(5)
    private CustomItemParam head;
    /**
     * 密码键盘 消费金额
     */
    @FieldNumber(6)
    private CustomItemParam money;
    /**
     * 密码键盘 信息注释
     */
    @FieldNumber(7)
    private CustomItemParam info;
    /**
     * 密码键盘 发卡行图标
     */
    @FieldNumber(8)
    private CustomItemParam imageview;
    /**
     * 密码键盘 密码区域
     */
    @FieldNumber(9)
    private CustomItemParam echo;
    /**
     * 密码键盘 预留
     */
    @FieldNumber(10)
    private CustomItemParam view;
    /**
     * 密码键盘 键盘区域
     */
    @FieldNumber(11)
    private CustomItemParam keyArea;
    /**
     * 密码键盘 键盘图片
     */
    @FieldNumber(12)
    private CustomItemParam keyImageview;
    /**
     * 密码键盘 数字按键
     */
    @FieldNumber(13)
    private CustomItemParam keyButton;
    /**
     * 密码键盘 取消按键
     */
    @FieldNumber(14)
    private CustomItemParam keyCancel;
    /**
     * 密码键盘 清除按键
     */
    @FieldNumber(15)
    private CustomItemParam keyDel;
    /**
     * 密码键盘 确认按键
     */
    @FieldNumber(16)
    private CustomItemParam keyOk;

    public PinPadStyle(CustomItemParam bodyArea,
                       CustomItemParam bodyImageview,
                       CustomItemParam backspace,
                       CustomItemParam title,
                       CustomItemParam head,
                       CustomItemParam money,
                       CustomItemParam info,
                       CustomItemParam imageview,
                       CustomItemParam echo,
                       CustomItemParam view,
                       CustomItemParam keyArea,
                       CustomItemParam keyImageview,
                       CustomItemParam keyButton,
                       CustomItemParam keyCancel,
                       CustomItemParam keyDel,
                       CustomItemParam keyOk) {
        this.bodyArea = bodyArea;
        this.bodyImageview = bodyImageview;
        this.backspace = backspace;
        this.title = title;
        this.head = head;
        this.money = money;
        this.info = info;
        this.imageview = imageview;
        this.echo = echo;
        this.view = view;
        this.keyArea = keyArea;
        this.keyImageview = keyImageview;
        this.keyButton = keyButton;
        this.keyCancel = keyCancel;
        this.keyDel = keyDel;
        this.keyOk = keyOk;
    }

    /**
     * Called only by CREATOR. Field contents come entirely from readFromParcelable, so the Parcel
     * must have been written by writeToParcel for this same field layout.
     */
    protected PinPadStyle(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * Factory required by the platform's Parcelable mechanism. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PinPadStyle> CREATOR = new Creator<PinPadStyle>() {
        @Override
        public PinPadStyle createFromParcel(Parcel in) {
            return new PinPadStyle(in);
        }

        @Override
        public PinPadStyle[] newArray(int size) {
            return new PinPadStyle[size];
        }
    };

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialization is left to the inherited writeFromParcel, and flags are passed through
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    /**
     * The getters return the stored references directly, so callers share the same CustomItemParam
     * objects rather than receiving copies.
     */
    public CustomItemParam getBodyArea() {
        return bodyArea;
    }

    public CustomItemParam getBodyImageview() {
        return bodyImageview;
    }

    public CustomItemParam getBackspace() {
        return backspace;
    }

    public CustomItemParam getTitle() {
        return title;
    }

    public CustomItemParam getHead() {
        return head;
    }

    public CustomItemParam getMoney() {
        return money;
    }

    public CustomItemParam getInfo() {
        return info;
    }

    public CustomItemParam getImageview() {
        return imageview;
    }

    public CustomItemParam getEcho() {
        return echo;
    }

    public CustomItemParam getView() {
        return view;
    }

    public CustomItemParam getKeyArea() {
        return keyArea;
    }

    public CustomItemParam getKeyImageview() {
        return keyImageview;
    }

    public CustomItemParam getKeyButton() {
        return keyButton;
    }

    public CustomItemParam getKeyCancel() {
        return keyCancel;
    }

    public CustomItemParam getKeyDel() {
        return keyDel;
    }

    public CustomItemParam getKeyOk() {
        return keyOk;
    }
}
