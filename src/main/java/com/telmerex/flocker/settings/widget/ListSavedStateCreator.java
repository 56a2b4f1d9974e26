/*
 * Parcel creator that rebuilds MyListPreference.SavedState objects from a parcel and allocates
 * arrays of them, as Parcelable restoration requires.
 */
package com.telmerex.flocker.settings.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class ListSavedStateCreator implements Parcelable.Creator {
    ListSavedStateCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel par1Parcel) {
        return new MyListPreference.SavedState(par1Parcel);
    }

    @Override
    public final Object[] newArray(int par1) {
        return new MyListPreference.SavedState[par1];
    }
}
