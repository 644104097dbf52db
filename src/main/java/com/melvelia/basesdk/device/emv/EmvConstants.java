/*
 * Defines the integer result codes of the EMV flow and three application confirm codes. Failure
 * codes are built as -200 minus an offset, and success or status codes as 200 plus an offset, so
 * the sign alone separates failures from the rest. The constants are grouped by topic, not by
 * value. Error offsets 1 through 36 and success offsets 1 through 17 are each used exactly once,
 * so no two result codes share a value.
 */
package com.melvelia.basesdk.device.emv;

/**
 * Holds only static constants, so code switches on these values directly. Keeping every value
 * distinct is what lets such a switch compile.
 */
public class EmvConstants {
	/**
	 * Base for failures. Offset 1 gives -201 (PSENotFoundErr), and offset 36 gives -236
	 * (SeePhoneErr), the lowest in use, so the next free failure code is -237.
	 */
	private static final int EMV_Result_ERR_BASE = -200;
	/**
	 * Base for success and status results. For example, TransOnlineApprove is 200 + 10 = 210. The
	 * highest in use is 217, leaving 218 as the next free value.
	 */
	private static final int EMV_Result_OK_BASE = 200;

	/*应用/卡片**********************************************************************************************/
	//PSE未找到
	public static final int EMV_Result_PSENotFoundErr = EMV_Result_ERR_BASE-1;
	//没有应用选择
	public static final int EMV_Result_NoAppSelErr = EMV_Result_ERR_BASE-7;
	//不接受初始化应用
	public static final int EMV_Result_InitAppNotAcceptErr = EMV_Result_ERR_BASE-15;
	//应用选择需重试
	public static final int EMV_Result_AppSelectTryAgainErr = EMV_Result_ERR_BASE-16;
	//卡片被锁定
	public static final int EMV_Result_CardBlockErr = EMV_Result_ERR_BASE-11;
	//应用被锁定
	public static final int EMV_Result_AppBlockErr = EMV_Result_ERR_BASE-14;
	//应用未生效
	public static final int EMV_Result_AppEffectErr = EMV_Result_ERR_BASE-24;
	//应用已过期
	public static final int EMV_Result_AppExpiredErr = EMV_Result_ERR_BASE-25;
	//等待应用数据超时
	public static final int EMV_Result_AppTimeOutErr = EMV_Result_ERR_BASE-12;
	//固定应用不存在
	public static final int EMV_Result_FixedAidAbsentErr = EMV_Result_ERR_BASE-28;

	/*卡片数据**********************************************************************************************/
	//卡片数据格式错误
	public static final int EMV_Result_IccDataFormatErr = EMV_Result_ERR_BASE-4;
	//卡片命令错误
	public static final int EMV_Result_IccCommandErr = EMV_Result_ERR_BASE-5;
	//卡片数据冗余
	public static final int EMV_Result_IccDataRedundErr = EMV_Result_ERR_BASE-8;
	//CDA格式错误
	public static final int EMV_Result_CDAFormatErr = EMV_Result_ERR_BASE-18;
	//未找到CAPK
	public static final int EMV_Result_ICCNoCapk = EMV_Result_OK_BASE + 15;
	//快速验证
	public static final int EMV_Result_IccEasyFlow = EMV_Result_OK_BASE + 12;

	/*交易**************************************************************************************************/
	//交易终止
	public static final int EMV_Result_TransTerminateErr = EMV_Result_ERR_BASE-21;
	//交易不被接受
	public static final int EMV_Result_TransNotAcceptErr = EMV_Result_ERR_BASE-22;
	//使用PBOC交易
	public static final int EMV_Result_UsePbocErr = EMV_Result_ERR_BASE-23;
	//被交易脱机拒绝
	public static final int EMV_Result_TransOfflineDeclineErr = EMV_Result_ERR_BASE-20;
	//被交易联机拒绝
	public static final int EMV_Result_TransOnlineDeclineErr = EMV_Result_ERR_BASE-19;
	//交易联机批准
	public static final int EMV_Result_TransOnlineApprove = EMV_Result_OK_BASE + 10;
	//交易脱机批准
	public static final int EMV_Result_TransOfflineApprove = EMV_Result_OK_BASE + 11;
	//交易不被接受
	public static final int EMV_Result_NotAcceptErr = EMV_Result_ERR_BASE-9;
	//用户中断交易
	public static final int EMV_Result_CancelTransErr = EMV_Result_ERR_BASE-10;
	//由用户选择
	public static final int EMV_Result_UserSelect = EMV_Result_OK_BASE + 4;
	//显示随机数
	public static final int EMV_Result_ShowRandNum = EMV_Result_OK_BASE + 5;
	//需要Refer
	public static final int EMV_Result_NeedRefer = EMV_Result_OK_BASE + 6;
	/**
	 * Has no descriptive comment. It takes 217, the top success offset currently used.
	 */
	public static final int EMV_Result_PAYWAVEIUPTRYAGAIN = EMV_Result_OK_BASE + 17;

	/*ARPC***************************************************************************************************/
	//交易成功但ARPC错误
	public static final int EMV_Result_TransOK_ARPCErr = EMV_Result_OK_BASE + 14;

	/*脱机认证***********************************************************************************************/
	//一次脱机认证已脱机拒绝
	public static final int EMV_Result_OfflineDecline = EMV_Result_ERR_BASE-2;
	//一次脱机认证已脱机接受
	public static final int EMV_Result_OfflineApprove = EMV_Result_OK_BASE + 1;
	//不支持脱机交易
	public static final int EMV_Result_OfflineNotSupport = EMV_Result_OK_BASE + 16;

	/*联机交易***********************************************************************************************/
	//联机拒绝
	public static final int EMV_Result_OnlineDecline = EMV_Result_ERR_BASE-3;
	//联机批准
	public static final int EMV_Result_OnlineApprove = EMV_Result_OK_BASE + 2;
	//联机授权
	public static final int EMV_Result_OnlineWait = EMV_Result_OK_BASE + 3;
	//卡片返回错误
	public static final int EMV_Result_IccReturnErr = EMV_Result_ERR_BASE-6;
	//需要冲正
	public static final int EMV_Result_NeedReversal = EMV_Result_OK_BASE + 7;
	//需要磁条卡
	public static final int EMV_Result_NeedMagCardErr = EMV_Result_ERR_BASE-13;

	/*日志筛选***********************************************************************************************/
	//没有日志输出通知
	public static final int EMV_Result_NoLogErr = EMV_Result_ERR_BASE-17;
	//有日志输出通知
	public static final int EMV_Result_DispLog = EMV_Result_OK_BASE + 8;
	//读取日志结束
	public static final int EMV_Result_ReadLogEnd = EMV_Result_OK_BASE + 9;

	/*脚本**************************************************************************************************/
	//脚本执行超时
	public static final int EMV_Result_Script72TimeOut = EMV_Result_ERR_BASE-35;
	//请查看手机
	public static final int EMV_Result_SeePhoneErr = EMV_Result_ERR_BASE-36;

	/*电子现金************************************************************************************************/
	//该卡不支持电子现金
	public static final int EMV_Result_ECNotSupportErr = EMV_Result_ERR_BASE-26;
	//电子现金圈存错误
	public static final int EMV_Result_ECLoadErr = EMV_Result_ERR_BASE-27;
	//读电子现金余额
	public static final int EMV_Result_ReadECBalance = EMV_Result_OK_BASE + 13;
	//电子现金余额不足
	public static final int EMV_Result_EcLackBalanceErr = EMV_Result_ERR_BASE-30;

	/*qPBOC************************************************************************************************/
	//读取最后一条日志错误
	public static final int EMV_Result_QpbocReadLastLogErr = EMV_Result_ERR_BASE-29;
	//DDA认证失败
	public static final int EMV_Result_QpbocDDAAuthFail = EMV_Result_ERR_BASE-31;
	//未读取到卡片
	public static final int EMV_Result_QpbocNoCard = EMV_Result_ERR_BASE-32;
	//存在多卡冲突
	public static final int EMV_Result_QpbocMoreCards = EMV_Result_ERR_BASE-33;
	//qPBOC未认证
	public static final int EMV_Result_QpbocAuthNoPerformed = EMV_Result_ERR_BASE-34;

	/**
	 * The confirm codes sit far outside both ±200 ranges, so they cannot collide with a result
	 * code. The value 1 also equals what the listener's default hooks, such as
	 * onTagCheckAfterAppDataRead, return.
	 */
	public static final int App_Confirm_OK = 1;				//应用确认成功
	public static final int App_Confirm_Cancel = -1;			//应用确认取消
	/**
	 * Kept distinct from the cancel code (-1), so callers can tell a cancelled confirmation from a
	 * failed one by value alone.
	 */
	public static final int App_Confirm_Failure = -2;			//应用确认失败

}
