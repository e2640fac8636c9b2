/*
 * The signed-in user's libraries. They convert to and from JSON, and parceling delegates to
 * Library.CREATOR.
 */
package com.melrelin.vdp.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class UserLibrary implements Parcelable {

    private List<Library> libraries;

    public List<Library> getLibraries() {
        return libraries;
    }

    /**
     * Inverse of toString: a string produced by toString parses back into the same structure.
     * Malformed JSON makes Gson throw.
     */
    public static UserLibrary fromJson(String json) {
        return new Gson().fromJson(json, UserLibrary.class);
    }

    /**
     * Serialises with a fresh Gson, so printing shows the full JSON, and fromJson can read it
     * back.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list parcels as null and comes back as null.
        dest.writeTypedList(libraries);
    }

    public static final Creator<UserLibrary> CREATOR = new Creator<UserLibrary>() {
        @Override
        public UserLibrary createFromParcel(Parcel in) {
            UserLibrary library = new UserLibrary();
            library.libraries = in.createTypedArrayList(Library.CREATOR);
            return library;
        }

        @Override
        public UserLibrary[] newArray(int size) {
            return new UserLibrary[size];
        }
    };
}
