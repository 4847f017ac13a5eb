package com.yy.game.gamemodule.teamgame.teammatch.ui.base;

import android.view.View;

import com.yy.appbase.kvo.UserInfoKS;

/** The seats of the team window. The two seat views name some calls differently; each pair maps onto the other. */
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

    default int getSeatSize() {
        return getSeatWidth();
    }

    default void layoutSeats(int count, int maxWidth) {
        setSeatCount(count, maxWidth);
    }

    default void setSeatCount(int count, int maxWidth) {
        layoutSeats(count, maxWidth);
    }

    default void initSeats(int count, int maxWidth) {
        layoutSeats(count, maxWidth);
    }

    default void showUser(int index, UserInfoKS user) {
        setSeatUser(index, user);
    }

    /** A user on seat index; no user empties the seat. */
    default void setSeatUser(int index, UserInfoKS user) {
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

    /** Seat index is held for a player the match will bring. */
    default void closeSeat(int index) {
        reserveSeat(index);
    }

    default void reserveSeat(int index) {
        closeSeat(index);
    }

    default void updateMatchingSeat(int index) {
        closeSeat(index);
    }

    default void setSeatMatching(int index) {
        closeSeat(index);
    }

    default void updateSeat(int index) {
        clearSeat(index);
    }

    default void resetSeat(int index) {
        clearSeat(index);
    }

    /** Seats can be clicked (to see a player) only when editable. */
    default void setInviteEnabled(boolean enabled) {
        asView().setEnabled(enabled);
    }

    default void setEditable(boolean editable) {
        setInviteEnabled(editable);
    }

    default View getSeatLayout() {
        return asView();
    }

    default View getSeatsContainer() {
        return asView();
    }
}
