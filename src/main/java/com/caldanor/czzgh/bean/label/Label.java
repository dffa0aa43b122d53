/*
 * Carries one label's id, name, image path and subscription status. Gson maps it from JSON through
 * the SerializedName keys, and it travels between Android components as a Parcelable. equals and
 * hashCode both key on labelId when it is set and fall back to object identity otherwise. The
 * drawable field is outside both the JSON mapping and the parcel, so it keeps its default of -1
 * after unparcelling.
 */
package com.caldanor.czzgh.bean.label;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 标签bean
 * 
 * 
 */
public class Label  implements Parcelable,Cloneable{
    /**
     * Defaults to -1; it has no SerializedName and is neither written by writeToParcel nor read
     * back.
     */
    private int drawable = -1;
    
    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    @SerializedName("id")
    private String labelId;

    @SerializedName("labelName")
    private String labelName;

    @SerializedName("imagePath")
    private String labelPic;

    private int isSubscribe;

    public static final int NOT_SUBSCRIBE = 0;

    public static final int HAS_SUBSCRIBE = 1;

    /** 热门话题标志 */
    public static final int HOT = 3;

    /** 历史浏览标签 */
    public static final int HISTORY = 4;
    
    public static final int SYS_CUSTOM = 5;

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLabelPic() {
        return labelPic;
    }

    /**
     * True only for exactly 1, HAS_SUBSCRIBE; 0 and every other code, such as HOT, give false.
     */
    public boolean isSubscribe() {
        return isSubscribe == 1;
    }

    /**
     * Returns the raw int, for callers that need to tell apart codes that isSubscribe() collapses
     * to false.
     */
    public int getSubscribeStatus() {
        return isSubscribe;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLabelPic(String labelPic) {
        this.labelPic = labelPic;
    }

    public void setSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is labelId, labelName, labelPic, then isSubscribe, and it must match the
        // reads in createFromParcel; changing one side alone shifts every later value.
        dest.writeString(labelId);
        dest.writeString(labelName);
        dest.writeString(labelPic);
        dest.writeInt(isSubscribe);
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            Label label = new Label();
            label.labelId = source.readString();
            label.labelName = source.readString();
            label.labelPic = source.readString();
            label.isSubscribe = source.readInt();
            return label;
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
    
    @Override
    public boolean equals(Object o){
    	if(o==null){
    		return false;
    	}
    	if(o instanceof Label){
    		Label label=(Label)o;
    		// Matches on labelId only when this label's id is non-null; the names, pictures and
    		// status may differ and the labels still compare equal.
    		if(this.labelId != null && this.labelId.equals(label.getLabelId())){
    			return true;
    		}
    	}
    	// Falls back to Object equality, so labels without an id equal only themselves.
    	return super.equals(o);
    }
    
    @Override
    public int hashCode(){
    	// Uses the same key as equals, so labels that compare equal by id also share a hash code.
    	return labelId != null ? labelId.hashCode() : super.hashCode();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        // Shallow copy via Object.clone: the copy shares the same String instances and copies the
        // int fields, including drawable.
        return super.clone();
    }
}
