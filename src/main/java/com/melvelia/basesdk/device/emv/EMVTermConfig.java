/*
 * Holds an EMV terminal configuration as a flat Parcelable bean made of strings, single bytes,
 * byte arrays, booleans and one enum stored as an int. Callers fill it through setters, and it
 * then travels as a Parcel. Both writeToParcel and the Parcel constructor hand the marshalling to
 * BaseParcelable, through writeFromParcel and readFromParcelable. Every field carries a distinct
 * FieldNumber from 1 to 35 in declaration order. toString renders byte arrays as hex and single
 * bytes as unsigned numbers, so a logged byte always reads 0 to 255.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * Has no validation. Every setter except setTerminalType(TerminalType) stores its argument exactly
 * as given, including null references and arrays of any length.
 */
public class EMVTermConfig extends BaseParcelable implements Parcelable {

	/**
	 * FieldNumber values here run 1 through 35 with no gaps or repeats, so the next free number is
	 * 36.
	 */
	@FieldNumber(1)
	private String IFDSerialNo;

	@FieldNumber(2)
	private String terminalNo;

	/**
	 * Byte-array fields keep whatever reference a setter received, and their length is never
	 * checked.
	 */
	@FieldNumber(3)
	private byte[] merchantCateCode;

	@FieldNumber(4)
	private String merchantNo;

	@FieldNumber(5)
	private String merchantName;

	@FieldNumber(6)
	private byte[] countryCode;

	@FieldNumber(7)
	private byte[] transCurrencyCode;

	/**
	 * Single-byte fields are signed Java bytes, so a stored 0x80 reads back from the getter as
	 * -128.
	 */
	@FieldNumber(8)
	private byte transCurrencyExp;

	@FieldNumber(9)
	private byte[] terminalTransPredicable;

	@FieldNumber(10)
	private byte[] terminalCapabilities;

	@FieldNumber(11)
	private byte[] terminalAddCapabilities;

	@FieldNumber(12)
	private byte[] transReferCurrencyCode;

	@FieldNumber(13)
	private byte transReferCurrencyExp;

	/**
	 * A freshly constructed object has every boolean flag false until its setter is called.
	 */
	@FieldNumber(14)
	private boolean forceOnline;

	/**
	 * Kept as the raw int code rather than the enum. The TerminalType setter converts with
	 * getType, and the getter converts back through TerminalType.valueOf.
	 */
	@FieldNumber(15)
	private int terminalType;

	@FieldNumber(16)
	private boolean supportQPBOC;

	@FieldNumber(17)
	private boolean supportPAYWAVE;

	@FieldNumber(18)
	private boolean supportPAYPASS;

	@FieldNumber(19)
	private byte[] payPassMerchantCustomData;

	@FieldNumber(20)
	private byte payPassCardDataInputCapability;

	@FieldNumber(21)
	private byte payPassSecurityCapability;

	@FieldNumber(22)
	private byte CVMCap_CVMReq;

	@FieldNumber(23)
	private byte CVMCap_NoCVMReq;

	@FieldNumber(24)
	private byte magCVMCap_CVMReq;

	@FieldNumber(25)
	private byte magCVMCap_NoCVMReq;

	@FieldNumber(26)
	private byte payPassKernelCfg;

	@FieldNumber(27)
	private boolean supportPaywaveDRLCheck;

	@FieldNumber(28)
	private boolean supportDISCOVERDPAS;

	@FieldNumber(29)
	private boolean supportEXPRESSPAY;

	@FieldNumber(30)
	private boolean supportPUREPAY;

	@FieldNumber(31)
	private boolean supportDeferAuthor;

	@FieldNumber(32)
	private byte[] discoverTermTransPredicable;

	@FieldNumber(33)
	private byte[] expressEnhancedCtlRdCap;

	@FieldNumber(34)
	private byte[] pureTermClsCap;

	@FieldNumber(35)
	private boolean supportMIR;

	/**
	 * Leaves every field at its Java default: null strings and arrays, zero bytes, false flags and
	 * terminalType 0.
	 */
	public EMVTermConfig() {

	}

	public String getIFDSerialNo() {
		return IFDSerialNo;
	}

	public void setIFDSerialNo(String IFDSerialNo) {
		this.IFDSerialNo = IFDSerialNo;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into the result changes this
	 * configuration.
	 */
	public byte[] getMerchantCateCode() {
		return merchantCateCode;
	}

	/**
	 * Keeps the caller's array reference, so later edits to that array show up in the getter and
	 * in toString.
	 */
	public void setMerchantCateCode(byte[] merchantCateCode) {
		this.merchantCateCode = merchantCateCode;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public byte[] getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(byte[] countryCode) {
		this.countryCode = countryCode;
	}

	public byte[] getTransCurrencyCode() {
		return transCurrencyCode;
	}

	public void setTransCurrencyCode(byte[] transCurrencyCode) {
		this.transCurrencyCode = transCurrencyCode;
	}

	/**
	 * Signed value: mask with 0xff, as toString does, to get the unsigned 0 to 255 reading.
	 */
	public byte getTransCurrencyExp() {
		return transCurrencyExp;
	}

	public void setTransCurrencyExp(byte transCurrencyExp) {
		this.transCurrencyExp = transCurrencyExp;
	}

	public byte[] getTerminalTransPredicable() {
		return terminalTransPredicable;
	}

	public void setTerminalTransPredicable(byte[] terminalTransPredicable) {
		this.terminalTransPredicable = terminalTransPredicable;
	}

	public byte[] getTerminalCapabilities() {
		return terminalCapabilities;
	}

	public void setTerminalCapabilities(byte[] terminalCapabilities) {
		this.terminalCapabilities = terminalCapabilities;
	}

	public byte[] getTerminalAddCapabilities() {
		return terminalAddCapabilities;
	}

	public void setTerminalAddCapabilities(byte[] terminalAddCapabilities) {
		this.terminalAddCapabilities = terminalAddCapabilities;
	}

	public byte[] getTransReferCurrencyCode() {
		return transReferCurrencyCode;
	}

	public void setTransReferCurrencyCode(byte[] transReferCurrencyCode) {
		this.transReferCurrencyCode = transReferCurrencyCode;
	}

	public byte getTransReferCurrencyExp() {
		return transReferCurrencyExp;
	}

	public void setTransReferCurrencyExp(byte transReferCurrencyExp) {
		this.transReferCurrencyExp = transReferCurrencyExp;
	}

	public boolean isForceOnline() {
		return forceOnline;
	}

	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	/**
	 * Decodes the stored int on every call, so a code written by the int overload is only as
	 * readable as TerminalType.valueOf makes it.
	 */
	public TerminalType getTerminalType() {
		return TerminalType.valueOf(terminalType);
	}

	public void setTerminalType(TerminalType terminalType) {
		// A null argument throws NullPointerException at getType, before the field is touched.
		this.terminalType = terminalType.getType();
	}

	public boolean isSupportQPBOC() {
		return supportQPBOC;
	}

	public void setSupportQPBOC(boolean supportQPBOC) {
		this.supportQPBOC = supportQPBOC;
	}

	public boolean isSupportPAYWAVE() {
		return supportPAYWAVE;
	}

	public void setSupportPAYWAVE(boolean supportPAYWAVE) {
		this.supportPAYWAVE = supportPAYWAVE;
	}

	public boolean isSupportPAYPASS() {
		return supportPAYPASS;
	}

	public void setSupportPAYPASS(boolean supportPAYPASS) {
		this.supportPAYPASS = supportPAYPASS;
	}

	/**
	 * Same sharing rule as the other array getters: the caller receives the live array.
	 */
	public byte[] getPayPassMerchantCustomData() {
		return payPassMerchantCustomData;
	}

	public void setPayPassMerchantCustomData(byte[] payPassMerchantCustomData) {
		this.payPassMerchantCustomData = payPassMerchantCustomData;
	}

	public byte getPayPassCardDataInputCapability() {
		return payPassCardDataInputCapability;
	}

	public void setPayPassCardDataInputCapability(byte payPassCardDataInputCapability) {
		this.payPassCardDataInputCapability = payPassCardDataInputCapability;
	}

	public byte getPayPassSecurityCapability() {
		return payPassSecurityCapability;
	}

	public void setPayPassSecurityCapability(byte payPassSecurityCapability) {
		this.payPassSecurityCapability = payPassSecurityCapability;
	}

	public byte getCVMCap_CVMReq() {
		return CVMCap_CVMReq;
	}

	public void setCVMCap_CVMReq(byte CVMCap_CVMReq) {
		this.CVMCap_CVMReq = CVMCap_CVMReq;
	}

	public byte getCVMCap_NoCVMReq() {
		return CVMCap_NoCVMReq;
	}

	public void setCVMCap_NoCVMReq(byte CVMCap_NoCVMReq) {
		this.CVMCap_NoCVMReq = CVMCap_NoCVMReq;
	}

	public byte getMagCVMCap_CVMReq() {
		return magCVMCap_CVMReq;
	}

	public void setMagCVMCap_CVMReq(byte magCVMCap_CVMReq) {
		this.magCVMCap_CVMReq = magCVMCap_CVMReq;
	}

	public byte getMagCVMCap_NoCVMReq() {
		return magCVMCap_NoCVMReq;
	}

	public void setMagCVMCap_NoCVMReq(byte magCVMCap_NoCVMReq) {
		this.magCVMCap_NoCVMReq = magCVMCap_NoCVMReq;
	}

	public byte getPayPassKernelCfg() {
		return payPassKernelCfg;
	}

	public void setPayPassKernelCfg(byte payPassKernelCfg) {
		this.payPassKernelCfg = payPassKernelCfg;
	}

	public boolean isSupportPaywaveDRLCheck() {
		return supportPaywaveDRLCheck;
	}

	public void setSupportPaywaveDRLCheck(boolean supportPaywaveDRLCheck) {
		this.supportPaywaveDRLCheck = supportPaywaveDRLCheck;
	}

	/**
	 * Raw overload that stores the number directly, bypassing TerminalType, so any int is accepted
	 * here.
	 */
	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	public boolean isSupportDISCOVERDPAS() {
		return supportDISCOVERDPAS;
	}

	public void setSupportDISCOVERDPAS(boolean supportDISCOVERDPAS) {
		this.supportDISCOVERDPAS = supportDISCOVERDPAS;
	}

	public boolean isSupportEXPRESSPAY() {
		return supportEXPRESSPAY;
	}

	public void setSupportEXPRESSPAY(boolean supportEXPRESSPAY) {
		this.supportEXPRESSPAY = supportEXPRESSPAY;
	}

	public boolean isSupportPUREPAY() {
		return supportPUREPAY;
	}

	public void setSupportPUREPAY(boolean supportPUREPAY) {
		this.supportPUREPAY = supportPUREPAY;
	}

	public boolean isSupportDeferAuthor() {
		return supportDeferAuthor;
	}

	public void setSupportDeferAuthor(boolean supportDeferAuthor) {
		this.supportDeferAuthor = supportDeferAuthor;
	}

	public byte[] getDiscoverTermTransPredicable() {
		return discoverTermTransPredicable;
	}

	public void setDiscoverTermTransPredicable(byte[] discoverTermTransPredicable) {
		this.discoverTermTransPredicable = discoverTermTransPredicable;
	}

	public byte[] getExpressEnhancedCtlRdCap() {
		return expressEnhancedCtlRdCap;
	}

	public void setExpressEnhancedCtlRdCap(byte[] expressEnhancedCtlRdCap) {
		this.expressEnhancedCtlRdCap = expressEnhancedCtlRdCap;
	}

	public byte[] getPureTermClsCap() {
		return pureTermClsCap;
	}

	public void setPureTermClsCap(byte[] pureTermClsCap) {
		this.pureTermClsCap = pureTermClsCap;
	}

	public boolean isSupportMIR() {
		return supportMIR;
	}

	public void setSupportMIR(boolean supportMIR) {
		this.supportMIR = supportMIR;
	}

	@Override
	public String toString() {
		// Builds a one-line dump. Strings are quoted, and byte arrays pass through
		// ByteUtils.byteArray2HexString. Single bytes are masked with 0xff, so a byte of -1 prints
		// as 255 rather than -1. terminalType prints as its raw int without an enum lookup.
		return "EMVTermConfig{" +
				"IFDSerialNo='" + IFDSerialNo + '\'' +
				", terminalNo='" + terminalNo + '\'' +
				", merchantCateCode=" + ByteUtils.byteArray2HexString(merchantCateCode) +
				", merchantNo='" + merchantNo + '\'' +
				", merchantName='" + merchantName + '\'' +
				", countryCode=" + ByteUtils.byteArray2HexString(countryCode) +
				", transCurrencyCode=" + ByteUtils.byteArray2HexString(transCurrencyCode) +
				", transCurrencyExp=" + (transCurrencyExp & 0xff) +
				", terminalTransPredicable=" + ByteUtils.byteArray2HexString(terminalTransPredicable) +
				", terminalCapabilities=" + ByteUtils.byteArray2HexString(terminalCapabilities) +
				", terminalAddCapabilities=" + ByteUtils.byteArray2HexString(terminalAddCapabilities) +
				", transReferCurrencyCode=" + ByteUtils.byteArray2HexString(transReferCurrencyCode) +
				", transReferCurrencyExp=" + (transReferCurrencyExp & 0xff) +
				", forceOnline=" + forceOnline +
				", terminalType=" + terminalType +
				", supportQPBOC=" + supportQPBOC +
				", supportPAYWAVE=" + supportPAYWAVE +
				", supportPAYPASS=" + supportPAYPASS +
				", payPassMerchantCustomData=" + ByteUtils.byteArray2HexString(payPassMerchantCustomData) +
				", payPassCardDataInputCapability=" + (payPassCardDataInputCapability & 0xff) +
				", payPassSecurityCapability=" + (payPassSecurityCapability & 0xff) +
				", CVMCap_CVMReq=" + (CVMCap_CVMReq & 0xff) +
				", CVMCap_NoCVMReq=" + (CVMCap_NoCVMReq & 0xff) +
				", magCVMCap_CVMReq=" + (magCVMCap_CVMReq & 0xff) +
				", magCVMCap_NoCVMReq=" + (magCVMCap_NoCVMReq & 0xff) +
				", payPassKernelCfg=" + (payPassKernelCfg & 0xff) +
				", supportPaywaveDRLCheck=" + supportPaywaveDRLCheck +
				", supportDISCOVERDPAS=" + supportDISCOVERDPAS +
				", supportEXPRESSPAY=" + supportEXPRESSPAY +
				", supportPUREPAY=" + supportPUREPAY +
				", supportDeferAuthor=" + supportDeferAuthor +
				", discoverTermTransPredicable=" + ByteUtils.byteArray2HexString(discoverTermTransPredicable) +
				", expressEnhancedCtlRdCap=" + ByteUtils.byteArray2HexString(expressEnhancedCtlRdCap) +
				", pureTermClsCap=" + ByteUtils.byteArray2HexString(pureTermClsCap) +
				", supportMIR=" + supportMIR +
				'}';
	}

	@Override
	public int describeContents() {
		// Zero means no field is a file descriptor, which is the only flag describeContents can
		// report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Delegates entirely to BaseParcelable.writeFromParcel and passes flags through unchanged.
		// It stays paired with readFromParcelable in the Parcel constructor, so reads mirror
		// writes.
		writeFromParcel(dest, flags);
	}

	/**
	 * Called by CREATOR.createFromParcel. It fills a blank instance from the Parcel rather than
	 * from setters.
	 */
	protected EMVTermConfig(Parcel in) {
		readFromParcelable(in);
	}

	/**
	 * Android looks up a public static field named CREATOR on every Parcelable to rebuild
	 * instances when reading from a Parcel, so the field name cannot change.
	 */
	public static final Creator<EMVTermConfig> CREATOR = new Creator<EMVTermConfig>() {
		@Override
		public EMVTermConfig createFromParcel(Parcel source) {
			// Each call reads one object from the current position of source, advancing it.
			return new EMVTermConfig(source);
		}

		@Override
		public EMVTermConfig[] newArray(int size) {
			// Returns an array of the requested length whose slots are all null.
			return new EMVTermConfig[size];
		}
	};
}
