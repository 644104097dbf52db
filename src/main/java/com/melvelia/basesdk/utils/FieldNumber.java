/*
 * Tags a field with its serialization order; runtime retention lets BaseParcelable read it, and
 * only values above zero count.
 */
package com.melvelia.basesdk.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldNumber {
    int value();
}
