/*
 * Carries one application's EMV terminal parameters: an application identifier, action codes,
 * limits, percentages and feature switches, each with a getter and a setter and no validation.
 * Byte-array fields are stored and returned by reference. The transaction type is kept as a raw
 * int behind TransType conversions. Parcelable calls go to the inherited BaseParcelable helpers,
 * so instances can cross process boundaries through CREATOR.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * AID 终端参数
 */
public class AID extends BaseParcelable implements Parcelable {
    /**
     * 交易类型
     * 参见 TransType
     * <p>
     * 类型：int
     * 字段号：1
     *
     * @see TransType
     */
    @FieldNumber(1)
    private int transType;
    /**
     * 应用程序标识
     * <p>
     * 类型：byte[]
     * 字段号：2
     */
    @FieldNumber(2)
    private byte[] aid;
    /**
     * 是否完全匹配
     * <p>
     * 类型：boolean
     * 字段号：3
     */
    @FieldNumber(3)
    private boolean fullMatch;
    /**
     * 应用版本号
     * <p>
     * 类型：byte[]
     * 字段号：4
     */
    @FieldNumber(4)
    private byte[] appVerNum;
    /**
     * 终端行为码缺省值
     * <p>
     * 类型：byte[]
     * 字段号：5
     */
    @FieldNumber(5)
    private byte[] tacDefault;
    /**
     * 终端行为码联机
     * <p>
     * 类型：byte[]
     * 字段号：6
     */
    @FieldNumber(6)
    private byte[] tacOnline;
    /**
     * 终端行为码拒绝
     * <p>
     * 类型：byte[]
     * 字段号：7
     */
    @FieldNumber(7)
    private byte[] tacDecline;
    /**
     * 底限额
     * <p>
     * 类型：byte[]
     * 字段号：8
     */
    @FieldNumber(8)
    private byte[] floorLimit;
    /**
     * 阀值
     * <p>
     * 类型：byte[]
     * 字段号：9
     */
    @FieldNumber(9)
    private byte[] threshold;
    /**
     * 允许的最大目标百分比
     * <p>
     * 类型：int
     * 字段号：10
     */
    @FieldNumber(10)
    private int maxTargetPercent;
    /**
     * 目标百分比
     * <p>
     * 类型：int
     * 字段号：11
     */
    @FieldNumber(11)
    private int targetPercent;
    /**
     * 终端缺省动态数据认证数据对象列表
     * <p>
     * 类型：byte[]
     * 字段号：12
     */
    @FieldNumber(12)
    private byte[] termDDOL;
    /**
     * 是否随机交易选择
     * <p>
     * 类型：boolean
     * 字段号：13
     */
    @FieldNumber(13)
    private boolean randomTransSelect;
    /**
     * 是否进行速度检查处理
     * <p>
     * 类型：boolean
     * 字段号：14
     */
    @FieldNumber(14)
    private boolean velocityCheck;
    /**
     * 是否支持状态检查
     * <p>
     * 类型：boolean
     * 字段号：15
     */
    @FieldNumber(15)
    private boolean supportStatusCheck;
    /**
     * 是否允许 0 元金额检查
     * <p>
     * 类型：boolean
     * 字段号：16
     */
    @FieldNumber(16)
    private boolean allowZeroAmountCheck;
    /**
     * CVM (Cardholder Verification Method) required Limit
     * 持卡人验证方法(CVM) 要求限额
     * <p>
     * 类型：byte[]
     * 字段号：17
     */
    @FieldNumber(17)
    private byte[] cvmRequiredLimit;
    /**
     * Contactless transaction limit
     * 非接触式交易上限
     * <p>
     * 类型：byte[]
     * 字段号：18
     */
    @FieldNumber(18)
    private byte[] contactlessTransactionLimit;
    /**
     * 非接触式脱机底限额
     * <p>
     * 类型：byte[]
     * 字段号：19
     */
    @FieldNumber(19)
    private byte[] contactlessFloorLimit;
    /**
     * 风险管理数据
     * <p>
     * 类型：byte[]
     * 字段号：20
     */
    @FieldNumber(20)
    private byte[] riskManData;
    /**
     * 是否允许零额脱机交易
     * <p>
     * 类型：boolean
     * 字段号：21
     */
    @FieldNumber(21)
    private boolean allowZeroAmountOfflineTrans;


    /**
     * transType holds the int produced by TransType.getType, and each call maps it back through
     * TransType.valueOf. On an AID made by the no-argument constructor the field is 0, so what
     * this returns before setTransType runs depends on how valueOf treats 0.
     */
    public TransType getTransType() {
        return TransType.valueOf(transType);
    }

    /**
     * Only the int from getType is kept, not the enum itself. A null argument throws
     * NullPointerException on the getType call before any field changes.
     */
    public void setTransType(TransType transType) {
        this.transType = transType.getType();
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this AID and whatever
     * is parcelled afterwards.
     */
    public byte[] getAid() {
        return aid;
    }

    /**
     * No copy, length check or null check is made here, and the same holds for every byte-array
     * setter below.
     */
    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public boolean isFullMatch() {
        return fullMatch;
    }

    public void setFullMatch(boolean fullMatch) {
        this.fullMatch = fullMatch;
    }

    public byte[] getAppVerNum() {
        return appVerNum;
    }

    public void setAppVerNum(byte[] appVerNum) {
        this.appVerNum = appVerNum;
    }

    public byte[] getTacDefault() {
        return tacDefault;
    }

    /**
     * The three terminal action code arrays (default, online and decline) are independent fields;
     * setting one leaves the others unchanged, including when they are null.
     */
    public void setTacDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    public byte[] getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }

    public byte[] getTacDecline() {
        return tacDecline;
    }

    public void setTacDecline(byte[] tacDecline) {
        this.tacDecline = tacDecline;
    }

    public byte[] getFloorLimit() {
        return floorLimit;
    }

    /**
     * floorLimit and threshold are byte arrays rather than numbers, so their encoding is whatever
     * the caller supplies; this class never interprets them.
     */
    public void setFloorLimit(byte[] floorLimit) {
        this.floorLimit = floorLimit;
    }

    public byte[] getThreshold() {
        return threshold;
    }

    public void setThreshold(byte[] threshold) {
        this.threshold = threshold;
    }

    public int getMaxTargetPercent() {
        return maxTargetPercent;
    }

    /**
     * Any int is accepted here, and no check ties maxTargetPercent to targetPercent or to a range
     * of 0 to 100.
     */
    public void setMaxTargetPercent(int maxTargetPercent) {
        this.maxTargetPercent = maxTargetPercent;
    }

    public int getTargetPercent() {
        return targetPercent;
    }

    public void setTargetPercent(int targetPercent) {
        this.targetPercent = targetPercent;
    }

    public byte[] getTermDDOL() {
        return termDDOL;
    }

    /**
     * termDDOL is raw bytes passed through unchanged; toString shows it in hex like the other
     * arrays.
     */
    public void setTermDDOL(byte[] termDDOL) {
        this.termDDOL = termDDOL;
    }

    public boolean isRandomTransSelect() {
        return randomTransSelect;
    }

    public void setRandomTransSelect(boolean randomTransSelect) {
        this.randomTransSelect = randomTransSelect;
    }

    public boolean isVelocityCheck() {
        return velocityCheck;
    }

    public void setVelocityCheck(boolean velocityCheck) {
        this.velocityCheck = velocityCheck;
    }

    public boolean isSupportStatusCheck() {
        return supportStatusCheck;
    }

    public void setSupportStatusCheck(boolean supportStatusCheck) {
        this.supportStatusCheck = supportStatusCheck;
    }

    public boolean isAllowZeroAmountCheck() {
        return allowZeroAmountCheck;
    }

    public void setAllowZeroAmountCheck(boolean allowZeroAmountCheck) {
        this.allowZeroAmountCheck = allowZeroAmountCheck;
    }

    public byte[] getCvmRequiredLimit() {
        return cvmRequiredLimit;
    }

    /**
     * cvmRequiredLimit, contactlessTransactionLimit and contactlessFloorLimit are three separate
     * arrays; none is derived from floorLimit or from one another.
     */
    public void setCvmRequiredLimit(byte[] cvmRequiredLimit) {
        this.cvmRequiredLimit = cvmRequiredLimit;
    }

    public byte[] getContactlessTransactionLimit() {
        return contactlessTransactionLimit;
    }

    public void setContactlessTransactionLimit(byte[] contactlessTransactionLimit) {
        this.contactlessTransactionLimit = contactlessTransactionLimit;
    }

    public byte[] getContactlessFloorLimit() {
        return contactlessFloorLimit;
    }

    public void setContactlessFloorLimit(byte[] contactlessFloorLimit) {
        this.contactlessFloorLimit = contactlessFloorLimit;
    }

    public byte[] getRiskManData() {
        return riskManData;
    }

    public void setRiskManData(byte[] riskManData) {
        this.riskManData = riskManData;
    }

    public boolean isAllowZeroAmountOfflineTrans() {
        return allowZeroAmountOfflineTrans;
    }

    /**
     * Defaults to false on a new AID, like every boolean field here.
     */
    public void setAllowZeroAmountOfflineTrans(boolean allowZeroAmountOfflineTrans) {
        this.allowZeroAmountOfflineTrans = allowZeroAmountOfflineTrans;
    }

    /**
     * Returning 0 tells Android the parcel holds no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole write goes to the inherited helper and no field is written by hand, so the
     * readFromParcelable call in the protected Parcel constructor must read back exactly what this
     * writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    /**
     * Leaves arrays null, ints 0 and booleans false until setters run. This constructor must be
     * declared explicitly, because declaring the Parcel constructor removes the implicit default
     * one.
     */
    public AID() {
    }

    /**
     * In this class only CREATOR below reaches this constructor; it starts from the same defaults
     * and lets readFromParcelable fill the fields.
     */
    protected AID(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * Android requires a public static CREATOR on Parcelable types to rebuild them from a Parcel;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<AID> CREATOR = new Creator<AID>() {
        @Override
        public AID createFromParcel(Parcel source) {
            return new AID(source);
        }

        @Override
        public AID[] newArray(int size) {
            return new AID[size];
        }
    };

    /**
     * transType is printed as its raw int, not as a TransType, while each byte array is shown in
     * hex through ByteUtils.
     */
    @Override
    public String toString() {
        return "AID{" +
                "transType=" + transType +
                ", aid=" + ByteUtils.byteArray2HexString(aid) +
                ", fullMatch=" + fullMatch +
                ", appVerNum=" + ByteUtils.byteArray2HexString(appVerNum) +
                ", tacDefault=" + ByteUtils.byteArray2HexString(tacDefault) +
                ", tacOnline=" + ByteUtils.byteArray2HexString(tacOnline) +
                ", tacDecline=" + ByteUtils.byteArray2HexString(tacDecline) +
                ", floorLimit=" + ByteUtils.byteArray2HexString(floorLimit) +
                ", threshold=" + ByteUtils.byteArray2HexString(threshold) +
                ", maxTargetPercent=" + maxTargetPercent +
                ", targetPercent=" + targetPercent +
                ", termDDOL=" + ByteUtils.byteArray2HexString(termDDOL) +
                ", randomTransSelect=" + randomTransSelect +
                ", velocityCheck=" + velocityCheck +
                ", supportStatusCheck=" + supportStatusCheck +
                ", allowZeroAmountCheck=" + allowZeroAmountCheck +
                ", cvmRequiredLimit=" + ByteUtils.byteArray2HexString(cvmRequiredLimit) +
                ", contactlessTransactionLimit=" + ByteUtils.byteArray2HexString(contactlessTransactionLimit) +
                ", contactlessFloorLimit=" + ByteUtils.byteArray2HexString(contactlessFloorLimit) +
                ", riskManData=" + ByteUtils.byteArray2HexString(riskManData) +
                ", allowZeroAmountOfflineTrans=" + allowZeroAmountOfflineTrans +
                '}';
    }
}
