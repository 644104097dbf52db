/*
 * Writes and reads a subclass's fields to and from an Android Parcel by reflection, covering only
 * non-static fields with a FieldNumber above zero. Both directions gather those fields the same
 * way, sort them by number, and choose a Parcel call per field by testing its type in one fixed
 * order, so the write and read sides must keep matching branches. A write emits a four-byte length
 * followed by the field data. A read uses that length both to stop when the data runs out and to
 * move past the whole block afterwards. Failures are logged and swallowed, leaving the parcel
 * positioned after the block either way.
 */
package com.melvelia.basesdk.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 为Parcelable开发的模板类
 * 1.对于注解过的字段按照序号在readFromParcelable和writeFromParcel中读写
 * 2.对于未注解过的字段不操作
 */

public class BaseParcelable {

    /**
     * Uses getDeclaredFields, so only fields declared on the given class itself are returned, not
     * those of its superclasses; a FieldNumber of zero or below excludes the field.
     */
    private Field[] getInstanceFields(Class<?> objClass) {
        List<Field> fieldList = new ArrayList<>();
        Field[] declaredFields = objClass.getDeclaredFields();

        for (Field field : declaredFields) {
            boolean isStaticField = Modifier.isStatic(field.getModifiers());
            FieldNumber fieldNumberAnnotation = field.getAnnotation(FieldNumber.class);
            boolean isAnnotationField = (fieldNumberAnnotation != null)
                    && (fieldNumberAnnotation.value() > 0);

            if (!isStaticField && isAnnotationField) {
                fieldList.add(field);
            }
        }

        return fieldList.toArray(new Field[]{});
    }

    /**
     * isAssignableFrom lets a field match when its declared type is c or a subtype of it; a
     * primitive field only matches its own primitive class.
     */
    private boolean isType(Field f, Class<?> ... cls) {
        if (null == f)
            return false;

        Class<?> target = f.getType();
        for (Class c : cls) {
            if (c.isAssignableFrom(target))
                return true;
        }
        return false;
    }

    private boolean isArrayType(Field f, Class<?>... cls) {
        if (null == f || !f.getType().isArray())
            return false;

        Class<?> c = f.getType().getComponentType();
        for (Class d : cls) {
            if (d.isAssignableFrom(c))
                return true;
        }
        return false;
    }

    /**
     * Enums that implement Parcelable are excluded so they are stored by ordinal instead.
     */
    private boolean isParcelableClass(Field f) {
        if (null == f)
            return false;

        Class<?> t = f.getType();
        return !t.isEnum() && !t.isArray() && Parcelable.class.isAssignableFrom(f.getType());
    }

    private boolean isParcelableClassArray(Field f) {
        if (null == f)
            return false;

        Class<?> t = f.getType();
        return !t.isEnum() && t.isArray() && Parcelable.class.isAssignableFrom(f.getType().getComponentType());
    }

    private boolean isEnum(Field f) {
        return (f != null) && f.getType().isEnum();
    }

    public void readFromParcelable(Parcel source) {
        int length = 0;
        // Data begins after the four-byte length; e.g. a block starting at position 100 has its
        // length at 100 to 103 and its fields from 104.
        int startPosition = source.dataPosition() + 4;
        try {
            length = source.readInt();
            Field[] fields = getInstanceFields(this.getClass());
            Arrays.sort(fields, new FieldComparator());
            for (Field field : fields) {
                // Stops once the bytes consumed reach the stored length, so a parcel from a writer
                // with fewer fields leaves the remaining ones untouched.
                if (source.dataPosition() - startPosition >= length) {
                    return;
                }
                field.setAccessible(true);
                if (isType(field, int.class, Integer.class)) {
                    int value = source.readInt();
                    field.set(this, value);
                } else if (isArrayType(field, int.class, Integer.class)) {
                    int[] value = source.createIntArray();
                    field.set(this, value);
                } else if (isType(field, long.class, Long.class)) {
                    long value = source.readLong();
                    field.set(this, value);
                } else if (isArrayType(field, long.class, Long.class)) {
                    long[] value = source.createLongArray();
                    field.set(this, value);
                } else if (isType(field, String.class)) {
                    String value = source.readString();
                    field.set(this, value);
                } else if (isArrayType(field, String.class)) {
                    String[] value = source.createStringArray();
                    field.set(this, value);
                } else if (isType(field, boolean.class, Boolean.class)) {
                    // Any nonzero byte reads as true; the writer emits 1 or 0.
                    boolean value = source.readByte() == 0 ? false : true;
                    field.set(this, value);
                } else if (isArrayType(field, boolean.class, Boolean.class)) {
                    boolean[] value = source.createBooleanArray();
                    field.set(this, value);
                } else if (isType(field, byte.class, Byte.class)) {
                    byte value = source.readByte();
                    field.set(this, value);
                } else if (isArrayType(field, byte.class, Byte.class)) {
                    byte[] value = source.createByteArray();
                    field.set(this, value);
                } else if (isParcelableClass(field)) {
                    // The nested object's class loader is taken from the class declaring this
                    // field.
                    Parcelable value = source.readParcelable(field.getDeclaringClass().getClassLoader());
                    field.set(this, value);
                } else if (isParcelableClassArray(field)) {
                    // The element class must declare its own static CREATOR; if getDeclaredField
                    // finds none it throws, and the catch ends the read.
                    Field creatorField = field.getType().getComponentType().getDeclaredField("CREATOR");
                    Parcelable.Creator creator = (Parcelable.Creator) creatorField.get(null);
                    field.set(this, source.createTypedArray(creator));
                } else if (isEnum(field)) {
                    int ordinal = source.readInt();
                    Object[] constants = field.getType().getEnumConstants();
                    // -1 stands for null, matching the writer; any other value indexes the enum's
                    // constants in declaration order.
                    field.set(this, ordinal == -1 ? null : constants[ordinal]);
                } else {
                    // Returning here skips the remaining fields; the finally block still moves
                    // past the whole block.
                    Log.e("POS &&&", "read unknown type : " + field.getType());
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions are printed, not rethrown, so the object may be partly filled.
            e.printStackTrace();
        } finally {
            // Whatever was read, the next read starts after this block
            source.setDataPosition(startPosition + length);
        }
    }

    public void writeFromParcel(Parcel dest, int flags) {
        int startPosition = dest.dataPosition();
        try {

            // 占位，写完字段后回填数据长度
            dest.writeInt(0);

            Field[] fields = getInstanceFields(this.getClass());

            // Sorted by FieldNumber so the write order matches the read order regardless of
            // declaration order.
            Arrays.sort(fields, new FieldComparator());
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(this);
                // Unboxing a null Integer, Long, Boolean or Byte throws here. The back-fill below
                // still runs, so the block holds the fields before it, as for an unknown type.
                if (isType(field, int.class, Integer.class)) {
                    dest.writeInt((Integer) value);
                } else if (isArrayType(field, int.class, Integer.class)) {
                    dest.writeIntArray((int[]) value);
                } else if (isType(field, long.class, Long.class)) {
                    dest.writeLong((Long) value);
                } else if (isArrayType(field, long.class, Long.class)) {
                    dest.writeLongArray((long[]) value);
                } else if (isType(field, String.class)) {
                    dest.writeString((String) value);
                } else if (isArrayType(field, String.class)) {
                    dest.writeStringArray((String[]) value);
                } else if (isType(field, boolean.class, Boolean.class)) {
                    dest.writeByte((byte) ((Boolean) value ? 1 : 0));
                } else if (isArrayType(field, boolean.class, Boolean.class)) {
                    dest.writeBooleanArray((boolean[]) value);
                } else if (isType(field, byte.class, Byte.class)) {
                    dest.writeByte((Byte) value);
                } else if (isArrayType(field, byte.class, Byte.class)) {
                    dest.writeByteArray((byte[]) value);
                } else if (isParcelableClass(field)) {
                    dest.writeParcelable((Parcelable) value, flags);
                } else if (isParcelableClassArray(field)) {
                    dest.writeTypedArray((Parcelable[]) value, flags);
                } else if (isEnum(field)) {
                    // A null enum is written as -1 so the reader can restore null.
                    int ordinal = value == null ? -1 : ((Enum) value).ordinal();
                    dest.writeInt(ordinal);
                } else {
                    Log.e("POS &&&", "write unknown type : " + field.getType());
                    // Breaking stops writing, but the length still covers the fields already
                    // written, and a reader stops at the same field.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Worked example: a write started at 100 and ended at 140, so length = 140 - 100 - 4 =
            // 36 bytes of field data, stored at 100 before returning to 140.
            int length = dest.dataPosition() - startPosition - 4;
            dest.setDataPosition(startPosition);
            dest.writeInt(length);
            // Restores the position to the end of the data so later writes follow this block.
            dest.setDataPosition(startPosition + length + 4);
        }
    }

    /**
     * Orders by ascending FieldNumber; equal numbers compare as 0, leaving those fields in the
     * order getDeclaredFields returned, which the reflection API does not fix, so numbers should
     * be unique.
     */
    private static class FieldComparator implements Comparator<Field> {
        @Override
        public int compare(Field a, Field b) {
            FieldNumber fa = a.getAnnotation(FieldNumber.class);
            FieldNumber fb = b.getAnnotation(FieldNumber.class);
            if (fa != null && fb != null) {
                int va = fa.value();
                int vb = fb.value();
                if (va < vb) {
                    return -1;
                } else if (va == vb) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (fa != null) {
                    return -1;
                } else if (fb != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
}
