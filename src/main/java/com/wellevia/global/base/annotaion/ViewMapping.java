package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to a view by resource name: {@code @ViewMapping(str_ID = "global_head_title", type = "id")}.
 * BaseFragment looks each one up after inflating its layout, before onInitView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {

    /**
     * The resource's entry name, without package or type.
     */
    String str_ID();

    /**
     * The resource type, such as "id", looked up together with the name.
     */
    String type();
}
