/*
 * Bundles a whole custom PIN pad layout: a body area, a list of components, and two maps from key
 * names to the style of each number key and function key. Keys are held as String names of
 * PinPadKeyType constants. fromEnumKeys turns enum-keyed maps into that form, and the enum-map
 * getters turn them back. This class writes and reads its own parcel layout by hand rather than
 * using the inherited helpers, so writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.melvelia.basesdk.device.pinpad.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomPinPadStyle extends BaseParcelable implements Parcelable {

    /**
     * The fields are final, so the Parcel constructor assigns them directly. The public
     * constructor keeps the caller's list and maps by reference.
     */
    @FieldNumber(1)
    private final CustomItemParam bodyArea;
    @FieldNumber(2)
    private final List<PinPadComponent> componentList;
    // 数字键映射字符类型
    @FieldNumber(3)
    private final Map<String, CustomItemParam> keyNumberButtonMap;
    // 功能键映射字符类型
    @FieldNumber(4)
    private final Map<String, CustomItemParam> keyFunctionButtonMap;

    public CustomPinPadStyle(CustomItemParam bodyArea,
                             List<PinPadComponent> componentList,
                             Map<String, CustomItemParam> keyNumberButtonMap,
                             Map<String, CustomItemParam> keyFunctionButtonMap) {
        this.bodyArea = bodyArea;
        this.componentList = componentList;
        this.keyNumberButtonMap = keyNumberButtonMap;
        this.keyFunctionButtonMap = keyFunctionButtonMap;
    }

    /**
     * Builds fresh HashMaps keyed by each constant's name(), so KEY_5 becomes "KEY_5". Both input
     * maps must be non-null, and a null enum key would throw NullPointerException from name().
     */
    public static CustomPinPadStyle fromEnumKeys(CustomItemParam bodyArea,
                                                 List<PinPadComponent> componentList,
                                                 Map<PinPadKeyType, CustomItemParam> keyNumberButtonMap,
                                                 Map<PinPadKeyType, CustomItemParam> keyFunctionButtonMap) {
            Map<String, CustomItemParam> numberMap = new HashMap<>();
            for (Map.Entry<PinPadKeyType, CustomItemParam> entry : keyNumberButtonMap.entrySet()) {
                numberMap.put(entry.getKey().name(), entry.getValue());
            }
            Map<String, CustomItemParam> functionMap = new HashMap<>();
            for (Map.Entry<PinPadKeyType, CustomItemParam> entry : keyFunctionButtonMap.entrySet()) {
                functionMap.put(entry.getKey().name(), entry.getValue());
            }
            return new CustomPinPadStyle(bodyArea, componentList, numberMap, functionMap);
        }

        /**
         * Reads back exactly what writeToParcel wrote, in this order: bodyArea, the component
         * list, then for each map an int count followed by that many key and value pairs. A change
         * on either side must be mirrored on the other.
         */
        protected CustomPinPadStyle(Parcel in) {
            // 读取 bodyArea
            bodyArea = in.readParcelable(CustomItemParam.class.getClassLoader());
            // 读取 componentList
            componentList = new ArrayList<>();
            // readTypedList uses PinPadComponent.CREATOR to match writeTypedList on the write
            // side. It fills the fresh ArrayList, so the result is mutable.
            in.readTypedList(componentList, PinPadComponent.CREATOR);
            // 读取数字键 Map
            int keyNumberSize = in.readInt();
            keyNumberButtonMap = new HashMap<>();
            // A count of 0 leaves the map empty. If the same key appeared twice in the parcel, put
            // would keep the later value.
            for (int i = 0; i < keyNumberSize; i++) {
                String key = in.readString();
                // The class loader lets readParcelable resolve CustomItemParam from the class name
                // that writeParcelable recorded.
                CustomItemParam value = in.readParcelable(CustomItemParam.class.getClassLoader());
                keyNumberButtonMap.put(key, value);
            }
            // 读取功能键 Map
            int keyFuncSize = in.readInt();
            keyFunctionButtonMap = new HashMap<>();
            for (int i = 0; i < keyFuncSize; i++) {
                String key = in.readString();
                CustomItemParam value = in.readParcelable(CustomItemParam.class.getClassLoader());
                keyFunctionButtonMap.put(key, value);
            }
        }

        /**
         * Both maps must be non-null because size() is called on them. HashMap iteration order
         * does not matter here, since each key is written next to its own value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // 写入 bodyArea
            dest.writeParcelable(bodyArea, flags);
            // 写入 componentList
            dest.writeTypedList(componentList);
            // 写入数字键 Map（size + key-value）
            dest.writeInt(keyNumberButtonMap.size());
            for (Map.Entry<String, CustomItemParam> entry : keyNumberButtonMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
            // 写入功能键 Map（size + key-value）
            dest.writeInt(keyFunctionButtonMap.size());
            for (Map.Entry<String, CustomItemParam> entry : keyFunctionButtonMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CustomPinPadStyle> CREATOR = new Creator<CustomPinPadStyle>() {
            @Override
            public CustomPinPadStyle createFromParcel(Parcel in) {
                return new CustomPinPadStyle(in);
            }

            @Override
            public CustomPinPadStyle[] newArray(int size) {
                return new CustomPinPadStyle[size];
            }
        };


        public CustomItemParam getBodyArea() {
            return bodyArea;
        }

        public List<PinPadComponent> getComponentList() {
            return componentList;
        }


        /**
         * Returns the stored map itself, not a copy, so changes made through it alter what is
         * parceled next.
         */
        public Map<String, CustomItemParam> getKeyNumberButtonStringMap() {
            return keyNumberButtonMap;
        }

        public Map<String, CustomItemParam> getKeyFunctionButtonStringMap() {
            return keyFunctionButtonMap;
        }

        /**
         * Builds a new map on each call and keeps only entries whose key is an exact PinPadKeyType
         * name. "KEY_CONFIRM" maps to KEY_CONFIRM, while "ENTER" or "key_0" makes valueOf throw
         * IllegalArgumentException and that entry is dropped. Only that exception is caught.
         */
        public Map<PinPadKeyType, CustomItemParam> getKeyNumberButtonEnumMap() {
            Map<PinPadKeyType, CustomItemParam> enumMap = new HashMap<>();
            for (Map.Entry<String, CustomItemParam> entry : keyNumberButtonMap.entrySet()) {
                try {
                    PinPadKeyType enumKey = PinPadKeyType.valueOf(entry.getKey());
                    enumMap.put(enumKey, entry.getValue());
                } catch (IllegalArgumentException ignored) {
                    // 跳过无效的 key
                }
            }
            return enumMap;
        }

        /**
         * Applies the same conversion as getKeyNumberButtonEnumMap to the function key map, and
         * skips the same kinds of invalid names.
         */
        public Map<PinPadKeyType, CustomItemParam> getKeyFunctionButtonEnumMap() {
            Map<PinPadKeyType, CustomItemParam> enumMap = new HashMap<>();
            for (Map.Entry<String, CustomItemParam> entry : keyFunctionButtonMap.entrySet()) {
                try {
                    PinPadKeyType enumKey = PinPadKeyType.valueOf(entry.getKey());
                    enumMap.put(enumKey, entry.getValue());
                } catch (IllegalArgumentException ignored) {
                }
            }
            return enumMap;
        }
    }
