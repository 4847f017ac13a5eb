/*
 * Typed RecyclerView holder base for mode-center rows; it adds only a protected constructor.
 */
package com.yy.game.gamemodule.teamgame.modecenter.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** 模式中心里类型为 T 的一项的 ViewHolder */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
