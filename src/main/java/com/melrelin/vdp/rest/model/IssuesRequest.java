/*
 * Wraps the list of issues returned for one publication and lets it travel as a Parcelable.
 */
package com.melrelin.vdp.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IssuesRequest implements Parcelable {

    private List<Issue> issues;

    public List<Issue> getIssues() {
        return issues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, so createTypedArrayList returns null rather than an
        // empty list on the other side.
        dest.writeTypedList(issues);
    }

    public static final Creator<IssuesRequest> CREATOR = new Creator<IssuesRequest>() {
        @Override
        public IssuesRequest createFromParcel(Parcel in) {
            IssuesRequest request = new IssuesRequest();
            request.issues = in.createTypedArrayList(Issue.CREATOR);
            return request;
        }

        @Override
        public IssuesRequest[] newArray(int size) {
            return new IssuesRequest[size];
        }
    };
}
