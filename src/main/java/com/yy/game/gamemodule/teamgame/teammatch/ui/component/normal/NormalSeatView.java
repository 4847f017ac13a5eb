/*
 * Shows a wrapping, centered grid of seats inside a vertically fading scroll view. setSeatCount
 * rebuilds the grid, keeping one SeatHolder per seat in the seats list in index order, so a list
 * position equals a seat index. reserveSeat, setSeatUser and clearSeat look up seats by that index
 * and ignore indexes out of range. Seat 0 is marked as the local user's seat. A tap reaches
 * onClick through the Integer index tagged on each seat root and is passed to the
 * SeatClickListener.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.component.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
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

public class NormalSeatView extends YYFrameLayout implements View.OnClickListener, SeatListView {
    private static final String TAG = "NormalSeatView";
    private YYScrollView scrollView;
    private FlexboxLayout seatContainer;
    private int seatItemWidth;
    private List<SeatHolder> seats = new ArrayList<>();
    private SeatClickListener listener;

    public NormalSeatView(Context context) {
        this(context, null);
    }

    public NormalSeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Builds the hierarchy in code: this frame holds a scroll view centered vertically, which
     * holds a FlexboxLayout that wraps seats onto new rows and centers each row.
     */
    private void initViews() {
        scrollView = new YYScrollView(getContext());
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength(ResolutionUtils.dip2Px(40));
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        addView(scrollView, flp);

        seatContainer = new FlexboxLayout(getContext());
        seatContainer.setFlexWrap(FlexWrap.WRAP);
        seatContainer.setJustifyContent(JustifyContent.CENTER);
        scrollView.addView(seatContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setListener(SeatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSeatItemWidth() {
        return seatItemWidth;
    }

    /**
     * Old seat views and holders are discarded first, so repeated calls never leave stale seats
     * behind, and a count of zero leaves an empty grid. seatItemWidth comes from a dimension
     * resource after the loop; getSeatItemWidth returns 0 until the first call.
     */
    @Override
    public void setSeatCount(int count, int orientation) {
        int layoutId;
        // 创建座位
        seatContainer.removeAllViews();
        seats.clear();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        layoutId = R.layout.view_seat;
        for (int i = 0; i < count; i++) {
            View item = inflater.inflate(layoutId, this, false);
            SeatHolder holder = new SeatHolder(item, i);
            seatContainer.addView(item);
            seats.add(holder);
            holder.bindClick(i, this);
            // setSelf must run before bindUser, because bindUser reads isSelf to choose the border
            // color and the flag.
            holder.setSelf(i == 0);
            holder.reset();
        }

        seatItemWidth = ResourceUtils.getDimen(R.dimen.big_seat_item_width);
    }

    @Override
    public void setNamesVisible(boolean visible) {
        for (SeatHolder seatHolder : seats) {
            seatHolder.setNameVisible(visible);
        }
    }

    @Override
    public void reserveSeat(int index) {
        // Indexes outside 0..size-1 are ignored, including any call made before setSeatCount, when
        // the list is empty.
        if (index < 0 || index >= seats.size()) {
            return;
        }

        SeatHolder holder = seats.get(index);
        holder.setClosed();
    }

    @Override
    public void setSeatUser(int index, UserInfoKS userInfo) {
        if (index < 0 || index >= seats.size()) {
            return;
        }
        SeatHolder holder = seats.get(index);
        holder.bindUser(userInfo);
    }

    @Override
    public void clearSeat(int index) {
        if (index < 0 || index >= seats.size()) {
            return;
        }

        SeatHolder holder = seats.get(index);
        holder.reset();
    }

    @Override
    public void onClick(View v) {
        // The tag is the seat index set in bindClick. A view with no tag, or a tap made before
        // setListener, produces no callback.
        Integer tag = (Integer) v.getTag();
        if (tag == null) {
            return;
        }
        if (listener != null) {
            listener.onSeatClick(tag);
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

    /**
     * Holds one seat's views and its state: 0 for empty, 1 for closed, 2 for occupied. reset and
     * setClosed return early when the seat is already in their target state. bindUser always
     * rebinds, so a new user can replace the current one directly.
     */
    class SeatHolder {
        private int position;
        private int state = 0;
        private View rootView;
        private CircleImageView avatarImage;
        private RecycleImageView coverImage;
        private Animation matchAnimation;
        private View flagView;
        private TextView nameText;

        private String avatarUrl;
        private String nickName;

        private boolean isSelf = false;

        SeatHolder(View item, int position) {
            this.position = position;
            this.rootView = item;
            avatarImage = rootView.findViewById(R.id.iv_avatar);
            coverImage = rootView.findViewById(R.id.iv_cover);
            flagView = rootView.findViewById(R.id.iv_flag);
            nameText = rootView.findViewById(R.id.tv_name);
        }

        public void bindClick(int position, OnClickListener listener) {
            rootView.setTag(position);
            rootView.setOnClickListener(listener);
        }

        public void setNameVisible(boolean visible) {
            if (visible) {
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
        }

        public void setSelf(boolean self) {
            isSelf = self;
        }

        // 重置状态（无人并且不封座）
        public void reset() {
            if (state == 0) {
                return;
            }
            stopMatchAnimation();

            coverImage.setVisibility(View.GONE);

            flagView.setVisibility(View.GONE);
            avatarImage.setBorderWidth(0);
            avatarImage.setImageResource(R.drawable.img_empty_seat);
            nameText.setText("");
            state = 0;
        }

        public void setClosed() {
            if (state == 1) {
                return;
            }

            flagView.setVisibility(View.GONE);
            avatarImage.setBorderWidth(0);
            avatarImage.setImageResource(R.drawable.img_empty_seat);
            nameText.setText("");
            state = 1;
        }

        public void bindUser(UserInfoKS userInfo) {
            stopMatchAnimation();

            coverImage.setVisibility(View.GONE);

            // A null user leaves an empty URL and nickname, and sex 0 picks the default avatar.
            avatarUrl = userInfo != null ? userInfo.avatar : "";
            nickName = userInfo != null ? userInfo.nick : "";

            avatarImage.setBorderWidth(ResolutionUtils.dip2Px(3));
            // The thumbnail postfix for size 75 is appended to the avatar URL, so a smaller image
            // is loaded. The leading empty literal makes the expression a string even when
            // avatarUrl is null.
            String url = "" + avatarUrl + YYImageUtils.getThumbnailPostfix(75);
            ImageLoader.loadImage(avatarImage, url, AvatarUtils.getDefaultAvatar(userInfo != null ? userInfo.sex : 0));
            // The local seat gets the same yellow as the match button as a 3dp border, plus the
            // flag. Other seats get a white border and no flag.
            if (isSelf) {
                avatarImage.setBorderColor(0xffffc102);
                flagView.setVisibility(View.VISIBLE);
            } else {
                avatarImage.setBorderColor(0xffffffff);
                flagView.setVisibility(View.GONE);
            }

            nameText.setText(nickName);
            state = 2; // 有人
        }

        /**
         * Logs the seat position, cancels any match animation and hides the cover. reset and
         * bindUser call it first, so no matching visuals stay on a seat that changes state.
         */
        private void stopMatchAnimation() {
            MLog.info(TAG, "matching animation stop, position = %d", position);
            if (matchAnimation != null) {
                matchAnimation.cancel();
            }
            coverImage.setVisibility(View.GONE);
        }
    }
}
