/*
 * Integer codes for printer state (STATUS_*) and for the outcome of a print task (TASK_STATUS_*).
 * The two groups reuse numbers: 0x01 means busy as a status but cancel as a task result, and 0xff
 * is both STATUS_GENERAL_ERROR and TASK_STATUS_ERR.
 */
package com.melvelia.basesdk.device.printer;

/**
 * Holds constants only. TASK_STATUS_FAIL is the one negative code (-1), so range checks on task
 * results must allow values below zero.
 */
public class PrinterConstants {
    //打印机状态
    /**
     * 打印机状态-空闲
     */
    public static final int STATUS_IDLE = 0x00;
    /**
     * 打印机状态-忙
     */
    public static final int STATUS_BUSY = 0x01;
    /**
     * 打印机状态-缺纸
     */
    public static final int STATUS_OUT_OF_PAPER = 0x02;
    /**
     * 打印机状态-过热
     */
    public static final int STATUS_OVER_HEAT = 0x03;
    /**
     * 打印机状态-低压
     */
    public static final int STATUS_LOW_POWER = 0x04;
    /**
     * 打印机状态-未知
     */
    public static final int STATUS_UNKNOWN = 0x05;
    /**
     * 打印机状态-内部错误
     */
    public static final int STATUS_GENERAL_ERROR = 0xff;
    
    //打印机任务状态

    /**
     * 一般错误
     */
    public static final int TASK_STATUS_ERR = 0xff;
    /**
     * 打印机任务状态-失败
     */
    public static final int TASK_STATUS_FAIL = -0x01;
    /**
     * 打印机任务状态-成功
     */
    public static final int TASK_STATUS_SUCCESS = 0x00;
    /**
     * 打印机任务状态-取消
     */
    public static final int TASK_STATUS_CANCEL = 0x01;
    /**
     * 打印机任务状态-缺纸
     */
    public static final int TASK_STATUS_OUT_OF_PAPER = 0x02;
    /**
     * 打印机任务状态-过热
     */
    public static final int TASK_STATUS_OVER_HEAT = 0x03;
    /**
     * 打印机任务状态-低压
     */
    public static final int TASK_STATUS_LOW_POWER = 0x04;

}
