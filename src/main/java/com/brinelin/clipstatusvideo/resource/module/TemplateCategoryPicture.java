/*
 * Wraps a single poster URL as a Resource that can be parcelled. posterUrl is its only state and
 * the only value written to and read from a parcel.
 */
package com.brinelin.clipstatusvideo.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import app.clip.main.resource.module.CategoryPictureCreator;
import app.clip.status.poster.source.Resource;

public class TemplateCategoryPicture implements Resource, Parcelable {
	public String posterUrl;

	public TemplateCategoryPicture() {
	}

	public TemplateCategoryPicture(Parcel in) {
		posterUrl = in.readString();
	}

	public static final Creator<TemplateCategoryPicture> CREATOR = new CategoryPictureCreator();

	/**
	 * Id, title and resource type are always null, so callers get only a poster from this class.
	 */
	public String getId() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public String getResourceType() {
		return null;
	}

	@Override
	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.posterUrl);
	}
}
