package com.talratra.guang.pack.view.banner_render;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a banner's image fills its container (ViewGroupWrapper): FILL crops it to fill, FIT shows
 * all of it.
 */
@IntDef({ImageStyle.FILL, ImageStyle.FIT})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageStyle {
    // Source retention means the check happens only at compile time; at run time these are plain
    // ints.
    int FILL = 1;
    int FIT = 2;
}
