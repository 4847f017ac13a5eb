package com.yy.game.gamemodule.teamgame.modecenter.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View holder of a mode center item of type T. */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
