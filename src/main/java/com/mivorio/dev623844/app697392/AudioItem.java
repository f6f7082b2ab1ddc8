/*
 * A Parcelable with no fields: writeToParcel writes nothing, CREATOR returns a fresh empty
 * instance, and the private constructor leaves CREATOR as the only way to get one.
 */
package com.mivorio.dev623844.app697392;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel source) {
			return new AudioItem();
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	private AudioItem() {
	}
}
