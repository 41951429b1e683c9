/*
 * Holds a photo path, a second "real" path and an isAddPhoto flag, and can be passed between
 * components through either Serializable or Parcelable.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DailyRecordPhoto implements Serializable, Parcelable {

	private String picPath;
	private String realPicPath;
	private boolean isAddPhoto;

	public DailyRecordPhoto() {
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them, so the two must be
	 * changed together. The flag arrives as a byte, and any nonzero value means true.
	 */
	protected DailyRecordPhoto(Parcel in) {
		picPath = in.readString();
		realPicPath = in.readString();
		isAddPhoto = in.readByte() != 0;
	}

	/**
	 * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<DailyRecordPhoto> CREATOR = new Creator<DailyRecordPhoto>() {
		@Override
		public DailyRecordPhoto createFromParcel(Parcel in) {
			return new DailyRecordPhoto(in);
		}

		@Override
		public DailyRecordPhoto[] newArray(int size) {
			return new DailyRecordPhoto[size];
		}
	};

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public boolean isAddPhoto() {
		return isAddPhoto;
	}

	public void setIsAddPhoto(boolean isAddPhoto) {
		this.isAddPhoto = isAddPhoto;
	}

	public String getRealPicPath() {
		return realPicPath;
	}

	public void setRealPicPath(String realPicPath) {
		this.realPicPath = realPicPath;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no special contents such as file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picPath);
		dest.writeString(realPicPath);
		dest.writeByte((byte) (isAddPhoto ? 1 : 0));
	}
}
