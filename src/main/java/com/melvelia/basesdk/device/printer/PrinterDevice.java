package com.melvelia.basesdk.device.printer;

import android.graphics.Bitmap;

import com.melvelia.basesdk.device.printer.format.BarCodeFormat;
import com.melvelia.basesdk.device.printer.format.BitmapFormat;
import com.melvelia.basesdk.device.printer.format.PrintDensity;
import com.melvelia.basesdk.device.printer.format.QrCodeFormat;
import com.melvelia.basesdk.device.printer.format.TextFormat;

/**
 * Every method is abstract. A final on these parameters is not part of the contract, so
 * implementations need not repeat it.
 */
public abstract class PrinterDevice{


    /**
     * 清除缓存
     */
    public abstract void clear();

    /**
     * Completion is reported only through the listener's onPrintResult, not through a return
     * value.
     */
    public abstract void startPrint(final OnPrintTaskListener listener);
    /**
     * 查询打印机状态
     */
    public abstract int queryStatus() ;
    public abstract void cancel() ;
    /**
     * 打印位图
     *
     * @param format  打印格式
     * @param bitmap  待打印位图
     */
    public abstract void printBitmap(final BitmapFormat format, final Bitmap bitmap) ;

    /**
     * Only one TextFormat is taken, for both the title and the content strings.
     */
    public abstract  void printMultiText(final TextFormat format, final String titleText, final String contentText);
    /**
     * 打印文本
     *
     * @param format 打印格式
     * @param text   待打印文本
     */
    public abstract void printText(final TextFormat format, final String text) ;

    /**
     * 打印二维码
     *
     * @param format 打印二维码格式
     * @param data   待打印二维码数据
     */
    public abstract void printQrCode(final QrCodeFormat format, final String data) ;
    /**
     * 打印条形码
     *
     * @param format 打印条码格式
     * @param data   待打印条码数据
     */
    public abstract void printBarCode(final BarCodeFormat format, final String data) ;

    /**
     * 打印虚线
     *
     * @param format     打印格式
     * @param lineNumber 打印行数
     */
    public abstract void printDottedLines(final TextFormat format, final int lineNumber) ;
    /**
     * Together with sendESCCommand, this is the only operation that returns a success flag. The
     * print calls return nothing.
     */
    public abstract boolean cutPaper() ;

    /**
     * 发送ESC指令
     */
    public abstract boolean sendESCCommand(final byte[] command);
    /**
     * The format classes' no-argument constructors already set left alignment. These methods let
     * each device offer its own starting values instead.
     */
    public abstract BarCodeFormat getDefaultBarCodeFormat() ;
    public abstract QrCodeFormat getDefaultQrCodeFormat() ;
    public abstract TextFormat getDefaultTextFormat() ;
    public abstract BitmapFormat getDefaultBitmapFormat() ;
    /**
     * 设置打印浓度
     *
     * @param density 打印浓度,{@link PrintDensity}
     */
    public abstract void setPrintDensity(final PrintDensity density);

    /**
     * 打印浓度
     */
    public abstract PrintDensity getPrintDensity() ;
}
