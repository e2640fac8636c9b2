/*
 * A purchasable product with id, title and price. Gson parses it, and it is parceled when it
 * travels inside an Issue.
 */
package com.melrelin.vdp.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private int id;
    private String title;
    private String price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The price is a ready string that ItemAdapter shows as is. No number parsing happens here.
     */
    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, title, price must match createFromParcel, which reads fields back by
        // position.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(price);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            Product product = new Product();
            product.id = in.readInt();
            product.title = in.readString();
            product.price = in.readString();
            return product;
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
