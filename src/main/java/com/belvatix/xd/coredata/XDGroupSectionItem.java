/*
 * Immutable pair of a first position and a title that can be passed as a Parcel. Writing and
 * reading must keep the same field order.
 */
package com.belvatix.xd.coredata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One group of a grouped list: its title and the list position of its first item. It travels to
 * the group chooser as a parcel and comes back as the event that scrolls the list.
 */
public class XDGroupSectionItem implements Parcelable {
	private final int id;
	private final String title;

	public XDGroupSectionItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The int first, then the string; createFromParcel reads in this order.
		dest.writeInt(id);
		dest.writeString(title);
	}

	public static final Creator<XDGroupSectionItem> CREATOR = new Creator<XDGroupSectionItem>() {
		@Override
		public XDGroupSectionItem createFromParcel(Parcel in) {
			return new XDGroupSectionItem(in.readInt(), in.readString());
		}

		@Override
		public XDGroupSectionItem[] newArray(int size) {
			return new XDGroupSectionItem[size];
		}
	};
}
