/*
 * Holds one blog item's nineteen text fields and flattens them to a Parcel. writeToParcel writes
 * every field in one fixed order, and the Parcel constructor reads them back in that same order.
 * The two lists must stay in step.
 */
package com.RalsaRio.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a user's blog (picture, tone or video), passed between screens as a Parcelable.
 */
public final class BlogItem implements Parcelable {

	/**
	 * Android looks up this public static field, named CREATOR, to rebuild items from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new BlogItemCreator();

	public String id;
	public String uid;
	public String userName;
	public String imageUrl;
	public String name;
	public String thumbUrl;
	public String fileName;
	public String iuiUrl;
	public String size;
	public String streamUrl;
	public String fileType;
	public String caption;
	public String mediaInfo;
	public String type;
	public String blog;
	public String privacy;
	public String search;
	public String description;
	public String extraInfo;

	/**
	 * Leaves every field null, to be filled in one field at a time.
	 */
	public BlogItem() {
	}

	/**
	 * Each read must match the write at the same place in writeToParcel. If a field is added to
	 * one list and not the other, every later field gets its neighbour's value.
	 */
	BlogItem(Parcel in) {
		id = in.readString();
		uid = in.readString();
		userName = in.readString();
		imageUrl = in.readString();
		name = in.readString();
		thumbUrl = in.readString();
		fileName = in.readString();
		iuiUrl = in.readString();
		size = in.readString();
		streamUrl = in.readString();
		fileType = in.readString();
		caption = in.readString();
		mediaInfo = in.readString();
		type = in.readString();
		blog = in.readString();
		privacy = in.readString();
		search = in.readString();
		description = in.readString();
		extraInfo = in.readString();
	}

	/**
	 * Returns 0 because the item holds only strings and has no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags are ignored; every field is written the same way whatever they hold.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(uid);
		out.writeString(userName);
		out.writeString(imageUrl);
		out.writeString(name);
		out.writeString(thumbUrl);
		out.writeString(fileName);
		out.writeString(iuiUrl);
		out.writeString(size);
		out.writeString(streamUrl);
		out.writeString(fileType);
		out.writeString(caption);
		out.writeString(mediaInfo);
		out.writeString(type);
		out.writeString(blog);
		out.writeString(privacy);
		out.writeString(search);
		out.writeString(description);
		out.writeString(extraInfo);
	}
}
