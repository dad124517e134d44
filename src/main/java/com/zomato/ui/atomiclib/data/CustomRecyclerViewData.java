/*
 * Parcelable holder for a single int type code. writeToParcel writes only that int and the Parcel
 * constructor reads it back, so the object survives a round trip through a Parcel.
 */
package com.zomato.ui.atomiclib.data;

import android.os.Parcel;
import android.os.Parcelable;

@kotlin.Deprecated(message = "Use UniversalRVData")
public class CustomRecyclerViewData implements Parcelable {

    public int type;

    public CustomRecyclerViewData() {

    }

    public CustomRecyclerViewData(int type) {
        this.type = type;
    }


    /**
     * Must read in the same order writeToParcel writes; any new field has to go at the same
     * position in both methods.
     */
    public CustomRecyclerViewData(Parcel in) {
        type = in.readInt();
    }

    public static final Creator<CustomRecyclerViewData> CREATOR = new Creator<CustomRecyclerViewData>() {
        @Override
        public CustomRecyclerViewData createFromParcel(Parcel in) {
            return new CustomRecyclerViewData(in);
        }

        @Override
        public CustomRecyclerViewData[] newArray(int size) {
            return new CustomRecyclerViewData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
