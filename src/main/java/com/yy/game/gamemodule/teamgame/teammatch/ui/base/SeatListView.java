/*
 * Seat strip of the team window, reached through asView() for visibility and enabling. Almost
 * every default only forwards to a partner name. An implementing view must override at least one
 * method of each pair (getSeatWidth/getSeatItemWidth, layoutSeats/setSeatCount,
 * showUser/setSeatUser, setEmptySeat/clearSeat, closeSeat/reserveSeat), or that pair keeps calling
 * itself without end.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.base;

import android.view.View;

import com.yy.appbase.kvo.UserInfoKS;

/** 组队窗口的座位. 两种座位视图对一些调用的叫法不同; 每对叫法互相对应 */
public interface SeatListView {
    interface SeatClickListener {
        void onSeatClick(int index);
    }

    void setNamesVisible(boolean visible);

    void setVisibility(int visibility);

    View asView();

    default void setSeatClickListener(SeatClickListener listener) {
        setListener(listener);
    }

    default void setListener(SeatClickListener listener) {
        setSeatClickListener(listener);
    }

    default int getSeatWidth() {
        return getSeatItemWidth();
    }

    default int getSeatItemWidth() {
        return getSeatWidth();
    }

    /**
     * Size is reported as the width; no separate height is kept.
     */
    default int getSeatSize() {
        return getSeatWidth();
    }

    default void layoutSeats(int count, int maxWidth) {
        setSeatCount(count, maxWidth);
    }

    default void setSeatCount(int count, int maxWidth) {
        layoutSeats(count, maxWidth);
    }

    /**
     * The first layout goes through the same path as later re-layouts.
     */
    default void initSeats(int count, int maxWidth) {
        layoutSeats(count, maxWidth);
    }

    default void showUser(int index, UserInfoKS user) {
        setSeatUser(index, user);
    }

    /** 第 index 个座位上的用户; 没有用户则清空座位 */
    default void setSeatUser(int index, UserInfoKS user) {
        // Null goes to the empty-seat pair; any other user goes to showUser.
        if (user == null) {
            setEmptySeat(index);
        } else {
            showUser(index, user);
        }
    }

    default void setEmptySeat(int index) {
        clearSeat(index);
    }

    default void clearSeat(int index) {
        setEmptySeat(index);
    }

    /** 第 index 个座位留给匹配来的玩家 */
    default void closeSeat(int index) {
        reserveSeat(index);
    }

    default void reserveSeat(int index) {
        closeSeat(index);
    }

    /**
     * Matching and reserved seats share the closeSeat path.
     */
    default void updateMatchingSeat(int index) {
        closeSeat(index);
    }

    default void setSeatMatching(int index) {
        closeSeat(index);
    }

    /**
     * Both updateSeat and resetSeat only clear the seat.
     */
    default void updateSeat(int index) {
        clearSeat(index);
    }

    default void resetSeat(int index) {
        clearSeat(index);
    }

    /** 只有可编辑时座位才能点击(查看玩家) */
    default void setInviteEnabled(boolean enabled) {
        // Enables or disables the container view as a whole.
        asView().setEnabled(enabled);
    }

    default void setEditable(boolean editable) {
        setInviteEnabled(editable);
    }

    /**
     * Both container getters return the same view as asView().
     */
    default View getSeatLayout() {
        return asView();
    }

    default View getSeatsContainer() {
        return asView();
    }
}
