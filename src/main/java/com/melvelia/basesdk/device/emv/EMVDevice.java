package com.melvelia.basesdk.device.emv;

import java.util.List;

/**
 * EMV
 */
public abstract class EMVDevice {
    /**
     * Results of the last run are fetched through these getters, because process returns nothing.
     */
    public abstract ScriptResult getScriptResult();

    public abstract TradeResult getTradeResult();

    /**
     * EMV 终端配置
     *
     * @param config 配置参数
     * @return true 成功；false 失败
     */
    public abstract boolean setTermConfig(EMVTermConfig config);

    /**
     * 获取 EMV 终端配置
     *
     * @return 终端配置
     */
    public abstract EMVTermConfig getTermConfig();

    /**
     * 设置 AID 参数
     *
     * @param list 具体参数
     * @return true 成功；false 失败
     */
    public abstract boolean addAID(AID list);

    /**
     * 清除所有 AID 参数
     *
     * @return true 成功；false 失败
     */
    public abstract boolean removeAllAID();

    /**
     * 删除具体 AID 参数
     *
     * @return true 成功；false 失败
     */
    public abstract boolean removeAID(AID list);


    public abstract List<AID> getAID();

    /**
     * 设置 CAPK 参数
     *
     * @param capk 具体参数
     * @return true 成功；false 失败
     */
    public abstract boolean addCAPK(CAPK capk);

    /**
     * 删除所有 CAPK 参数
     *
     * @return true 成功；false 失败
     */
    public abstract boolean removeAllCAPK();

    /**
     * 删除某一 CAPK 参数
     *
     * @return true 成功；false 失败
     */
    public abstract boolean removeCAPK(CAPK capk);

    /**
     * 获取 CAPK 参数
     *
     * @return CAPK 列表
     */
    public abstract List<CAPK> getCAPK();

    /**
     * 添加无黑名单证书信息
     *
     * @param ipkRevoke 参数
     * @return true 成功；false 失败
     */
    public abstract boolean addIPKRevoke(IPKRevoke ipkRevoke);

    /**
     * 删除所有无黑名单证书信息
     *
     * @return true 成功；false 失败
     */
    public abstract boolean removeAllIPKRevoke();

    /**
     * 删除无黑名单证书信息
     *
     * @param ipkRevoke 参数
     * @return true 成功；false 失败
     */
    public abstract boolean removeIPKRevoke(IPKRevoke ipkRevoke);

    /**
     * 添加 payware 非接触读写器限制
     *
     * @param rl payware 非接触读写器限制参数
     * @return true 成功；false 失败
     */
    public abstract boolean addPaywareReaderLimit(PaywaveReaderLimit rl);

    /**
     * 删除所有 payware 非接触读写器限制信息
     *
     * @return true 成功；false 失败
     */
    public abstract boolean removeAllPaywareReaderLimit();

    /**
     * 删除 payware 非接触读写器限制信息
     *
     * @param rl payware 非接触读写器限制信息
     * @return true 成功；false 失败
     */
    public abstract boolean removePaywareReaderLimit(PaywaveReaderLimit rl);

    /**
     * Runs a transaction and reports progress through the listener.
     */
    public abstract void process(EMVTransData transData, final EMVTransListener listener);

    /**
     * Same flow as the overload above, with an extra timeout argument.
     */
    public abstract void process(EMVTransData transData, int timeout, final EMVTransListener listener);

    /**
     * Ends the transaction flow started by process.
     */
    public abstract void processEnd();

    public abstract IccCardInfo getIccCardInfo();

    public abstract boolean setOnlineResponse(OnlineResponse onlineResponse);

    public abstract void processSecondTap(EMVTransData transData, final EMVTransListener listener);

    public abstract void processPaywaveIUP(EMVTransData transData, final EMVTransListener listener);

    public abstract void processSecondGAC(EMVTransData transData, final EMVTransListener listener);

    /**
     * Pairs with processSecondTap.
     */
    public abstract boolean isNeedSecondTap();

    public abstract Balance queryECBalance(int accountType);

    /**
     * Tags are passed as an int so that multi-byte tags fit in one value. setTLV reports success
     * as a boolean.
     */
    public abstract boolean setTLV(int tag, byte[] value);

    public abstract byte[] getTLV(int tag);

    /**
     * Takes several tags and returns all their values in one byte array. Use getTLV for single
     * values.
     */
    public abstract byte[] getTLVList(int[] tags);

    public abstract void expressPayDRLReset();

    public abstract boolean expressPaySetsDRLList(List<ExpressPayDRLParam> param);

    public abstract boolean expressPaySetDefaultDRL(ExpressPayDRLParam param);

    public abstract int purePayGetSecondTapFlowTransResult();

    public abstract EntryPointOutcomeParam entryPointGetOutcome();

    public abstract  EntryPointUserInterfaceReqData entryPointGetUIRequestOnOut();

    public abstract  EntryPointUserInterfaceReqData entryPointGetUIRequestOnRestart();

    /**
     * The AIDs travel as one String, and getCustomAIDs reads back the String stored for the same
     * list id.
     */
    public abstract boolean setCustomAIDs(int list, String aids);

    public abstract String getCustomAIDs(int list);
}
