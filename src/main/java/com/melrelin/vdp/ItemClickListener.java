/*
 * Handles a choice in a product list dialog. The clicked row index selects the product from the
 * adapter, the payment screen starts for it, and the dialog closes.
 */
package com.melrelin.vdp;

import android.content.DialogInterface;

import com.melrelin.vdp.adapter.ItemAdapter;
import com.melrelin.vdp.rest.model.Product;

class ItemClickListener implements DialogInterface.OnClickListener {

    final ItemAdapter adapter;
    final DescriptionActivity activity;

    ItemClickListener(DescriptionActivity activity, ItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is the row position, so it must match the adapter the dialog was built from.
        Product product = adapter.getItem(which);
        PeymentActivity.start(activity, product);
        dialog.dismiss();
    }


}
