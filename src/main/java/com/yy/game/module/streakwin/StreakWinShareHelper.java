/*
 * Builds a streak-win share link for the current environment and sends it through
 * IIntlShareService in several forms: link, system share, titled link, or a bitmap of a view. Each
 * text share first asks ShortUrlUtil for a short URL. On error it uses the long URL in the same
 * text, so a share goes out either way. Image shares render the view to a bitmap inside a task
 * given to YYTaskExecutor. After each share, the stored callback, or the one passed in, is told
 * the share is done. getPageName identifies this page to the service when it lists channels.
 */
package com.yy.game.module.streakwin;

import android.graphics.Bitmap;
import android.view.View;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.EnvSettingType;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.envsetting.uriprovider.DebugTestUriProvider;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ImageUtil;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.URLUtils;
import com.yy.game.R;
import com.yy.hiyo.game.base.helper.ShortUrlUtil;
import com.yy.hiyo.share.base.BaseShareChannel;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ISharePage;
import com.yy.socialplatformbase.data.ShareData;

import java.util.List;

public class StreakWinShareHelper implements ISharePage {

	/**
	 * Placeholders are filled in this order: uid, streak count, language code, idc, new-user flag,
	 * imgShare, nick.
	 */
	private static String URL_PRODUCT = "https://www.game-share.example/a/indonesiasharepage/win.html?uid=%d&streakWin=%d&langCode=%s&h=%d&isNewUser=%d&imgShare=%s&nick=%s";//线上接口
	private static String URL_TEST = DebugTestUriProvider.TEST_HAGO_NET + "/a/indonesiasharepage/win.html?uid=%d&streakWin=%d&langCode=%s&h=%d&isNewUser=%d&imgShare=%s&nick=%s";//测试接口
	private static String URL_DEV = DebugTestUriProvider.TEST_DEFAULT_IKXD + "/a/indonesiasharepage/win.html?uid=%d&streakWin=%d&langCode=%s&h=%d&isNewUser=%d&imgShare=%s&nick=%s";

	/**
	 * Provides channels and performs every share; it must be non-null before any method here is
	 * used.
	 */
	IIntlShareService shareService;
	/**
	 * Set through setCallback and notified by every share method except shareWithCallback, which
	 * uses its own argument.
	 */
	ShareCallback callback;
	
	public StreakWinShareHelper(IIntlShareService shareService) {
		this.shareService = shareService;
	}
	
	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * The service is given this page, so the channel list depends on getPageName.
	 */
	public List<BaseShareChannel> getShareChannels() {
		return shareService.getChannelsByPage(this);
	}

	/**
	 * Sends through share channel 5 with to and type both 2. The short URL, or the long one on
	 * error, goes into both the text and gotoUrl. New users get the three-win text, everyone else
	 * the streak message.
	 */
	public void shareLinkDirect(final String nick, final int streakWin, final boolean isNewUser) {
		String url = buildShareUrl(AccountUtil.getUid(), streakWin, isNewUser);
		ShareData.Builder builder = ShareData.builder();
		builder.type(2);
		builder.to(2);
		ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
			@Override
			public void onSuccess(String longUrl, String shortUrl) {
				// Format arguments are nick, streak count and URL, in that order, for both string
				// resources.
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, shortUrl);
				builder.text(shareWord);
				builder.gotoUrl(shortUrl);
				shareService.share(5, builder.build());
				notifyCallback(callback,true);
			}

			@Override
			public void onError(String longUrl, int errCode, String errInfo) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, url);
				builder.text(shareWord);
				builder.gotoUrl(url);
				shareService.share(5, builder.build());
				notifyCallback(callback,true);
			}
		});
	}

	/**
	 * Marks the share as a system share with to 1 and type 0 and sends it through channel 1. Here
	 * the URL appears only inside the text, because gotoUrl is never set.
	 */
	public void shareSystem(final String nick, final int streakWin, final boolean isNewUser) {
		String url = buildShareUrl(AccountUtil.getUid(), streakWin, isNewUser);
		ShareData.Builder builder = ShareData.builder();
		builder.to(1);
		builder.type(0);
		builder.systemShare(true);
		ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
			@Override
			public void onSuccess(String longUrl, String shortUrl) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, shortUrl);
				builder.text(shareWord);
				shareService.share(1, builder.build());
				notifyCallback(callback,true);
			}

			@Override
			public void onError(String longUrl, int errCode, String errInfo) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, url);
				builder.text(shareWord);
				shareService.share(1,builder.build());
				notifyCallback(callback,true);
			}
		});
	}

	/**
	 * Waits for the short URL, then passes the text to postShareView with target 2, so the text
	 * goes out together with the view's bitmap.
	 */
	public void shareImageCard(final View view, final String nick, final int streakWin, final boolean isNewUser) {
		String url = buildShareUrl(AccountUtil.getUid(), streakWin, isNewUser);
		ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
			@Override
			public void onSuccess(String longUrl, String shortUrl) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, shortUrl);
				postShareView(view,2,shareWord);
			}

			@Override
			public void onError(String longUrl, int errCode, String errInfo) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, url);
				postShareView(view,2,shareWord);
			}
		});
	}

	/**
	 * Target 3 with null text: postShareView then sets a null url, so only the image is shared.
	 */
	public void shareCardDefault(View shareView) {
		postShareView(shareView,3,null);
	}
	/**
	 * Adds the default title and sends through channel 6. The text always uses the streak message;
	 * isNewUser only changes the flag in the link.
	 */
	public void shareDefaultTitle(final String nick, final int streakWin, final boolean isNewUser) {
		final ShareData.Builder builder = ShareData.builder();
		builder.to(1);
		builder.type(2);
		String title = ResourceUtils.getString(R.string.share_default_title);
		builder.title(title);

		String url = buildShareUrl(AccountUtil.getUid(), streakWin, isNewUser);
		ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
			@Override
			public void onSuccess(String longUrl, String shortUrl) {
				String shareWord = ResourceUtils.getString(R.string.streak_win_share_msg, nick, streakWin, shortUrl);
				builder.text(shareWord);
				builder.gotoUrl(shortUrl);
				shareService.share(6, builder.build());
				notifyCallback(callback,true);
			}

			@Override
			public void onError(String longUrl, int errCode, String errInfo) {
				String shareWord = ResourceUtils.getString(R.string.streak_win_share_msg, nick, streakWin, url);
				builder.text(shareWord);
				builder.gotoUrl(url);
				shareService.share(6, builder.build());
				notifyCallback(callback,true);
			}
		});
	}

	/**
	 * Same as shareLinkDirect except that it sends through channel 9.
	 */
	public void shareToChannelNine(final String nick, final int streakWin, final boolean isNewUser) {
		String url = buildShareUrl(AccountUtil.getUid(), streakWin, isNewUser);
		final ShareData.Builder builder = ShareData.builder();
		builder.to(2);
		builder.type(2);
		ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {

			@Override
			public void onSuccess(String longUrl, String shortUrl) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, shortUrl);
				builder.text(shareWord);
				builder.gotoUrl(shortUrl);
				shareService.share(9,builder.build());
				notifyCallback(callback,true);
			}

			@Override
			public void onError(String longUrl, int errCode, String errInfo) {
				String shareWord = ResourceUtils.getString(isNewUser ? R.string.tip_three_win_share_content : R.string.streak_win_share_msg, nick, streakWin, url);
				builder.text(shareWord);
				builder.gotoUrl(url);
				shareService.share(9,builder.build());
				notifyCallback(callback,true);
			}
		});
	}

	/**
	 * Unlike postShareView, this notifies the given callback rather than the stored field.
	 */
	public void shareWithCallback(View shareView, ShareCallback callback) {
		shareCardWithCallback(shareView,callback);
	}

	private String buildShareUrl(long uid, int streakWin, boolean isNewUser) {
		// imgShare and nick stay empty strings in the query.
		return buildShareUrlExtra(uid, streakWin, isNewUser,"","");
	}

	public String buildShareUrlExtra(long uid, int streakWin, boolean isNewUser,String imgShare,String nick){
		// Dev, Product and Test each pick their own URL. Any other setting falls back to the
		// product URL. For example, Test with isNewUser true fills URL_TEST with isNewUser=1.
		EnvSettingType envTag = EnvSettings.instance().getUriSettingValue();
		String url;
		if (envTag == EnvSettingType.Dev) {
			// Formatting uses the US locale through formatWitUSLocal, so the numbers in the query
			// are not written in locale-specific digits.
			url = StringUtils.formatWitUSLocal(URL_DEV, uid, streakWin, SystemUtils.getLangAndCountry(), UriProvider.getIdc(), isNewUser?1:0,imgShare,nick);
		} else if (envTag == EnvSettingType.Product) {
			url = StringUtils.formatWitUSLocal(URL_PRODUCT, uid, streakWin, SystemUtils.getLangAndCountry(), UriProvider.getIdc(), isNewUser?1:0,imgShare,nick);
		} else if (envTag == EnvSettingType.Test) {
			url = StringUtils.formatWitUSLocal(URL_TEST, uid, streakWin, SystemUtils.getLangAndCountry(), UriProvider.getIdc(), isNewUser?1:0,imgShare,nick);
		} else {
			//默认线上
			url = StringUtils.formatWitUSLocal(URL_PRODUCT, uid, streakWin, SystemUtils.getLangAndCountry(), UriProvider.getIdc(), isNewUser?1:0,imgShare,nick);
		}
		// The formatted URL goes through URLUtils.replaceUrl before it is returned.
		return URLUtils.replaceUrl(url);
	}

	/**
	 * The bitmap is captured and the share is sent inside a task run by YYTaskExecutor. Every
	 * share goes through channel 7 with type 0.
	 */
	public void postShareView(final View shareView, final int to, final String shareWord){
		YYTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {

				final ShareData.Builder builder = ShareData.builder();
				builder.text(shareWord);
				// Target 3 gets a null url, meaning an image-only share; other targets get an
				// empty url.
				if (to == 3) {//(分享出去的仅仅是图片)
					builder.url(null);
				} else {
					builder.url("");
				}
				builder.to(to);
				builder.type(0);
				builder.bitmap(ImageUtil.getViewBitmap(shareView));
				shareService.share(7,builder.build());
				notifyCallback(callback,true);
			}
		});
	}
	
	/**
	 * Sets neither type nor text, only target 3 and the view's bitmap.
	 */
	private void shareCardWithCallback(final View shareView, final ShareCallback callback) {
		YYTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final ShareData.Builder builder = ShareData.builder();
				builder.to(3);
				Bitmap bitmap = ImageUtil.getViewBitmap(shareView);
				builder.bitmap(bitmap);
				shareService.share(7, builder.build());
				notifyCallback(callback,true);
			}
		});
	}

	/**
	 * Every call in this class passes true, so only onShareDone is reached from here.
	 */
	private void notifyCallback(ShareCallback callback, boolean ret) {
		if (callback == null)
			return;
		if (ret) {
			callback.onShareDone();
		} else {
			callback.onShareCancelled();
		}
	}

	@Override
	public String getPageName() {
		// The service keys channel lookup off this name.
		return "winning_streak_share";
	}

	/**
	 * Implemented by the share UI; onShareCancelled is part of the contract even though this class
	 * only reports completion.
	 */
	public interface ShareCallback {
		void onShareDone();
		void onShareCancelled();
	}
}
