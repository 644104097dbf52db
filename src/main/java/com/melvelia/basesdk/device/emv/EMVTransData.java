/*
 * Carries the inputs for one EMV transaction: channel, amounts, kernel, type, flow, date, time,
 * trace number and an optional fixed AID. It is marshalled as a Parcelable through BaseParcelable,
 * the same way as the terminal configuration. Kernel, type and flow are held as int codes and
 * converted to and from their enums in the accessors. The channel stays a raw int meant to match
 * the two Channel_Type constants.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class EMVTransData extends BaseParcelable implements Parcelable {

	/**
	 * Intended values for channelType. setChannelType does not check against them, so any int is
	 * stored.
	 */
	public static final int Channel_Type_IC = 0;
	public static final int Channel_Type_RF = 1;

	@FieldNumber(1)
	private int channelType;

	/**
	 * amount and otherAmount are plain longs with no range or sign check in this class.
	 */
	@FieldNumber(2)
	private long amount;

	@FieldNumber(3)
	private long otherAmount;

	/**
	 * kernelID, transType and flow hold enum codes taken from getId, getType and getFlow. Each
	 * getter decodes them again through the matching valueOf.
	 */
	@FieldNumber(4)
	private int kernelID;

	@FieldNumber(5)
	private int transType;

	@FieldNumber(6)
	private int flow;

	@FieldNumber(7)
	private String transDate;

	@FieldNumber(8)
	private String transTime;

	@FieldNumber(9)
	private String traceNo;

	@FieldNumber(10)
	private byte[] fixAID;

	/**
	 * A fresh object has channelType 0, which equals Channel_Type_IC, and all amounts and codes at
	 * 0.
	 */
	public EMVTransData() {
	}


	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(long otherAmount) {
		this.otherAmount = otherAmount;
	}

	public KernelID getKernelID() {
		return KernelID.valueOf(kernelID);
	}

	public void setKernelID(KernelID kernelID) {
		// A null argument throws NullPointerException at getId, leaving the field unchanged.
		this.kernelID = kernelID.getId();
	}

	public TransType getTransType() {
		return TransType.valueOf(transType);
	}

	public void setTransType(TransType transType) {
		this.transType = transType.getType();
	}

	public TransFlow getFlow() {
		return TransFlow.valueOf(flow);
	}

	public void setFlow(TransFlow flow) {
		this.flow = flow.getFlow();
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this object.
	 */
	public byte[] getFixAID() {
		return fixAID;
	}

	public void setFixAID(byte[] fixAID) {
		this.fixAID = fixAID;
	}

	@Override
	public String toString() {
		// Prints kernelID, transType and flow as their stored ints without calling valueOf, and
		// prints fixAID as hex via ByteUtils.
		return "EMVTransData{" +
				"channelType=" + channelType +
				", amount=" + amount +
				", otherAmount=" + otherAmount +
				", kernelID=" + kernelID +
				", transType=" + transType +
				", flow=" + flow +
				", transDate='" + transDate + '\'' +
				", transTime='" + transTime + '\'' +
				", traceNo='" + traceNo + '\'' +
				", fixAID=" + ByteUtils.byteArray2HexString(fixAID) +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		this.writeFromParcel(dest,flags);
	}

	protected EMVTransData(Parcel in) {
		// Rebuilds the fields through readFromParcelable, the counterpart of writeFromParcel used
		// in writeToParcel.
		readFromParcelable(in);
	}

	public static final Creator<EMVTransData> CREATOR = new Creator<EMVTransData>() {
		@Override
		public EMVTransData createFromParcel(Parcel source) {
			return new EMVTransData(source);
		}

		@Override
		public EMVTransData[] newArray(int size) {
			// Fresh array of the requested length filled with nulls.
			return new EMVTransData[size];
		}
	};
}
