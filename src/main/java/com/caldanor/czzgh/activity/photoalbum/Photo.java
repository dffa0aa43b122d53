/*
 * Value object for one image: a media-store id, a thumbnail path, a full path or address, and an
 * optional content Uri. It is Parcelable so that lists of photos can travel between the album,
 * preview and viewer screens as intent extras. Equality and hashCode look only at imagePath. Two
 * Photos with the same path therefore match in list contains and remove even when their ids or
 * Uris differ.
 */
package com.caldanor.czzgh.activity.photoalbum;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片：本地图片（带 imageUri）或网络图片（imagePath 为地址）。
 * 在选图、预览界面之间用 putParcelableArrayListExtra 传递。
 */
public class Photo implements Parcelable {

	public String imageId;// 媒体库中的 id，没有时为 ""
	public String thumbnailPath;// 缩略图路径，没有时为 ""
	public String imagePath;// 本地路径或网络地址
	public Uri imageUri;// 本地图片的 Uri，网络图片为 null

	public Photo(String imageId, String thumbnailPath, String imagePath, Uri imageUri) {
		this.imageId = imageId;
		this.thumbnailPath = thumbnailPath;
		this.imagePath = imagePath;
		this.imageUri = imageUri;
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them; changing one order without the
	 * other mixes up the fields.
	 */
	protected Photo(Parcel in) {
		imageId = in.readString();
		thumbnailPath = in.readString();
		imagePath = in.readString();
		// Uri's class loader is needed to rebuild the Uri. A null Uri written by writeParcelable
		// comes back as null.
		imageUri = in.readParcelable(Uri.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(thumbnailPath);
		dest.writeString(imagePath);
		dest.writeParcelable(imageUri, flags);
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};

	/** 同一张图片：路径相同 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Photo)) {
			return false;
		}
		Photo p = (Photo) o;
		// Two photos whose paths are both null count as equal.
		return imagePath == null ? p.imagePath == null : imagePath.equals(p.imagePath);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null path hashes to 0, so equal photos always share a hash.
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
