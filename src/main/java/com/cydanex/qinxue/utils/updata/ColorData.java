/*
 * Holds the red theme colour as an Android colour int parsed from hex.
 */
package com.cydanex.qinxue.utils.updata;

import android.graphics.Color;

public class ColorData
{
    public static int RED_THEME = Color.parseColor("#eb2127");
}
