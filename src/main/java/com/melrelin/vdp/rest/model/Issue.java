/*
 * An issue of a publication, parsed from JSON and passed between Android components as a
 * Parcelable. Its fields are set only by Gson or by CREATOR, so there are no setters.
 * writeToParcel and createFromParcel must handle the same fields in the same order, so a new field
 * means changing both. Library, IssuesRequest and UserLibrary carry Issues through this same
 * CREATOR.
 */
package com.melrelin.vdp.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Issue implements Parcelable {

    private int id;
    private String title;
    private SubscriptionDate subscriptionDate;
    private Product product;
    private String cover;
    private String publishDate;
    private int pubId;
    private String content;
    private String thumbnail;
    private String description;
    private boolean free;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public SubscriptionDate getSubscriptionDate() {
        // Never returns null: a missing JSON value becomes NONE. This also keeps writeToParcel
        // from writing a null name.
        return subscriptionDate != null ? subscriptionDate : SubscriptionDate.NONE;
    }

    public Product getProduct() {
        return product;
    }

    public String getCover() {
        return cover;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getPubId() {
        return pubId;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFree() {
        return free;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // Stored as the enum constant name, for example "MONTHLY", rather than its JSON number,
        // and read back with valueOf.
        dest.writeString(getSubscriptionDate().name());
        // A null product is written as a null marker and read back as null.
        dest.writeParcelable(product, flags);
        dest.writeString(cover);
        dest.writeString(publishDate);
        dest.writeInt(pubId);
        dest.writeString(content);
        dest.writeString(thumbnail);
        dest.writeString(description);
        // The boolean goes out as an int: true is written as 1, and any nonzero int reads back as
        // true.
        dest.writeInt(free ? 1 : 0);
    }

    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel in) {
            // Reads fields in exactly the write order: id, title, subscription, product, cover,
            // date, pubId, content, thumbnail, description, free.
            Issue issue = new Issue();
            issue.id = in.readInt();
            issue.title = in.readString();
            issue.subscriptionDate = SubscriptionDate.valueOf(in.readString());
            issue.product = in.readParcelable(Product.class.getClassLoader());
            issue.cover = in.readString();
            issue.publishDate = in.readString();
            issue.pubId = in.readInt();
            issue.content = in.readString();
            issue.thumbnail = in.readString();
            issue.description = in.readString();
            issue.free = in.readInt() != 0;
            return issue;
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };
}
