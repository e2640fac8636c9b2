/*
 * Shows each Product in a two-line platform list row, with the title on the first line and the
 * price on the second, and reuses recycled rows through ArrayAdapter.
 */
package com.melrelin.vdp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrelin.vdp.rest.model.Product;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Product> {

    public ItemAdapter(Context context, List<Product> products) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and puts Product.toString() into text1. The
        // next two lines overwrite both text views, so that toString text is never shown.
        View view = super.getView(position, convertView, parent);
        Product product = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(product.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(product.getPrice());
        return view;
    }
}
