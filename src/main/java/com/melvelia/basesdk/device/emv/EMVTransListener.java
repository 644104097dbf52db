package com.melvelia.basesdk.device.emv;

import com.melvelia.basesdk.device.msr.MSRTrackData;

import java.util.List;

/**
 * Only the abstract callbacks must be implemented. The other callbacks either do nothing or return
 * 1, the same value as EmvConstants.App_Confirm_OK.
 */
public abstract class EMVTransListener {
	/**
	 * Prompt types 0 to 3. onShowPrompt takes its type as a plain int, so nothing limits it to
	 * these values.
	 */
	public static final int PROMPT_TYPE_ICC_WAIT = 0;
	public static final int PROMPT_TYPE_ICC_OFFLINE_PIN_ERR = 1;
	public static final int PROMPT_TYPE_ICC_OFFLINE_PIN_SUC = 2;
	public static final int PROMPT_TYPE_ICC_INPUT_PIN_AGAIN = 3;

	/**
	 * These match the refType values listed for onEmvProcessRefer: 0 for IC, 1 for issuer.
	 */
	public static final int REFER_TYPE_ICC = 0;
	public static final int REFER_TYPE_ISSUER = 1;

	/**
	 * 刷卡结果通知
	 *
	 * @param msrData 刷卡信息
	 */
	public void onFindMagCard(MSRTrackData msrData) {

	}

	/**
	 * 寻卡通知
	 * @param channelType 寻卡方式
	 */
	public void onFindCPUCard(int channelType) {

	}

	/**
	 * 应用选择服务
	 *
	 * @return 服务结果
	 */
	public abstract int onWaitAppSelect(List<AIDSelect> appList);

	/**
	 * 读取应用数据后的标签检查
	 *
	 * @return 服务结果
	 */
	public int onTagCheckAfterAppDataRead() {
		return 1;
	}

	/**
	 * @return 服务结果
	 */
	public int onDiscoverOperatorSpecExtendLog() {
		return 1;
	}

	/**
	 * GPO之前的处理
	 *
	 * @return 服务结果
	 */
	public int onDiscoverDPasOperatorSpecProcessBeforeGPO() {
		return 1;
	}

	/**
	 * @return 服务结果
	 */
	public int onDiscoverOperatorSpecPostComplete() {
		return 1;
	}

	/**
	 * 设置应用配置标签
	 *
	 * @return 服务结果
	 */
	public int onAppConfigTagSets() {
		return 1;
	}

	/**
	 * 请求应用处理Refer
	 *
	 * @param refType 0-IC,1-Issuer Refer
	 * @return 服务结果
	 */
	public abstract int onEmvProcessRefer(int refType);

	/**
	 * 持卡人验证服务
	 *
	 * @return 服务结果
	 */
	public abstract int onCredentialVerify();

	/**
	 * 中断交易恢复数据
	 *
	 * @return 服务结果
	 */
	public abstract int onTornTransRecoverData(TornTransData recoverData);

	/**
	 * 交易完成通知
	 *
	 * @param result 交易结果
	 */
	public abstract void onTransResult(int result);

	/**
	 * 提示服务
	 *
	 * @param type 提示类型
	 * @return 服务结果
	 */
	public abstract int onShowPrompt(int type);

	/**
	 * 密码输入服务
	 *
	 * @return 服务结果
	 */
	public abstract PINResult onInputPwd(int panBlock, int pinType, byte[] terminalNo);

	/**
	 * 请取卡通知
	 *
	 * @return 服务结果
	 */
	public abstract int onRFCardRemove();

	/**
	 * 读卡错误
	 *
	 * @param errorCode 错误码
	 */
	public void onReadCardError(int errorCode) {
	}

}
