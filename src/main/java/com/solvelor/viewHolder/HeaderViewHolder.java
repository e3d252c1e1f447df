/*
 * Binds a title row: the item view itself is the TextView, and each bind sets its text from data,
 * which must be a String.
 */
package com.solvelor.viewHolder;

import android.view.View;
import android.widget.TextView;

/**
 * A section title row (item_header, a single TextView).
 */
public class HeaderViewHolder extends ViewHolder {
    private final TextView tvHeader;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        tvHeader = (TextView) itemView;
    }

    @Override
    public void onBindView(Object data, int position) {
        tvHeader.setText((String) data);
    }
}
