/*
 * Static unit helpers: metres to kilometres at two decimals, and dp to whole pixels for the screen
 * density of the given Context.
 */
package com.fennovel.app.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalcUtils {

    /**
     * 米转为公里, 保留两位小数
     */
    public static double metre2KiloMe(double metre) {
        // E.g. 1234 m divides to 1.234 and is cut to 1.23.
        return new BigDecimal(metre).divide(new BigDecimal(1000)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5, cast to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
