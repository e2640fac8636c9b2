/*
 * A named library holding a list of issues. Gson parses it, and parceling delegates each issue to
 * Issue.CREATOR.
 */
package com.melrelin.vdp.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Library implements Parcelable {

    private int id;
    private String title;
    private List<Issue> issues;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Issue> getIssues() {
        return issues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, title, issues must match createFromParcel exactly.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeTypedList(issues);
    }

    public static final Creator<Library> CREATOR = new Creator<Library>() {
        @Override
        public Library createFromParcel(Parcel in) {
            Library library = new Library();
            library.id = in.readInt();
            library.title = in.readString();
            // Needs Issue.CREATOR because writeTypedList writes the issues without their class
            // names. A null list comes back as null.
            library.issues = in.createTypedArrayList(Issue.CREATOR);
            return library;
        }

        @Override
        public Library[] newArray(int size) {
            return new Library[size];
        }
    };
}
