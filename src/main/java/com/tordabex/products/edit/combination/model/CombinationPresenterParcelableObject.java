package com.tordabex.products.edit.combination.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.tordabex.products.edit.combinations.CombinationsPresenter;

/**
 * Hands the combinations presenter to the generator screen. A presenter cannot be written into a
 * parcel: the parcel carries a key to it, which finds it again while the app runs.
 */
public class CombinationPresenterParcelableObject implements Parcelable {

    private static final SparseArray<CombinationsPresenter> PRESENTERS = new SparseArray<>();

    public static final Creator<CombinationPresenterParcelableObject> CREATOR = new Creator<CombinationPresenterParcelableObject>() {
        @Override
        public CombinationPresenterParcelableObject createFromParcel(Parcel in) {
            return new CombinationPresenterParcelableObject(PRESENTERS.get(in.readInt()));
        }

        @Override
        public CombinationPresenterParcelableObject[] newArray(int size) {
            return new CombinationPresenterParcelableObject[size];
        }
    };

    private final CombinationsPresenter presenter;

    public CombinationPresenterParcelableObject(CombinationsPresenter presenter) {
        this.presenter = presenter;
    }

    public CombinationsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int key = System.identityHashCode(presenter);
        PRESENTERS.put(key, presenter);
        dest.writeInt(key);
    }
}
