/*
 * Runs a single game-result share request, selected by share type, after looking up the game's
 * info by gid; if no info is found it returns without notifying the callback. Most link-based
 * types (1, 2, 5, 6, 9) build a long link, ask ShortUrlUtil to shorten it, and continue the share
 * from both the success and error callbacks, using the short link on success and the original link
 * on error. Type 3 shares content or a drawable without shortening, and type 13 builds a deep link
 * and hands off to shareHagoData. Any other type does nothing, and all state is fixed at
 * construction.
 */
package com.yy.game.module.gameresultshare;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.game.R;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.helper.ShortUrlUtil;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;
import com.yy.socialplatformbase.callback.IShareCallBack;

/**
 *  处理稍微耗时一点儿的请求
 */
class ShareGameResultTask implements Runnable {

    /**
     * Passed into every link-building helper; in type 3 it also chooses the drawable share over
     * the content share.
     */
    private final boolean useDevEnv;
    private final GameResultShareService service;
    /**
     * Key for the game info lookup, and also forwarded into link building and the share helpers.
     */
    private final String gid;
    /**
     * Selects the branch in run; only 1, 2, 3, 5, 6, 9 and 13 have any effect.
     */
    private final int shareType;
    /**
     * Only forwarded to the share helpers; run itself never calls it, so a missing game info
     * leaves it unanswered.
     */
    private final IShareCallBack callback;
    /**
     * Read only by type 3 outside the dev environment and by type 13.
     */
    private final String content;
    private final String extra;

    /**
     * Combined with isBestRecord through access$1900, and that result goes into the long link.
     */
    private final boolean isWin;
    private final boolean isBestRecord;
    private final int mode;

    /**
     * The parameter type is stored as shareType; callback comes before content here, so keep
     * argument order straight at call sites.
     */
    ShareGameResultTask(GameResultShareService service, String gid, int type, int mode, boolean isWin,
             boolean isBestRecord, String extra, boolean useDevEnv, IShareCallBack callback, String content) {
        this.service = service;
        this.gid = gid;
        this.shareType = type;
        this.mode = mode;
        this.isWin = isWin;
        this.isBestRecord = isBestRecord;
        this.extra = extra;
        this.useDevEnv = useDevEnv;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void run() {
        IGameInfoService gameInfoService = service.getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(gid);
        // Every branch needs gameInfo or gid-based data, so the whole request is dropped when the
        // lookup fails.
        if (gameInfo == null) {
            return;
        }

        // Type 2 hands the link, gameInfo and all flags to access$2200 rather than adjusting the
        // link here first.
        if (shareType == 2) {
            String url = GameResultShareService.access$2100(service, mode, GameResultShareService.access$1900(service, isWin, isBestRecord), gid, extra, AccountUtil.getUid(), GameResultShareService.langAndCountry, useDevEnv);
            // onError still completes the share with origin, the unshortened link, so a shortening
            // failure never blocks sharing.
            ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
                @Override
                public void onSuccess(String origin, String shortUrl) {
                    GameResultShareService.access$2200(service, shortUrl, useDevEnv, extra,
                            shareType, callback, content, gid, gameInfo, mode, isWin, isBestRecord);
                }

                @Override
                public void onError(String origin, int code, String errMsg) {
                    GameResultShareService.access$2200(service, origin, useDevEnv, extra,
                            shareType, callback, content, gid, gameInfo, mode, isWin, isBestRecord);
                }
            });
        } else if (shareType == 1) {
            //loadAndShare
            String url = GameResultShareService.access$2100(service, mode, GameResultShareService.access$1900(service, isWin, isBestRecord), gid, extra, AccountUtil.getUid(), GameResultShareService.langAndCountry, useDevEnv);
            // Type 1 shares with empty text and the link from access$2300; the final false differs
            // from the true used by type 3.
            ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
                @Override
                public void onSuccess(String origin, String shortUrl) {
                    String url = GameResultShareService.access$2300(service, shortUrl, useDevEnv, extra);
                    GameResultShareService.access$2400(service, shareType, "", url, gid, extra, gameInfo.getScoreType(),
                            callback, mode, isWin, isBestRecord, false);
                }

                @Override
                public void onError(String origin, int code, String errMsg) {
                    GameResultShareService.access$2400(service, shareType, "",
                            GameResultShareService.access$2300(service, origin, useDevEnv, extra), gid, extra, gameInfo.getScoreType(),
                            callback, mode, isWin, isBestRecord, false);
                }
            });
        } else if (shareType == 3) {
            //loadAndShare
            if (useDevEnv) {
                // In the dev environment a fixed drawable resource is shared instead of the result
                // content.
                GameResultShareService.access$2500(service, R.drawable.single_game_relive_share, shareType, "", callback);
            } else {
                // No link is built here: content is the text, the URL is empty and the final flag
                // is true.
                GameResultShareService.access$2400(service, shareType, content, "", gid, extra, gameInfo.getScoreType(), callback, mode, isWin, isBestRecord, true);
            }
        } else if (shareType == 5) {
            String url = GameResultShareService.access$2100(service, mode, GameResultShareService.access$1900(service, isWin, isBestRecord), gid, extra, AccountUtil.getUid(), GameResultShareService.langAndCountry, useDevEnv);
            ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
                @Override
                public void onSuccess(String origin, String shortUrl) {
                    String url = GameResultShareService.access$2300(service, shortUrl, useDevEnv, extra);
                    // Type 5 passes both the raw short link and the access$2300 form of it.
                    GameResultShareService.access$2600(service, shortUrl, url, callback);
                }

                @Override
                public void onError(String origin, int code, String errMsg) {
                    GameResultShareService.access$2600(service, origin,
                            GameResultShareService.access$2300(service, origin, useDevEnv, extra), callback);
                }
            });

        } else if (shareType == 6) {
            // Checks for the app with package com.facebook.orca before doing any link work.
            boolean installed = ThirdPartyPlatformHelper.appInstalled(RuntimeContext.sApplicationContext, "com.facebook.orca");
            if (!installed) {
                // Reports through the callback with the platform's display name and stops, so no
                // link is built or shortened.
                GameResultShareService.access$2700(service, ResourceUtils.getString(R.string.share_platform_messenger), callback);
                return;
            }

            final String url = GameResultShareService.access$2100(service, mode, GameResultShareService.access$1900(service, isWin, isBestRecord), gid, extra, AccountUtil.getUid(), GameResultShareService.langAndCountry, useDevEnv);

            // Read once before the async call so both the success and error paths share with the
            // same title.
            final String defaultTitle = ResourceUtils.getString(R.string.share_default_title);
            ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
                @Override
                public void onSuccess(String origin, String shortUrl) {
                    String url = GameResultShareService.access$2300(service, shortUrl, useDevEnv, extra);
                    GameResultShareService.access$2800(service, defaultTitle, shortUrl, url, callback);
                }

                @Override
                public void onError(String origin, int code, String errMsg) {
                    GameResultShareService.access$2800(service, defaultTitle, origin,
                            GameResultShareService.access$2300(service, origin, useDevEnv, extra), callback);
                }
            });
        } else if (shareType == 9) {
            String url = GameResultShareService.access$2100(service, mode, GameResultShareService.access$1900(service, isWin, isBestRecord), gid, extra, AccountUtil.getUid(), GameResultShareService.langAndCountry, useDevEnv);
            ShortUrlUtil.getShortUrl(url, new ShortUrlUtil.IGetShortUrl() {
                @Override
                public void onSuccess(String origin, String shortUrl) {
                    String url = GameResultShareService.access$2300(service, shortUrl, useDevEnv, extra);
                    // Type 9 goes through the public method shareLinkWithDefaultTitle rather than
                    // an accessor.
                    service.shareLinkWithDefaultTitle(shortUrl, url, callback);
                }

                @Override
                public void onError(String origin, int code, String errMsg) {
                    service.shareLinkWithDefaultTitle(origin,
                            GameResultShareService.access$2300(service, origin, useDevEnv, extra), callback);
                }
            });
        } else if (shareType == 13) {
            // Formatting with a US locale keeps the output the same on any device locale; gid "g1"
            // yields gameId=g1 followed by autoDownload=true.
            String deepLinkUrl = StringUtils.formatWitUSLocal("hago://game/singleGame/centre?gameId=%s&autoDownload=true", gid);
            String baseUrl = GameResultShareService.access$3000(service, useDevEnv);
            // Type 13 skips shortening entirely and passes the base URL from access$3000 plus the
            // deep link.
            service.shareHagoData(gid, extra, baseUrl, deepLinkUrl, content, callback);
        }
    }


}
