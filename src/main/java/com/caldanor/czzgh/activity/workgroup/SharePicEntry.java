/*
 * Carries one picture's local path or web address, thumbnail address, upload result and delete
 * flag, and can be passed between Android components through a Parcel.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.os.Parcel;
import android.os.Parcelable;

public class SharePicEntry implements Parcelable{
	
	public String pic;// 本地图片地址或者原图网络地址
	public String thumbnail;// 图片水印缩略图网络地址
	public String picWebUrl;// 上传后的图片地址
	public boolean uploaded;
	public boolean deleted;// 是否需要删除此张图片, true为需要移除, false为不需要移除
	public int position;// 对应隐私中的位置信息; 若pic是网络地址则无位置信息
	public String id;// 上传图片成功后返回的ID
	
	public SharePicEntry(String pic, String thumbnail, String picWebUrl) {
		this.pic = pic;
		this.thumbnail = thumbnail;
		this.picWebUrl = picWebUrl;
	}
	
	public SharePicEntry(Parcel in) {
		pic = in.readString();
		thumbnail = in.readString();
		picWebUrl = in.readString();
		uploaded = in.readInt() == 1;
		deleted = in.readInt() == 1;
		position = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in the same order the Parcel constructor reads them; changing one side
	 * alone shifts every later value. Booleans travel as 1 or 0, and id is not written, so a
	 * rebuilt entry has id null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pic);
		dest.writeString(thumbnail);
		dest.writeString(picWebUrl);
		dest.writeInt(uploaded ? 1 : 0);
		dest.writeInt(deleted ? 1 : 0);
		dest.writeInt(position);
	}
	
	public static final Parcelable.Creator<SharePicEntry> CREATOR = new Parcelable.Creator<SharePicEntry>() {

		@Override
		public SharePicEntry createFromParcel(Parcel in) {
			return new SharePicEntry(in);
		}

		@Override
		public SharePicEntry[] newArray(int size) {
			return new SharePicEntry[size];
		}
	};
	
}
