package com.melvelia.basesdk.device.printer.format;

/**
 * 打印字体大小
 */
public class PrintFontSize{
    /**
     * 特小字体
     */
    public static final int FORMAT_FONT_SIZE_EXTRA_SMALL = 8;
    /**
     * 小字体
     */
    public static final int FORMAT_FONT_SIZE_SMALL = 16;
    /**
     * 正常字体
     */
    public static final int FORMAT_FONT_SIZE_MEDIUM = 24;
    /**
     * 大字体
     */
    public static final int FORMAT_FONT_SIZE_LARGE = 32;
    /**
     * 特大字体
     */
    public static final int FORMAT_FONT_SIZE_EXTRA_LARGE = 40;
}
