/*
 * Parcelable creator for BlackListPreference.SavedState. The raw Creator methods forward to typed
 * helpers that rebuild a state from a parcel or allocate an array.
 */
package com.zalvono.timewall.full.preferences;

import android.os.Parcel;
import android.os.Parcelable;

final class BlackListSavedStateCreator implements Parcelable.Creator
{
    public BlackListPreference.SavedState createSavedState(Parcel parcel)
    {
        return new BlackListPreference.SavedState(parcel);
    }

    public BlackListPreference.SavedState[] createSavedStateArray(int size)
    {
        // Elements start as null; the caller fills them.
        return new BlackListPreference.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createSavedStateArray(size);
    }
}
