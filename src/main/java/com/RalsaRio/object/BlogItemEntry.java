/*
 * Holds one album picture's twelve text fields and moves them through a Parcel. The constructor
 * reads the strings in exactly the order writeToParcel writes them.
 */
package com.RalsaRio.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an album list, passed to the album player as a Parcelable.
 */
public final class BlogItemEntry implements Parcelable {

	/**
	 * Android looks up this public static field to make entries from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new BlogItemEntryCreator();

	public String id;
	public String imageUrl;
	public String streamUrl;
	public String thumbUrl;
	public String fileName;
	public String name;
	public String size;
	public String info;
	public String type;
	public String privacy;
	public String search;
	public String description;

	public BlogItemEntry() {
	}

	/**
	 * The order of the reads must match writeToParcel exactly. If one read is moved, every later
	 * field takes the wrong string.
	 */
	BlogItemEntry(Parcel in) {
		id = in.readString();
		imageUrl = in.readString();
		streamUrl = in.readString();
		thumbUrl = in.readString();
		fileName = in.readString();
		name = in.readString();
		size = in.readString();
		info = in.readString();
		type = in.readString();
		privacy = in.readString();
		search = in.readString();
		description = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(imageUrl);
		out.writeString(streamUrl);
		out.writeString(thumbUrl);
		out.writeString(fileName);
		out.writeString(name);
		out.writeString(size);
		out.writeString(info);
		out.writeString(type);
		out.writeString(privacy);
		out.writeString(search);
		out.writeString(description);
	}
}
