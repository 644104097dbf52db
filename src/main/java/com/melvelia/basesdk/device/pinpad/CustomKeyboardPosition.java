/*
 * Collects the touch areas of a custom PIN keyboard as a list of KeyTouchArea, built up with
 * addKeyArea or replaced with setKeyAreas. Unlike its sibling classes it writes its Parcel by hand
 * with writeTypedList and reads it back with createTypedArrayList(KeyTouchArea.CREATOR), so only
 * the list is carried.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.device.pinpad.custom.KeyTouchArea;
import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 自定义键盘显示位置
 * </pre>
 */
public class CustomKeyboardPosition extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private List<KeyTouchArea> keyAreas = new ArrayList<>();


    public CustomKeyboardPosition() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.keyAreas);
    }

    protected CustomKeyboardPosition(Parcel in) {
        this.keyAreas = in.createTypedArrayList(KeyTouchArea.CREATOR);
    }

    public static final Creator<CustomKeyboardPosition> CREATOR = new Creator<CustomKeyboardPosition>() {
        @Override
        public CustomKeyboardPosition createFromParcel(Parcel in) {
            return new CustomKeyboardPosition(in);
        }

        @Override
        public CustomKeyboardPosition[] newArray(int size) {
            return new CustomKeyboardPosition[size];
        }
    };


    public List<KeyTouchArea> getKeyAreas() {
        return keyAreas;
    }

    /**
     * A null list is parcelled as null and comes back null, after which addKeyArea throws
     * NullPointerException. getKeyAreas returns the live list, not a copy.
     */
    public void setKeyAreas(List<KeyTouchArea> keyAreas) {
        this.keyAreas = keyAreas;
    }

    public void addKeyArea(KeyTouchArea keyArea) {
        this.keyAreas.add(keyArea);
    }
}
