/*
 * Shows a changing number of seats as avatar tiles in a centered, wrapping flexbox inside a
 * vertical scroll view with faded edges. layoutSeats throws away and rebuilds every tile, sizes
 * each tile from a 53dp avatar plus margins capped by maxWidth, and records that tile width. Later
 * calls reach a seat by index through its SeatHolder, which redraws it as empty, closed or showing
 * a user. Each tile's root view carries its index as a tag, and onClick passes that index to the
 * seat click listener. Seat 0 is the owner seat and shows a flag and a gold border when a user
 * fills it.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.component.lanscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYScrollView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.SeatListView;

import java.util.ArrayList;
import java.util.List;

public class LandscapeSeatView extends YYFrameLayout implements View.OnClickListener, SeatListView {
    // seat states
    private static final int STATE_EMPTY = 0;
    private static final int STATE_CLOSED = 1;
    private static final int STATE_USER = 2;

    /**
     * One holder per seat in index order; layoutSeats rebuilds it, and the setters that take an
     * index ignore positions outside its size.
     */
    private List<SeatHolder> seatHolders = new ArrayList<>();
    private SeatClickListener seatClickListener;

    private FlexboxLayout flexboxLayout;
    private YYScrollView scrollView;
    /**
     * Tile width from the last layoutSeats call; it is 0 before the first call.
     */
    private int seatWidth;

    public LandscapeSeatView(Context context) {
        this(context, null);
    }

    public LandscapeSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapeSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    /**
     * The scroll view fills the width, wraps its height and is centered. A few rows sit in the
     * middle, while many rows scroll with 20dp faded top and bottom edges.
     */
    private void initScrollView() {
        scrollView = new YYScrollView(getContext());
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength(ResolutionUtils.dip2Px(20f));
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(scrollView, params);

        flexboxLayout = new FlexboxLayout(getContext());
        // Wrapping with centered justification lets seats flow onto extra rows, with each row
        // centered.
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        flexboxLayout.setJustifyContent(JustifyContent.CENTER);
        scrollView.addView(
                flexboxLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void setSeatClickListener(SeatClickListener listener) {
        seatClickListener = listener;
    }

    @Override
    public int getSeatWidth() {
        return seatWidth;
    }

    @Override
    public void layoutSeats(int count, int maxWidth) {
        flexboxLayout.removeAllViews();
        seatHolders.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int margin = ResourceUtils.getDimen(R.dimen.landscape_seat_avatar_lr_margin);
        int lrMargin = ResourceUtils.getDimen(R.dimen.landscape_seat_name_lr_margin);
        // Tile width is a 53dp avatar plus both side margins, capped at maxWidth. With a 4px
        // margin at 2x density: 106 + 8 = 114px, giving a 106px avatar and a name 114 - 2 *
        // lrMargin wide. A maxWidth of 100 shrinks the avatar to 92px.
        int width = Math.min(ResolutionUtils.dip2Px(53f) + margin * 2, maxWidth);
        int avatarWidth = width - margin * 2;
        int avatarNameWidth = width - lrMargin * 2;
        for(int i = 0; i < count; i++) {
            View view = layoutInflater.inflate(R.layout.view_seat_landscape, this, false);
            SeatHolder holder = new SeatHolder(view, i);
            flexboxLayout.addView(view);
            ViewGroup.LayoutParams params = holder.avatarView.getLayoutParams();
            params.width = avatarWidth;
            params.height = avatarWidth;
            ViewGroup.LayoutParams nameParams = holder.nameView.getLayoutParams();
            nameParams.width = avatarNameWidth;
            ViewGroup.LayoutParams rootParams = holder.rootView.getLayoutParams();
            rootParams.width = width;
            // Tile height is the square avatar plus a fixed 34dp.
            rootParams.height = avatarWidth + ResolutionUtils.dip2Px(34f);
            seatHolders.add(holder);
            holder.bindClick(i, this);
            // Only index 0 is the owner seat; showUser gives that seat the flag and the gold
            // border.
            holder.setOwner(i == 0);
            holder.setEmpty();
        }
        this.seatWidth = width;
    }

    @Override
    public void setNamesVisible(boolean visible) {
        for (SeatHolder holder : seatHolders) {
            holder.setNameVisible(visible);
        }
    }

    @Override
    public void closeSeat(int position) {
        if(position < 0 || position >= seatHolders.size()) {
            return;
        }
        SeatHolder resident = seatHolders.get(position);
        resident.setClosed();
    }

    @Override
    public void showUser(int position, UserInfoKS userInfoKS) {
        if(position < 0 || position >= seatHolders.size()) {
            return;
        }
        SeatHolder resident = seatHolders.get(position);
        resident.showUser(userInfoKS);
    }

    @Override
    public void setEmptySeat(int position) {
        if(position < 0 || position >= seatHolders.size()) {
            return;
        }
        SeatHolder resident = seatHolders.get(position);
        resident.setEmpty();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the seat index set in bindClick; views without a tag are ignored.
        Integer position = (Integer) v.getTag();
        if(position == null) {
            return;
        }
        if(seatClickListener != null) {
            seatClickListener.onSeatClick(position);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public View asView() {
        return this;
    }

    class SeatHolder {
        CircleImageView avatarView;
        RecycleImageView coverImage;
        View flagView;
        TextView nameView;

        String avatarUrl;
        String nickName;

        View rootView;
        int position;
        private Animation animation;

        /**
         * Each holder starts as STATE_EMPTY. setEmpty and setClosed skip all work when the holder
         * is already in their state, while showUser always redraws.
         */
        int seatState = STATE_EMPTY;
        boolean isOwnerSeat = false;

        SeatHolder(View view, int position) {
            this.position = position;
            this.rootView = view;
            avatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
            coverImage = (RecycleImageView) view.findViewById(R.id.iv_cover);
            flagView = view.findViewById(R.id.iv_flag);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

        public void bindClick(int position, OnClickListener listener) {
            rootView.setTag(position);
            rootView.setOnClickListener(listener);
        }

        public void setNameVisible(boolean visible) {
            if (visible) {
                nameView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space for the name, so tile height stays
                // the same.
                nameView.setVisibility(INVISIBLE);
            }
        }

        public void setOwner(boolean isOwner) {
            isOwnerSeat = isOwner;
        }

        public void setEmpty() {
            if(seatState == STATE_EMPTY) {
                return;
            }
            stopMatchAnimation();
            coverImage.setVisibility(GONE);
            flagView.setVisibility(GONE);
            avatarView.setBorderWidth(0);
            avatarView.setImageResource(R.drawable.img_empty_seat);
            nameView.setText("");
            seatState = STATE_EMPTY;
        }

        public void setClosed() {
            if(seatState == STATE_CLOSED) {
                return;
            }
            flagView.setVisibility(GONE);
            avatarView.setBorderWidth(0);
            avatarView.setImageResource(R.drawable.img_empty_seat);
            nameView.setText("");
            seatState = STATE_CLOSED;
        }

        public void showUser(UserInfoKS userInfoKS) {
            stopMatchAnimation();
            coverImage.setVisibility(GONE);
            // A null user is drawn with an empty url and an empty nickname, and with the default
            // avatar for sex 0.
            avatarUrl = userInfoKS == null ? "" : userInfoKS.avatar;
            nickName = userInfoKS == null ? "" : userInfoKS.nick;

            avatarView.setBorderWidth(ResolutionUtils.dip2Px(3f));
            // The thumbnail postfix for 75 is appended to the stored avatar url before loading.
            String avatar = avatarUrl + YYImageUtils.getThumbnailPostfix(75);
            ImageLoader.loadImage(
                    avatarView,
                    avatar,
                    AvatarUtils.getDefaultAvatar(userInfoKS == null ? 0 : userInfoKS.sex));
            if(isOwnerSeat) {
                avatarView.setBorderColor(0xFFFFC102);
                flagView.setVisibility(VISIBLE);
            } else {
                avatarView.setBorderColor(0xffffffff);
                flagView.setVisibility(GONE);
            }
            nameView.setText(nickName);
            seatState = STATE_USER;
        }

        /**
         * Cancels the stored animation if one is set and always hides the cover; setEmpty and
         * showUser call it before they redraw.
         */
        private void stopMatchAnimation() {
            MLog.info("NormalSeatView", "matching animation stop, position = %d", position);
            if(animation != null) {
                animation.cancel();
            }
            coverImage.setVisibility(GONE);
        }
    }
}
