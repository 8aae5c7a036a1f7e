/*
 * Carries the photos picked for an effect, together with the effect's name, across Android
 * components as a Parcelable. The Parcel constructor reads the list, the size and the name in the
 * same order that writeToParcel writes them.
 */
package com.brinelin.clipstatusvideo.main.magic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.magic.listeners.creator.PublishMagicInfoCreator;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishMagicInfo implements Parcelable{

	public ArrayList<PhotoInfo> photos;
	public int photoSize=0;
	public String magicName;

	/**
	 * The list is cast, not copied, so it must be an ArrayList, and any other List type throws
	 * ClassCastException.
	 */
	public PublishMagicInfo(List<PhotoInfo> info,String name,int size){
		photos=(ArrayList<PhotoInfo>)info;
		magicName=name;
		photoSize=size;
	}

   public ArrayList<PhotoInfo> getInfo(){
   	return photos;
	   }

   public String getMagicName(){
	   return magicName;
	   }

   public void setMagicName(String s){
   	magicName = s;
	   }

	/**
	 * Counts the list itself rather than reading photoSize. A null list gives 0.
	 */
	public int getPhotoSize(){
		return photos == null ? 0 : photos.size();
	}

	public void setPhotoSize(int size){
		photoSize=size;
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeTypedList(this.photos);
		dest.writeInt(this.photoSize);
		dest.writeString(this.magicName);
	}

	public PublishMagicInfo(Parcel in){
		this.photos = in.createTypedArrayList(PhotoInfo.CREATOR);
		this.photoSize = in.readInt();
		this.magicName = in.readString();
	}

	public static final Parcelable.Creator<PublishMagicInfo> CREATOR = new PublishMagicInfoCreator();
}
