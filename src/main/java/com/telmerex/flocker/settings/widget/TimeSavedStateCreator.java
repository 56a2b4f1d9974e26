/*
 * Parcel creator that rebuilds MyTimePreference.SavedState objects from a parcel and allocates
 * arrays of them, as Parcelable restoration requires.
 */
package com.telmerex.flocker.settings.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeSavedStateCreator implements Parcelable.Creator {
    TimeSavedStateCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel par1Parcel) {
        return new MyTimePreference.SavedState(par1Parcel);
    }

    @Override
    public final Object[] newArray(int par1) {
        return new MyTimePreference.SavedState[par1];
    }
}
