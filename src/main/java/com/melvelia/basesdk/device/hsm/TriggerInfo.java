/*
 * Snapshot of the trigger registers as returned by HSMDevice.getTriggerInfo: the register value at
 * the moment of triggering, the current value, a cumulative count and the trigger mode. Three
 * boolean helpers derive the state from these ints, treating zero as off. The fields are tagged
 * with @FieldNumber and parcelled by the inherited BaseParcelable helpers.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 0x00：禁止触发；
 * 0x01：仅背板拆除才触发；
 * 0x02：任何带电检测通道上的拆除都触发。
 */
public class TriggerInfo extends BaseParcelable implements Parcelable {

    /**
     * These mode values follow the class Javadoc. The helpers below only compare mTriggerMode with
     * zero, so 0x01 and 0x02 are treated alike.
     */
    public static final byte TRIGGER_LEVEL_DISABLED = (byte) 0x00;

    public static final byte TRIGGER_LEVEL_REMOVE_BY_BACKEND = (byte) 0x01;

    public static final byte TRIGGER_LEVEL_REMOVE_BY_ANY_DATA = (byte) 0x02;


    /**
     * 发生触发时的触发寄存器值
     */
    @FieldNumber(1)
    private int mTriggeringRegisterValue;
    /**
     * 当前触发寄存器值
     */
    @FieldNumber(2)
    private int mCurrentRegisterValue;

    /**
     * 触发寄存器触发次数总计(触发过便会累加)
     */
    @FieldNumber(3)
    private int mTriggerCount;

    /**
     * Only compared against zero; the constructor does not check it against the TRIGGER_LEVEL
     * constants.
     */
    @FieldNumber(4)
    private int mTriggerMode;

    public TriggerInfo(int mTriggeringRegisterValue, int mCurrentRegisterValue, int mTriggerCount, int mTriggerMode) {
        this.mTriggeringRegisterValue = mTriggeringRegisterValue;
        this.mCurrentRegisterValue = mCurrentRegisterValue;
        this.mTriggerCount = mTriggerCount;
        this.mTriggerMode = mTriggerMode;
    }

    public int getTriggeringRegisterValue() {
        return mTriggeringRegisterValue;
    }

    public int getCurrentRegisterValue() {
        return mCurrentRegisterValue;
    }

    public int getTriggerCount() {
        return mTriggerCount;
    }

    public int getTriggerMode() {
        return mTriggerMode;
    }

    /**
     * True only when both registers are non-zero. For example, triggering 0x04 with current 0x04
     * gives true, while current 0 gives false.
     */
    public boolean isTriggering() {
        return mCurrentRegisterValue != 0
                && mTriggeringRegisterValue != 0;
    }

    public boolean isTriggerEnabled() {
        return mTriggerMode != 0;
    }

    /**
     * True when the mode is non-zero, the current register reads 0 and the triggering register
     * still holds a value, for example mode 1, current 0, triggering 0x04. This is exactly a case
     * that isTriggering rejects.
     */
    public boolean needRemoveTrigger() {
        return mTriggerMode != 0
                && mCurrentRegisterValue == 0
                && mTriggeringRegisterValue != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    protected TriggerInfo(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<TriggerInfo> CREATOR = new Creator<TriggerInfo>() {
        @Override
        public TriggerInfo createFromParcel(Parcel source) {
            return new TriggerInfo(source);
        }

        @Override
        public TriggerInfo[] newArray(int size) {
            return new TriggerInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TriggerInfo{" +
                "mTriggeringRegisterValue=" + mTriggeringRegisterValue +
                ", mCurrentRegisterValue=" + mCurrentRegisterValue +
                ", mTriggerCount=" + mTriggerCount +
                ", mTriggerMode=" + mTriggerMode +
                '}';
    }
}
