/*
 * Shows the result screen of a two-versus-two round, with four avatar slots, crowns and ring
 * colours set by the outcome, a background drawable or SVGA per result, a streak banner, chat
 * bubbles, per-slot emoji and the join, change and continue buttons, whose clicks go to
 * GameResultController. The constructor inflates the layout and binds every view through initView,
 * so each view field is set before any GameResultView callback arrives. Calls to show the other
 * side's messages go through queueWhileAnimating: the first such call starts the intro animation,
 * and it and any call made while the intro plays are held in pendingRunnables and run when the
 * intro ends. Each time the page's bounds change, the chat bubble containers and the like-success
 * animation are placed again relative to the avatars.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.bubble.BubbleLinearLayout;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.guid.GuidFactory;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.SettingFlagBaseKeys;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.R;
import com.yy.game.GameResources;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.game.wight.GameEmotionAnimView;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameService;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The page also uses helpers from BaseResultPager (bubblePopup, showBubbleAt, dismissBubble,
 * cancelAnimation, animateAfterMeasure, showResultSvga). It is attached to its window through
 * attachTo.
 */
public class GameResult2V2Page extends BaseResultPager implements GameResultView {

	/**
	 * Set once in initView. The bind methods skip their lookups while it is null.
	 */
	private View rootView;
	GameResultController presenter;

	/**
	 * Both bars come from the presenter and are added to this page rather than to rootView, so
	 * they lie over the inflated layout.
	 */
	View topBar, bottomBar;
	/**
	 * The mine and other slots get the win crown and a blue ring. The two target slots get crowns
	 * when the result is not a win.
	 */
	ViewGroup mineLayout, otherLayout, target0Layout, target1Layout;
	HeadFrameImageView mineAvatar, otherAvatar, target0Avatar, target1Avatar;
	RecycleImageView mineCrown, otherCrown, target0Crown, target1Crown;
	YYTextView andText, vsText;

	//动画层
	YYLinearLayout targetLayout;

	YYTextView otherIm1Text, otherIm2Text;
	YYTextView mineIm1Text, mineIm2Text;
	RecycleImageView otherImg, mineImg, otherImg2, mineLikeImg, otherLikeBtn;
	YYFrameLayout mineImContainer;
	YYRelativeLayout otherImContainer;
	LinearLayout mineMsgLayout1, mineMsgLayout2;
	BubbleLinearLayout otherBubble1, otherBubble2;
	YYTextView mineNameText;
	YYTextView otherNameText;
	/**
	 * joinButtonTmp is an overlay copy of joinButton, used only for the cross-fade in
	 * updateInviteStatus.
	 */
	TextView joinButton, joinButtonTmp, changeOpButton;
	SVGAImageView likeSvga;
	SVGAImageView likeSuccessSvga;
	SVGAImageView backSvga;
	SVGAImageView newResultSvga;
	RecycleImageView backImg;

	/**
	 * Null until inflateStreakArea first succeeds. The streak text views are bound at the same
	 * moment.
	 */
	View streakWinArea;
	TextView streakCountText, streakTextView, continueButton;

	/**
	 * The intro state only moves forward: pending, then running, then done. introPending is never
	 * set back to true, so the intro plays at most once per page.
	 */
	boolean introPending = true, introRunning = false;
	/**
	 * Runnables deferred during the intro. They run in insertion order when the intro ends, then
	 * the list is cleared.
	 */
	List<Runnable> pendingRunnables = new ArrayList<>();

	/**
	 * presenter must be assigned before initView, because initView asks it for the top and bottom
	 * bars.
	 */
	public GameResult2V2Page(Context context, GameResultController presenter) {
		super(context);
		this.presenter = presenter;
		initView(context);
	}

	/**
	 * Inflates the layout, mounts the presenter's bars, binds the buttons and SVGA views, and then
	 * binds the four avatar slots. The chat bubbles are bound here before bindOtherViews runs,
	 * which matters because that method points their arrows at the name text.
	 */
	public void initView(Context context) {
		rootView = inflate(context, R.layout.game_result_2v2_layout, null);
		rootView.setPadding(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
		addView(rootView, new ViewGroup.LayoutParams(-1, -1));

		// A view that already has a parent cannot be added again; Android throws
		// IllegalStateException. The bar is therefore detached from any previous parent first.
		if(bottomBar == null){
			bottomBar = presenter.getBottomBar(); // 底部按钮
		}
		if(bottomBar!=null && bottomBar.getParent() instanceof ViewGroup){
			((ViewGroup)bottomBar.getParent()).removeView(bottomBar);
		}

		bottomBar = presenter.getBottomBar(); // 底部按钮
		RelativeLayout.LayoutParams bparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The bottom bar is centred and aligned to the parent's bottom, lifted by
		// game_express_bottom.
		bparam.setMargins(0, 0, 0, ResourceUtils.getDimen(R.dimen.game_express_bottom));


		// 按钮绑定
		joinButton = (TextView) rootView.findViewById(R.id.btn_join);
		joinButtonTmp = (TextView) rootView.findViewById(R.id.btn_join_tmp);
		joinButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
		// State-list animators exist only from API 21, so older devices get the button without
		// press animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			joinButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
		}
		joinButton.setOnClickListener(new Result2V2JoinClickListener(this));

		changeOpButton = (TextView) rootView.findViewById(R.id.btn_change_op);
		changeOpButton.setText(ResourceUtils.getString(R.string.more_game));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			changeOpButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
		}
		// In practice mode this button replays the practice round. Otherwise it closes the result
		// and opens the next screen with the source "more_game".
		changeOpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.isPractice()) {
					presenter.practiceAgain();
				} else {
					presenter.closeResult();
					presenter.openNext("more_game");
				}
			}
		});
		changeOpButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

		// The bar is added after rootView, so it is drawn above it.
		addView(bottomBar, bparam);

		topBar = presenter.getTopBar(); // 顶部按钮
		RelativeLayout.LayoutParams tparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tparam.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
		addView(topBar, tparam);

		backSvga = (SVGAImageView) rootView.findViewById(R.id.svg_back);
		newResultSvga = (SVGAImageView) rootView.findViewById(R.id.svga_new_result);
		// The view keeps its last frame after stopping instead of clearing.
		newResultSvga.setClearsAfterStop(false);
		backImg = (RecycleImageView) rootView.findViewById(R.id.img_back);
		likeSvga = (SVGAImageView) rootView.findViewById(R.id.svg_like);
		likeSuccessSvga = (SVGAImageView) rootView.findViewById(R.id.svg_like_success);
		// Forward fill plus no clearing leaves the background SVGA on its final frame once it
		// finishes.
		backSvga.setFillMode(SVGAImageView.FillMode.Forward);
		backSvga.setClearsAfterStop(false);
		// Looked up from the page itself; rootView is a child of the page, so its ids are found
		// too.
		otherImContainer = (YYRelativeLayout) findViewById(R.id.fl_im_other_container);
		mineImContainer = (YYFrameLayout) findViewById(R.id.fl_im_my_container);

		// Both containers include the same sub-layout ids, so each lookup is scoped to its own
		// container to get distinct views.
		otherIm1Text = (YYTextView) otherImContainer.findViewById(R.id.game_result_im1_tv);
		otherIm2Text = (YYTextView) otherImContainer.findViewById(R.id.game_result_im2_tv);
		mineIm1Text = (YYTextView) mineImContainer.findViewById(R.id.game_result_im1_tv);
		mineIm2Text = (YYTextView) mineImContainer.findViewById(R.id.game_result_im2_tv);

		otherImg = (RecycleImageView) otherImContainer.findViewById(R.id.game_img);
		otherImg2 = (RecycleImageView) otherImContainer.findViewById(R.id.game_img_2);
		mineImg = (RecycleImageView) mineImContainer.findViewById(R.id.game_img);

		otherBubble1 = otherImContainer.findViewById(R.id.msg_layout_1);
		otherBubble2 = otherImContainer.findViewById(R.id.msg_layout_2);
		mineMsgLayout1 = mineImContainer.findViewById(R.id.msg_layout_1);
		mineMsgLayout2 = mineImContainer.findViewById(R.id.msg_layout_2);
		continueButton = (TextView) findViewById(R.id.tv_continue);
		lightImage = (ImageView) findViewById(R.id.iv_game_result_light);
		continueButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
		// The result always closes. The next screen opens only when both game info and match info
		// are still available.
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                presenter.closeResult();
                if (presenter.getGameInfo() != null && presenter.getMatchInfo() != null) {
                    presenter.openNext("tap_to_contine");
                }
            }
		});

		// Hidden at start. createSlideAnimation hides it again in practice mode.
		continueButton.setVisibility(View.GONE);

		targetLayout = rootView.findViewById(R.id.ll_target);

		// Order matters: bindOtherViews relies on otherBubble1 and otherBubble2, which were bound
		// above.
		initViews();
		bindOtherViews();
        bindTarget0Views();
		bindTarget1Views();

		// Preloads the like-success animation into its view. Both callbacks are empty, so success
		// and failure are ignored here.
		DyResLoader.INSTANCE.loadSvga(likeSuccessSvga, GameResources.SVGA_LIKE_SUCCESS, new ISvgaLoadCallback() {
			@Override
			public void onFinished(SVGAVideoEntity videoItem) {
			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}

	/**
	 * Returns true when the runnable has been deferred, and the caller must then return. Example:
	 * the first call moves the state from pending to running, starts the intro, queues the
	 * runnable and returns true. A call during the intro only queues. Once the intro has ended,
	 * the method returns false and the caller does its work at once.
	 */
	private boolean queueWhileAnimating(Runnable runnable) {
		if (introPending) {
			introPending = false;
			introRunning = true;
			playIntroAnimation();
			pendingRunnables.add(runnable);
			return true;
		} else if (introRunning) {
			pendingRunnables.add(runnable);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posting to the parent delays the work until after layout, when getTop and the other edges
	 * hold real values.
	 */
	private void setExpandedTouchArea(final View target) {

		((View) target.getParent()).post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				// The target is enabled before its TouchDelegate is built.
				target.setEnabled(true);
				target.getHitRect(rect);
				rect.top = target.getTop() + ResolutionUtils.dip2Px(20);
				rect.bottom = target.getBottom() + ResolutionUtils.dip2Px(20);
				rect.left = target.getLeft() + ResolutionUtils.dip2Px(20);
				rect.right = target.getRight() + ResolutionUtils.dip2Px(20);

				TouchDelegate delegate = new TouchDelegate(rect, target);
				// A parent holds only one TouchDelegate, so installing this one replaces any
				// earlier delegate on the same parent.
				if (View.class.isInstance(target.getParent())) {
					((View) target.getParent()).setTouchDelegate(delegate);
				}
			}
		});
	}

	/**
	 * Binds the "mine" slot and the "and" text. The names stay hidden until the intro fades them
	 * in.
	 */
	public void initViews() {
		if (rootView != null) {
			mineLayout = rootView.findViewById(R.id.layout_mine);
			mineNameText = mineLayout.findViewById(R.id.tv_user_name);
			mineGap = mineLayout.findViewById(R.id.v_gap);
			mineGap.setVisibility(View.GONE);
			mineAvatar = mineLayout.findViewById(R.id.img_avtor);
			// Pivot values are in pixels, so the avatar scales from near its top-left corner.
			mineAvatar.setPivotX(0.5f);
			mineAvatar.setPivotY(0f);
			mineCrown = mineLayout.findViewById(R.id.iv_crown);
			mineLikeImg =(RecycleImageView) mineLayout.findViewById(R.id.img_like);

			mineEmotion =  mineLayout.findViewById(R.id.emotion);
			mineNameText.setVisibility(GONE);
			mineLikeImg.setVisibility(GONE);
			andText = rootView.findViewById(R.id.tv_and);
			// INVISIBLE rather than GONE keeps the text's space in the layout, so the row does not
			// shift when the intro reveals it.
			andText.setVisibility(View.INVISIBLE);
		}
	}

	private ImageView lightImage;
	private View mineGap, otherGap;
	/**
	 * Read when the intro starts, to decide whether otherGap becomes visible.
	 */
	private boolean hideOtherGap = false;
	/**
	 * The emoji views are addressed by showEmoji as indexes 0 to 3: mine, other, target0, target1.
	 */
	private GameEmotionAnimView mineEmotion;
	private GameEmotionAnimView otherEmotion;
	private GameEmotionAnimView target0Emotion;
	private GameEmotionAnimView target1Emotion;

	/**
	 * Binds the "other" slot. The like button calls presenter.onLikeClick, with a wider touch area
	 * set up after layout, and both chat bubbles point their arrows at this slot's name text.
	 */
	public void bindOtherViews() {
		if (rootView != null) {
			otherLayout = rootView.findViewById(R.id.layout_other);
			otherNameText = otherLayout.findViewById(R.id.tv_user_name);
			otherGap = otherLayout.findViewById(R.id.v_gap);
			otherGap.setVisibility(GONE);
			otherAvatar = otherLayout.findViewById(R.id.img_avtor);
			otherAvatar.setPivotX(0.5f);
			otherAvatar.setPivotY(0f);
            otherCrown = otherLayout.findViewById(R.id.iv_crown);
            otherLikeBtn = otherLayout.findViewById(R.id.iv_btn_like);
			otherEmotion = otherLayout.findViewById(R.id.emotion);
			otherLikeBtn.setVisibility(View.VISIBLE);
			otherLikeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.onLikeClick();
				}
			});

			otherAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisContent st = new StatisContent();
					st.put("act", "hagoperf");
					st.put("ifield", 1);
					st.put("sfield", GuidFactory.getInstance().getGuid());
					st.put("perftype", "r_head_click");
					HiidoStatis.reportContent(st);
				}
			});

			setExpandedTouchArea(otherLikeBtn);
			otherBubble1.setArrowTo(otherNameText);
			otherBubble2.setArrowTo(otherNameText);
			otherNameText.setVisibility(GONE);
			// The tag holds the UserInfoKS set by updatePlayers. Before that, or with any other
			// tag type, the click does nothing.
			otherAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object object = otherAvatar.getTag();
					if (presenter != null && object instanceof UserInfoKS) {
						presenter.openUserProfile(((UserInfoKS) object).uid);
					}
				}
			});
		}
	}

    /**
     * Binds target slot 0 with its name and like image hidden and its crown hidden until
     * applyWinState runs. The "vs" text is also bound and given its font here.
     */
    private void bindTarget0Views() {
        if (rootView != null) {
            target0Layout = rootView.findViewById(R.id.layout_target0);
            final YYTextView nickYYTextView = target0Layout.findViewById(R.id.tv_user_name);
            nickYYTextView.setVisibility(GONE);
            RecycleImageView likeImg = (RecycleImageView) target0Layout.findViewById(R.id.img_like);
            likeImg.setVisibility(View.GONE);

			target0Crown = target0Layout.findViewById(R.id.iv_crown);
			target0Emotion = target0Layout.findViewById(R.id.emotion);
            target0Crown.setVisibility(View.GONE);
            target0Avatar = target0Layout.findViewById(R.id.img_avtor);
            vsText = rootView.findViewById(R.id.tv_vs);
            FontUtils.setFontType(vsText, FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

            // Opens the profile of the UserInfoKS stored in the tag by updatePlayers. Without such
            // a tag, nothing happens.
            target0Avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = target0Avatar.getTag();
                    if (presenter != null && object instanceof UserInfoKS) {
                        presenter.openUserProfile(((UserInfoKS)object).uid);
                    }
                }
            });
        }
    }

    /**
     * Binds target slot 1 in the same way as target slot 0, without the "vs" text.
     */
    private void bindTarget1Views() {
        if (rootView != null) {
            target1Layout = rootView.findViewById(R.id.layout_target1);
            final YYTextView nickYYTextView = target1Layout.findViewById(R.id.tv_user_name);
            nickYYTextView.setVisibility(GONE);
            RecycleImageView likeImg =  target1Layout.findViewById(R.id.img_like);
            likeImg.setVisibility(View.GONE);
			target1Crown = target1Layout.findViewById(R.id.iv_crown);
			target1Emotion = target1Layout.findViewById(R.id.emotion);
            target1Crown.setVisibility(View.GONE);
            target1Avatar = target1Layout.findViewById(R.id.img_avtor);
            target1Avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = target1Avatar.getTag();
                    if (presenter != null && object instanceof UserInfoKS) {
                        presenter.openUserProfile(((UserInfoKS)object).uid);
                    }
                }
            });
        }
    }

    /**
     * win true shows the crowns on mine and other and hides the target crowns; false does the
     * reverse. showResult passes true only for GAME_WIN, so a draw crowns the two target slots.
     * The first two rings are blue, and the target rings take game_head_bg_read.
     */
    private void applyWinState(boolean win) {
		mineCrown.setVisibility(win ? View.VISIBLE : View.GONE);
		otherCrown.setVisibility(win ? View.VISIBLE : View.GONE);

		target0Crown.setVisibility(win ? View.GONE : View.VISIBLE);
		target1Crown.setVisibility(win ? View.GONE : View.VISIBLE);

		setRingColor(mineAvatar, ResourceUtils.getColor(R.color.game_head_bg_blue));
		setRingColor(otherAvatar, ResourceUtils.getColor(R.color.game_head_bg_blue));
		setRingColor(target0Avatar, ResourceUtils.getColor(win? R.color.game_head_bg_read : R.color.game_head_bg_read));
		setRingColor(target1Avatar, ResourceUtils.getColor(win? R.color.game_head_bg_read : R.color.game_head_bg_read));
	}

	/**
	 * The colour goes on the border of the inner circle image, not on the head frame.
	 */
	private void setRingColor(HeadFrameImageView avatar, int color) {
		avatar.getCircleImageView().setBorderColor(color);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Repositioning only when the page's own bounds change prevents a loop. The
		// setLayoutParams calls inside the post trigger another layout pass, but that pass reports
		// changed as false.
		if (changed) positionChatBubbles();
	}

	@Override
	public void showAfterDelay() {
		// After 300 ms the base page shows the delayed-result SVGA, with its flag set to true.
		YYTaskExecutor.postToMainThread(new Runnable() {
			@Override
			public void run() {
				showResultSvga(GameResources.SVGA_DELAYED_RESULT, true);
			}
		}, 300);
	}

	@Override
	public View getAnchorView() {
		// The like button is the anchor the caller uses for this page.
		return otherLikeBtn;
	}

	/**
	 * 聊天气泡的位置要和头像位置匹配
	 */
	private void positionChatBubbles() {
		// Posted so the avatars have been measured and placed before their positions are read.
		post(new Runnable() {
			@Override
			public void run() {
				int[] ltrb = new int[2];
				otherAvatar.getLocationInWindow(ltrb);
				// 别人的
				int containerWidth = ResolutionUtils.dip2Px(150);
				// Window coordinates are used directly as margins. The top is the avatar's bottom
				// plus 20 dp (minus 5, plus 25).
				int containerTopMargin = ltrb[1] + otherAvatar.getHeight() - ResolutionUtils.dip2Px(5) + ResolutionUtils.dip2Px(25);
				// Equals the screen width minus half of it. Example: width 1081 gives 1081 - 540 =
				// 541.
				int containerLeftMargin = ScreenUtils.getInstance().getWidthPixels() - ScreenUtils.getInstance().getWidthPixels() / 2;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherImContainer.getLayoutParams();
				layoutParams.width = containerWidth;
				layoutParams.topMargin = containerTopMargin;
				layoutParams.leftMargin = containerLeftMargin;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				otherImContainer.setLayoutParams(layoutParams);


				int[] mineLT;
				mineLT = new int[2];
				mineAvatar.getLocationInWindow(mineLT);
				// The width is twice the distance from the 15 dp left margin to the avatar's
				// centre, which centres the container under the avatar. Example at density 2:
				// avatar x=100 and width 150 give centre 175, so (175 - 30) * 2 = 290 px, spanning
				// 30 to 320.
				containerWidth = mineLT[0] + mineAvatar.getWidth() / 2 - ResolutionUtils.dip2Px(15);
				containerWidth = containerWidth * 2;
				containerTopMargin = mineLT[1] + mineAvatar.getHeight() - ResolutionUtils.dip2Px(5) + ResolutionUtils.dip2Px(25);
				containerLeftMargin = ResolutionUtils.dip2Px(15);

				layoutParams = (RelativeLayout.LayoutParams) mineImContainer.getLayoutParams();
				layoutParams.width = containerWidth;
				layoutParams.topMargin = containerTopMargin;
				layoutParams.leftMargin = containerLeftMargin;
				mineImContainer.setLayoutParams(layoutParams);

				// Runs inside the same post, after the bubbles, so the like button's position is
				// already final.
				positionLikeSuccess();
			}
		});
	}

	/**
	 * Centres the like-success SVGA horizontally on the like button. Its bottom is placed 5 dp
	 * below the button's bottom, then moved up 9 dp or 10 dp depending on the name width. Example
	 * at density 2: button (400,300) at 40x40 and SVGA 200x200 give left 400-(100-20)=320 and top
	 * 300-(200-40-10)=150, then 150-20=130 when the name is at most 200 px wide.
	 */
	void positionLikeSuccess() {
		int[] ltrb = new int[2];
		otherLikeBtn.getLocationInWindow(ltrb);
		int leftMargin = ltrb[0] - (likeSuccessSvga.getWidth() / 2
				- otherLikeBtn.getWidth() / 2);
		int topMargin = ltrb[1] - (likeSuccessSvga.getHeight() - otherLikeBtn.getHeight()
				- ResolutionUtils.dip2Px(5));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) likeSuccessSvga.getLayoutParams();
		if (otherNameText.getWidth() > 200) {
			layoutParams.topMargin = topMargin - ResolutionUtils.dip2Px(9);
		} else {
			layoutParams.topMargin = topMargin - ResolutionUtils.dip2Px(10);
		}

		layoutParams.leftMargin = leftMargin;
		likeSuccessSvga.setLayoutParams(layoutParams);
	}

	@Override
	public void loadLikeSvga() {
		// Playback starts only once loading finishes. A failed load leaves the view idle.
		DyResLoader.INSTANCE.loadSvga(likeSvga, GameResources.SVGA_LIKE, new ISvgaLoadCallback() {
			@Override
			public void onFinished(SVGAVideoEntity videoItem) {
				startLikeSvga();
			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}

	private void startLikeSvga() {
		if (likeSvga != null) {
			likeSvga.startAnimation();
			// Tapping the running animation stops it and removes it from the layout.
			likeSvga.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					likeSvga.stopAnimation();
					likeSvga.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onTextUpdate(String text) {
	}

	@Override
	public void hintLike() {
		// Shows the base page's bubble anchored at the like button.
		showBubbleAt(otherLikeBtn);
	}

	@Override
	public void onRoundTick(int tick) {
	}

	@Override
	public void showResult(final GameDef.GameResult result, boolean isPunish, final int chooseIndex) {
		int streakResultCount = presenter.getStreakCount();
		applyWinState(result == GameDef.GameResult.GAME_WIN);
		if (result == GameDef.GameResult.GAME_WIN) {
			if(!SettingFlagBaseKeys.enableSvg()){
				backImg.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(backImg, R.drawable.game_win);
			}else{
				backSvga.setVisibility(View.VISIBLE);
				DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.SVGA_RESULT_WIN, new ISvgaLoadCallback() {
					@Override
					public void onFinished(SVGAVideoEntity videoItem) {
						MLog.info("GameResult2V2Page", "updateResultBG onFinished", new Object[0]);
						backSvga.startAnimation();
					}

					@Override
					public void onFailed(Exception e) {
						MLog.error("GameResult2V2Page", "updateResultBG error:" + e, new Object[0]);
					}
				});
				// Only the SVGA branch posts the follow-up task. The static-drawable path posts
				// nothing.
				YYTaskExecutor.postToMainThread(new Result2V2NewRegisterWinSvgaTask(this, isPunish, chooseIndex), 1000L);
			}

			if (streakResultCount >= 1 && !isPunish) {
				// Inflates the stub on first use; later calls reuse the views already inflated.
				inflateStreakArea();
				streakWinArea.setBackgroundResource(R.drawable.streak_win_bk);
				streakCountText.setVisibility(View.VISIBLE);
				// The banner shows the streak including this round. Example: getStreakCount()
				// returns 2, so the banner reads 3.
				streakCountText.setText(String.valueOf(streakResultCount + 1));
				streakTextView.setText(R.string.winning_streak);
			}
		} else if (result == GameDef.GameResult.GAME_LOSE) {
			if(!SettingFlagBaseKeys.enableSvg()){
				backImg.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(backImg, R.drawable.game_lose);
			}else{
				backSvga.setVisibility(View.VISIBLE);
				DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.SVGA_RESULT_LOSE, new ISvgaLoadCallback() {
					@Override
					public void onFinished(SVGAVideoEntity videoItem) {
						MLog.info("GameResult2V2Page", "updateResultBG onFinished", new Object[0]);
						backSvga.startAnimation();
					}

					@Override
					public void onFailed(Exception e) {
						MLog.error("GameResult2V2Page", e);
					}
				});
				showDelayedResult(isPunish, chooseIndex);
			}

			if (streakResultCount > 1 && !isPunish) {
				inflateStreakArea();
				streakWinArea.setBackgroundResource(R.drawable.streak_lose_bk);
				streakCountText.setVisibility(View.GONE);
				streakTextView.setText(R.string.losing_streak);
			}

		} else if (result == GameDef.GameResult.GAME_DRAW) { // draw
			// The string is built only when debug logging is enabled.
			if (!MLog.isLogLevelAboveDebug()) {
				MLog.debug("GameResult2V2Page", "GAME_DRAW" + AccountUtil.getUid(), new Object[0]);
			}
			if(!SettingFlagBaseKeys.enableSvg()){
				backImg.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(backImg, R.drawable.game_tie);
			}else{
				backSvga.setVisibility(View.VISIBLE);
				DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.SVGA_RESULT_DRAW, new ISvgaLoadCallback() {
					@Override
					public void onFinished(SVGAVideoEntity videoItem) {
						MLog.info("GameResult2V2Page", "updateResultBG onFinished", new Object[0]);
						backSvga.startAnimation();
					}

					@Override
					public void onFailed(Exception e) {
						MLog.error("GameResult2V2Page", e);
					}
				});
				showDelayedResult(isPunish, chooseIndex);
			}


			if (!isPunish && streakResultCount > 1) {
				inflateStreakArea();
				streakWinArea.setBackgroundResource(R.drawable.streak_lose_bk);
				streakCountText.setVisibility(View.GONE);
				streakTextView.setText(R.string.losing_streak);
			}
		}
	}
	/**
	 * Used by the lose and draw branches to post their follow-up task after the same 1000 ms delay
	 * as the win branch.
	 */
	private void showDelayedResult(boolean myWin, int choseIndex) {
		int delay = 1000;
		YYTaskExecutor.postToMainThread(new Result2V2NewRegisterLoseSvgaTask(this, myWin, choseIndex), delay);
	}

	@Override
	public void onCoinResult(String coin, GameCoinResult result) {
	}

	@Override
	public void onUserBeanUpdate(UserInfoBean otherU, UserInfoBean u) {
	}

	@Override
	public void updatePlayers(UserInfoKS myUser, UserInfoKS opponentUser, UserInfoKS opponentFriendUser, UserInfoKS myFriendUser) {
		if (myUser != null) {
			if (mineNameText != null) {
				mineNameText.setText(myUser.getNick());
			}

			if (mineAvatar != null) {
				ImageLoader.loadImage(mineAvatar.getCircleImageView(), myUser.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(myUser.getSex()));
				mineAvatar.setTag(myUser);
			}

		}

		if (opponentUser != null) {
			if (otherNameText != null) {
				otherNameText.setText(opponentUser.getNick());
			}

			if (otherAvatar != null) {
				ImageLoader.loadImage(otherAvatar.getCircleImageView(), opponentUser.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(opponentUser.getSex()));
				otherAvatar.setTag(opponentUser);
			}
		}

		if (opponentFriendUser != null){
			if(target0Avatar != null){
				ImageLoader.loadImage(target0Avatar.getCircleImageView(), opponentFriendUser.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(opponentFriendUser.getSex()));
				target0Avatar.setTag(opponentFriendUser);
			}
		}

		if (myFriendUser != null){
			if(target1Avatar != null){
				ImageLoader.loadImage(target1Avatar.getCircleImageView(), myFriendUser.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(myFriendUser.getSex()));
				target1Avatar.setTag(myFriendUser);
			}
		}

	}

	@Override
	public void showEmoji(EmojiBean pkEmojiBean, int index) {
		if (index == 0) {
			if (mineEmotion != null) {
				mineEmotion.showEmoji(pkEmojiBean);
			}
		} else if (index == 1) {
			if (otherEmotion != null) {
				otherEmotion.showEmoji(pkEmojiBean);
			}
		} else if(index == 2) {
			if (target0Emotion != null) {
				target0Emotion.showEmoji(pkEmojiBean);
			}
		}else if(index == 3){
			if (target1Emotion != null) {
				target1Emotion.showEmoji(pkEmojiBean);
			}
		}
	}

	@Override
	public void onBarrage(BarrageInfo barrage) {
	}

	@Override
	public void updateInviteStatus(GameDef.PKGameInviteStatus inviteState) {
		joinButton.setEnabled(true);
		if (presenter.isPractice()) {
			showPracticeAgain();
			return;
		}

		joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		if (inviteState == GameDef.PKGameInviteStatus.JOIN_GAME) {

			joinButtonTmp.setText(ResourceUtils.getString(R.string.joingame));
			joinButtonTmp.setBackgroundResource(R.drawable.green_round_3);
			joinButtonTmp.setVisibility(View.VISIBLE);
			// Cross-fade: over 150 ms the overlay fades in and grows from 0.8 to 1 while the real
			// button fades out and shrinks. At the end the real button takes the overlay's text
			// and background, its scale and alpha are reset, and the overlay is hidden.
			ObjectAnimator tmpIn = ObjectAnimator.ofFloat(joinButtonTmp, "alpha", 0f, 1f);
			ObjectAnimator joinOut = ObjectAnimator.ofFloat(joinButton, "alpha", 1f, 0f);

			ObjectAnimator sy = ObjectAnimator.ofFloat(joinButtonTmp, "scaleY", .8f, 1f);
			ObjectAnimator sy2 = ObjectAnimator.ofFloat(joinButton, "scaleY", 1f, .8f);

			ObjectAnimator sx = ObjectAnimator.ofFloat(joinButtonTmp, "scaleX", .8f, 1f);
			ObjectAnimator sx2 = ObjectAnimator.ofFloat(joinButton, "scaleX", 1f, .8f);

			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(tmpIn).with(joinOut).with(sy).with(sy2).with(sx).with(sx2);
			animatorSet.setDuration(150);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					joinButton.setText(ResourceUtils.getString(R.string.joingame));
					joinButton.setBackgroundResource(R.drawable.green_round_3);
					joinButton.setScaleX(1f);
					joinButton.setScaleY(1f);
					joinButton.setAlpha(1.f);

					joinButtonTmp.setVisibility(GONE);

				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
			animatorSet.start();

		} else if (inviteState == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
			if (!MLog.isLogLevelAboveDebug()) {
				MLog.debug("GameResult2V2Page", ResourceUtils.getString(R.string.join_ohter_game), new Object[0]);
			}
			joinButton.setText(ResourceUtils.getString(R.string.joingame));
			joinButton.setBackgroundResource(R.drawable.green_round_3);
		} else if (inviteState == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
			joinButton.setText(ResourceUtils.getString(R.string.play_again));
			joinButton.setBackgroundResource(R.drawable.red_round_3_selector);


		} else if (inviteState == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
			// The base page's animation is cancelled before the button is shown greyed out as
			// waiting.
			cancelAnimation();
			joinButton.setEnabled(false);
			joinButton.setText(ResourceUtils.getString(R.string.wait_for_oppent));
			joinButton.setBackgroundResource(R.drawable.gary_round_3);
		}
	}

	@Override
	public void showPracticeAgain() {
		if (LanguageUtils.isRussian()) {
			joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		} else {
			joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		}
		changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

		joinButton.setText(ResourceUtils.getString(R.string.game_result_play_with_real_people));
		joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
		changeOpButton.setText(ResourceUtils.getString(R.string.game_result_practice_again));
	}

	@Override
	public CharSequence getInviteHint(GameDef.PKGameInviteStatus inviteState, String additional) {
		if (inviteState == GameDef.PKGameInviteStatus.JOIN_GAME) {
			return ResourceUtils.getString(R.string.letplayagain);
		} else if (inviteState == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
			return Html.fromHtml("<font color=\"#ffffff\">" + ResourceUtils.getString(R.string.play_antnother) + "</font>"
					+ " " + "<font color=\"#fff000\">" + additional + "</font>");
		} else if (inviteState == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
			return null;
		} else if (inviteState == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
			return ResourceUtils.getString(R.string.ready);
		}
		return null;
	}

	@Override
	public void onStateToggled(boolean isShow) {
		// isShow is not read; every toggle shows the toggled-result SVGA.
		showResultSvga(GameResources.SVGA_TOGGLED_RESULT, false);
	}

	@Override
	public void onCooperationRank(GameCooperationRank cooperationRank) {
	}

	@Override
	public void dismissDialog() {
		// bubblePopup belongs to the base page and may not exist yet, hence the null check.
		if (bubblePopup != null) {
			bubblePopup.dismiss();
		}
	}

	@Override
	public void onScoreChanged(int theScore) {

	}

	@Override
	public void showLight() {
		// Only the visibility change is guarded. animateAfterMeasure always receives both views.
		if (lightImage != null) {
			lightImage.setVisibility(View.VISIBLE);
		}
		animateAfterMeasure(joinButton, lightImage);
	}

	@Override
	public void showWaiting() {
		cancelAnimation();
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void setHeadFrame(int headFrameId) {
		// Only the other slot's avatar gets a head frame.
		if (otherAvatar != null) {
			otherAvatar.setHeadFrame(presenter.getHeadFrame(headFrameId));
		}
	}

	@Override
	public void disableJoin() {
		if (joinButton != null) {
			joinButton.setEnabled(false);
		}
	}

	/**
	 * 气泡的缩放动画
	 */
	private void playBubbleScale() {
		final ObjectAnimator amin1 = ObjectAnimator.ofFloat(otherBubble1, "scaleX", 0, 1.3f, 1.0f);
		final ObjectAnimator amin2 = ObjectAnimator.ofFloat(otherBubble1, "scaleY", 0, 1.3f, 1.0f);

		final AnimatorSet set = new AnimatorSet();
		set.setDuration(500);
		set.playTogether(amin1, amin2);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		amin1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				otherBubble1.invalidate();
			}
		});
		set.start();

	}

	private void postBubbleAnimation(){
		// Posted to the bubble's message queue, so the pop-in task runs after the pending layout
		// and visibility changes.
		otherBubble1.post(new Result2V2BubblePopInTask(this));
	}

	@Override
	public void showOtherMessages(final LinkedList<GameResultMsgBean> messages) {
		if (messages == null || messages.size() <= 0) {
			return;
		}

		if (queueWhileAnimating(new Runnable() {
			@Override
			public void run() {
				showOtherMessages(messages);
			}
		})) {
			return;
		}

		dismissBubble();

		if (messages.size() == 1) {
			otherBubble2.setVisibility(View.GONE);
			GameResultMsgBean messageBean = messages.get(0);
			if (StringUtils.isNotEmpty(messageBean.getImageUrl())) {
				otherImg.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(otherImg, messageBean.getImageUrl());
			} else {
				otherImg.setVisibility(View.GONE);
			}
			// Without an image, the text goes through the emoji expression converter. With an
			// image, the raw content is shown beside it.
			if (TextUtils.isEmpty(messageBean.getImageUrl())) {
				otherIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(messageBean.getContent().toString()));
			}else {
				otherIm1Text.setText(messageBean.getContent());
			}

			playBubbleScale();
			otherBubble1.setVisibility(View.VISIBLE);

			int size = messageBean.getContent().length();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherBubble1.getLayoutParams();
			// Short content (under 5 characters) sets the right margin to 0. Longer content keeps
			// the margin set before.
			if (size < 5) {
				layoutParams.rightMargin = 0;
			}
			otherBubble1.setLayoutParams(layoutParams);
		} else if (messages.size() == 2) {
			otherImContainer.setVisibility(View.VISIBLE);

			GameResultMsgBean messageBean = messages.get(1);
			if (StringUtils.isNotEmpty(messageBean.getImageUrl())) {
				otherImg.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(otherImg, messageBean.getImageUrl());
			} else {
				otherImg.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(messageBean.getImageUrl())) {
				otherIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(messageBean.getContent().toString()));
			}else {
				otherIm1Text.setText(messageBean.getContent());
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherBubble1.getLayoutParams();
			// In the two-message case each bubble sets its margin. Example: "hi" (2 characters)
			// gives 0, and "hello there" gives -40 dp.
			if (messageBean.getContent().length() < 5) {
				layoutParams.rightMargin = 0;
			} else {
				layoutParams.rightMargin = -ResolutionUtils.dip2Px(40);
			}
			otherBubble1.setLayoutParams(layoutParams);

			layoutParams = (RelativeLayout.LayoutParams) otherBubble2.getLayoutParams();
			if (messages.get(0).getContent().length() < 5) {
				layoutParams.rightMargin = 0;
			} else {
				layoutParams.rightMargin = -ResolutionUtils.dip2Px(40);
			}
			otherBubble2.setLayoutParams(layoutParams);

			if(TextUtils.isEmpty(messages.get(0).getImageUrl())){
				otherImg2.setVisibility(View.GONE);
				otherIm2Text.setText(EmojiManager.INSTANCE.getExpressionString(messages.get(0).getContent().toString()));
			}else{
				otherImg2.setVisibility(View.VISIBLE);
				otherIm2Text.setText(messages.get(0).getContent());
				ImageLoader.loadImage(otherImg2,messages.get(0).getImageUrl());
			}

			otherBubble1.setVisibility(View.VISIBLE);
			otherBubble2.setVisibility(View.VISIBLE);

			playBubbleScale();
			postBubbleAnimation();
		}
	}

	/**
	 * Slides targetLayout right by half the screen while fading it out, and shifts the mine and
	 * other slots by 62 dp and 107 dp. The name and "and" text fade in. after(startDelay) holds
	 * back the play() animation, and through with() every animation tied to it, by 160 ms. The
	 * fades last 460 - 160 = 300 ms, so they end 160 ms before the slides.
	 */
	private void playIntroAnimation() {
		int duration = 460;
		int startDelay = 160;

		int widthPixels = ScreenUtils.getInstance().getWidthPixels();
		int derta = ResolutionUtils.dip2Px(62);

		// 先整体的动画
		ObjectAnimator targetLayoutInAnim = ObjectAnimator.ofFloat(targetLayout, "translationX", 0, widthPixels / 2f);
		ObjectAnimator targetLayoutOutAnim = ObjectAnimator.ofFloat(targetLayout, "alpha", 1f, 0f);
		targetLayoutInAnim.setDuration(duration);
		targetLayoutOutAnim.setDuration(duration);


		ObjectAnimator mineAnim = ObjectAnimator.ofFloat(mineLayout, "translationX", 0, derta);
		mineAnim.setDuration(duration);

		ObjectAnimator mineAvatarScaleX = ObjectAnimator.ofFloat(mineAvatar, "scaleX", 1f, 1.2f);
		mineAvatarScaleX.setDuration(duration);
		ObjectAnimator mineAvatarScaleY = ObjectAnimator.ofFloat(mineAvatar, "scaleY", 1f, 1.2f);
		mineAvatarScaleY.setDuration(duration);

		int otherDelta = ResolutionUtils.dip2Px(107);

		ObjectAnimator otherAnim = ObjectAnimator.ofFloat(otherLayout, "translationX", 0, otherDelta);
		otherAnim.setDuration(duration);

		ObjectAnimator otherAvatarScaleX = ObjectAnimator.ofFloat(otherAvatar, "scaleX", 1f, 1.2f);
		otherAvatarScaleX.setDuration(duration);
		ObjectAnimator otherAvatarScaleY = ObjectAnimator.ofFloat(otherAvatar, "scaleY", 1f, 1.2f);
		otherAvatarScaleY.setDuration(duration);

		ObjectAnimator andTextAnim = ObjectAnimator.ofFloat(andText, "alpha", 0f, 1f);
		ObjectAnimator mineNameAnim = ObjectAnimator.ofFloat(mineNameText, "alpha", 0f, 1f);
		ObjectAnimator otherNameAnim = ObjectAnimator.ofFloat(otherNameText, "alpha", 0f, 1f);
		andTextAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The views become visible only as their alpha animation starts from 0, so they do
				// not flash at full opacity.
				andText.setVisibility(View.VISIBLE);
				mineNameText.setVisibility(View.VISIBLE);
				otherNameText.setVisibility(View.VISIBLE);
				otherGap.setVisibility(hideOtherGap ? GONE : VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		andTextAnim.setDuration(duration - startDelay);
		mineNameAnim.setDuration(duration - startDelay);
		otherNameAnim.setDuration(duration - startDelay);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(targetLayoutInAnim).with(targetLayoutOutAnim)
				.with(mineAnim).with(otherAnim).after(startDelay)
				.with(andTextAnim).with(mineNameAnim).with(otherNameAnim);

		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// introRunning is cleared before the queue drains. A queued showOtherMessages then
				// calls queueWhileAnimating, gets false and runs at once, instead of adding to the
				// list being iterated. Animator also reports the end after a cancel, so the queue
				// drains in that case too.
				introRunning = false;
				if (pendingRunnables != null && !pendingRunnables.isEmpty()) {
					for (Runnable runnable : pendingRunnables) {
						if (runnable != null) {
							runnable.run();
						}
					}
					pendingRunnables.clear();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.start();
	}

	@Override
	public void showMineMessages(LinkedList<GameResultMsgBean> mlst) {
		if(mlst.size()==1) {
			mineMsgLayout2.setVisibility(View.GONE);
			GameResultMsgBean messageBean = mlst.get(0);
			mineIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(messageBean.getContent().toString()));
			playBubbleScale();
			mineMsgLayout1.setVisibility(VISIBLE);
		}else if(mlst.size()==2){
			mineImContainer.setVisibility(VISIBLE);
			GameResultMsgBean messageBean = mlst.get(1);
			mineIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(messageBean.getContent().toString()));
			mineIm2Text.setText(EmojiManager.INSTANCE.getExpressionString(mlst.get(0).getContent().toString()));
			mineMsgLayout1.setVisibility(VISIBLE);
			mineMsgLayout2.setVisibility(VISIBLE);

			playBubbleScale();
			postBubbleAnimation();
		}
	}

	@Override
	public void hideMessages(boolean isMine) {
		// Hides both bubbles of one side only. The containers themselves stay as they are.
		if (isMine) {
			mineMsgLayout1.setVisibility(View.GONE);
			mineMsgLayout2.setVisibility(View.GONE);
		} else {
			otherBubble1.setVisibility(View.GONE);
			otherBubble2.setVisibility(View.GONE);
		}
	}

	/**
	 * A ViewStub removes itself from the hierarchy once inflated, so later lookups of it return
	 * null. The field check keeps the first inflation's views.
	 */
	private void inflateStreakArea() {
		if (streakWinArea == null) {
			ViewStub viewStub = findViewById(R.id.viewstub_streak_win_area);
			if (viewStub != null) {
				streakWinArea = viewStub.inflate().findViewById(R.id.streak_win_area);
				streakCountText = streakWinArea.findViewById(R.id.streak_count);
				streakTextView = streakWinArea.findViewById(R.id.streak_text);
			}
		}
	}

	@Override
	public void onProgress(int total, int timeSec) {

	}

	@Override
	public void createSlideAnimation(int fromType) {
		if (presenter.isPractice()) {
			changeOpButton.setVisibility(VISIBLE);
			continueButton.setVisibility(View.GONE);
		} else {
			if (fromType == IGameService.GAME_FROM.FROM_MATCH.value()) {
				changeOpButton.setVisibility(VISIBLE);
			} else {
				changeOpButton.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public AnimatorSet createEnterAnimator(AbstractWindow backWindow, AbstractWindow frontWindow) {
		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator backAlphaAnim = ObjectAnimator.ofFloat(frontWindow, "alpha", 1f, 0f);
		ObjectAnimator backWidowAnimH = ObjectAnimator.ofFloat(frontWindow, "scaleY", 1f, 1.2F);
		ObjectAnimator backWidowAnimV = ObjectAnimator.ofFloat(frontWindow, "scaleX", 1f, 1.2F);
		View userLayout = rootView.findViewById(R.id.layout_user);
		View joinLayout = rootView.findViewById(R.id.btn_join_layout);
		ObjectAnimator frontAlphaAnim = ObjectAnimator.ofFloat(backWindow, "alpha", 0f, 1.0f);

		Resources resources = getContext().getResources();
		float fxpx = 160.0F;
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float pxPerDip = metrics.density;
		float distance = fxpx * pxPerDip;
		ObjectAnimator backGroundImageAnim = ObjectAnimator.ofFloat(backSvga, "translationY", -distance, 0);
		ObjectAnimator streakWinAreaAnim = ObjectAnimator.ofFloat(streakWinArea, "translationY", -distance, 0);
		ObjectAnimator userLayoutY = ObjectAnimator.ofFloat(userLayout, "translationY", -distance, 0);
		ObjectAnimator joinLayoutY = ObjectAnimator.ofFloat(joinLayout, "translationY", distance, 0);

		ObjectAnimator changeOpBtnY = ObjectAnimator.ofFloat(changeOpButton, "translationY", distance, 0);
		ObjectAnimator continueBtnY = ObjectAnimator.ofFloat(continueButton, "translationY", distance, 0);
		ObjectAnimator bottomBarAnim = ObjectAnimator.ofFloat(bottomBar, "translationY", distance, 0);

		int animDuration = 240;
		int offset = 60;
		backAlphaAnim.setDuration(animDuration);
		backWidowAnimH.setDuration(animDuration);
		backWidowAnimV.setDuration(animDuration);
		frontAlphaAnim.setDuration(animDuration);
		backGroundImageAnim.setDuration(animDuration).setStartDelay(offset * 2);
		streakWinAreaAnim.setDuration(animDuration).setStartDelay(offset);
		userLayoutY.setDuration(animDuration);
		joinLayoutY.setDuration(animDuration);
		changeOpBtnY.setDuration(animDuration).setStartDelay(offset);
		continueBtnY.setDuration(animDuration).setStartDelay(offset * 2);
		bottomBarAnim.setDuration(animDuration).setStartDelay(offset * 2);

		// The start offsets are applied now, so the moving views are already off-position before
		// the set begins and do not flash in place during the start delays.
		if (backSvga != null) {
			backSvga.setTranslationY(-distance);
		}
		if (streakWinArea != null) {
			streakWinArea.setTranslationY(-distance);
		}
		if (changeOpButton != null) {
			changeOpButton.setTranslationY(distance);
		}
		if (continueButton != null) {
			continueButton.setTranslationY(distance);
		}
		if (bottomBar != null) {
			bottomBar.setTranslationY(distance);
		}

		// An interpolator set on the AnimatorSet applies to every child animation.
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.play(backAlphaAnim).with(backWidowAnimH).with(backWidowAnimV).with(frontAlphaAnim).with(userLayoutY).with(joinLayoutY)
				.with(streakWinAreaAnim).with(changeOpBtnY).with(backGroundImageAnim).with(continueBtnY).with(bottomBarAnim);

		return animatorSet;
	}

	@Override
	public void attachTo(ViewGroup parentWindow) {
		parentWindow.addView(this);
	}

	/**
	 * Static forwarder that lets other classes in the package call the private queueWhileAnimating
	 * on a given page, with the same return meaning.
	 */
	static boolean access$1900(GameResult2V2Page page, Runnable runnable) {
		return page.queueWhileAnimating(runnable);
	}
}
