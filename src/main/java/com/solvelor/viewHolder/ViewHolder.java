/*
 * Base holder that lets an adapter bind any row type through one untyped call.
 */
package com.solvelor.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(Object data, int position);
}
