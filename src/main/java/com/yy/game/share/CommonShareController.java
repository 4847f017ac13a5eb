/*
 * Opens and closes a common share sheet in response to controller messages. A show message first
 * asks for storage permission, and only once it is granted is the JSON string payload parsed on a
 * background thread into CommonShareData. A local image is copied to a temp file during that step,
 * and the bottom share dialog is then shown on the main thread. When the user taps a target, the
 * goto URL is shortened, or kept as is if shortening fails, and dispatchShare builds the matching
 * ShareData and passes it to IIntlShareService. A close message asks the same service to dismiss
 * the dialog.
 */
package com.yy.game.share;

import android.os.Message;

import androidx.annotation.NonNull;

import com.yy.appbase.R;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.permission.helper.SimplePermissionListener;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.helper.ShortUrlUtil;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ISharePage;
import com.yy.hiyo.share.base.ShareItemClickListener;
import com.yy.socialplatformbase.data.ShareData;

import java.io.File;
import java.io.IOException;

public class CommonShareController extends DefaultController implements ISharePage {
    public CommonShareController(Environment env) {
        super(env);

    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        if (msg.what == ShareMessageType.MSG_SHOW_COMMON_SHARE){
            // Parsing runs only from the granted callback, so a denied permission means no dialog
            // is shown and nothing is logged here.
            PermissionHelper.checkStoragePermission(getActivity(), new SimplePermissionListener(){
                @Override
                public void onPermissionGranted(@NonNull String[] permissions) {
                    // A payload that is not a String is ignored without any log.
                    if (msg.obj instanceof String) {
                        String jsonParams = (String) msg.obj;

                        parseShareJson(jsonParams);
                    }
                }
            });
        } else if (msg.what == ShareMessageType.MSG_CLOSE_COMMON_SHARE) {
            closeShareDialog2();
        }
        else {
            FeatureLog.e("FTSHARECommon", "unable to handle this message.");
        }
    }

    /**
     * 解析接口原生传过来的json
     * @param json 分享参数json
     */
    private void parseShareJson(String json) {
        // An empty or null JSON string ends the flow before any thread switch.
        if (StringUtils.isEmpty(json)) {
            FeatureLog.i("FTSHARECommon", "json params is empty.");
            return;
        }

        // Parsing and file copying run on the task executor so that disk I/O stays off the main
        // thread, and the dialog is posted back to the main thread afterwards.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CommonShareData data = JsonParser.parseJsonTye(json, CommonShareData.class);
                // A parse failure ends the flow here, so no dialog appears.
                if (data == null) {
                    FeatureLog.i("FTSHARECommon", "parse share data error.");
                    return;
                }

                // 拷贝图片，这里需要在子线程去执行
                String imagePath = data.getImageUrl();
                if (StringUtils.isNotEmpty(imagePath)) {
                    // 不是网络图片的话，复制到本地文件夹，并替换掉图片路径为新的路径
                    if (!imagePath.startsWith("http")) {
                        File tmp = new File(imagePath);
                        // Every local image is copied to the same fixed name in the temp
                        // directory, so each share overwrites the previous copy.
                        String jpgPath = FileStorageUtils.getInstance().getTempDir() + File.separator + "shareTmp.png";
                        File jpgFile = new File(jpgPath);

                        boolean exception = false;
                        try {
                            YYFileUtils.copy(tmp, jpgFile);
                            // The image URL is replaced only after a successful copy, so on
                            // IOException the share goes ahead with the original local path.
                            data.setImageUrl(jpgPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            exception = true;
                        }
                        MLog.info("CommonShareController", "exception:%b ,copy %s to %s", exception, imagePath, jpgPath);
                    }
                }

                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(data);
                    }
                });
            }
        });
    }

    /**
     * The same data object is captured for every item click, and shareWithShortUrl writes the
     * shortened URL back into it, so a later click in the same dialog starts from the already
     * shortened link.
     */
    private void showShareDialog(final CommonShareData data) {
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.showShareBottomDialog(this, new ShareItemClickListener() {
            @Override
            public void onShareItemClick(int shareType2) {
                shareWithShortUrl(shareType2, data);
            }
        });
    }

    private void closeShareDialog2() {
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.closeShareDialog();
    }

    /**
     * 将url转短链接分享
     * @param shareType2 分享类型
     * @param data 分享数据
     */
    private void shareWithShortUrl(final int shareType2, final CommonShareData data) {
        // The toast only informs the user, and execution continues to the install check and the
        // short-URL request.
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.network_error), 0);
        }
        // When the service reports that the chosen target cannot be used, nothing is shortened or
        // shared.
        if (!checkAppInstalled(shareType2)) {
            return ;
        }

        // Both callbacks end in dispatchShare, so a shortening error still shares, using the long
        // URL left unchanged in data.
        ShortUrlUtil.getShortUrl(data.getGoToUrl(), new ShortUrlUtil.IGetShortUrl() {
            @Override
            public void onSuccess(String longUrl, String shortUrl) {
                FeatureLog.i("FTSHARECommon", "getShortUrl onSuccess");
                data.setGoToUrl(shortUrl);
                dispatchShare(shareType2, data);
            }

            @Override
            public void onError(String longUrl, int errorCode, String errorInfo) {
                FeatureLog.i("FTSHARECommon", "getShortUrl onError: %s", errorInfo);
                dispatchShare(shareType2, data);
            }
        });
    }

    /**
     * 按分享类型分发分享指令
     * @param shareType2 分享类型
     * @param data 分享数据
     */
    public void dispatchShare(int shareType2, CommonShareData data) {
        // Each case maps the picked type to a builder method, which passes the same number back to
        // service.share, so type 9 calls shareWebLinkWithImage and then service.share(9, ...). Any
        // type without a case, such as 4, 7 or 8, is only logged.
        switch (shareType2) {
            case 0:
                shareTextDefault(data);
                break;
            case 1:
                shareText(data);
                break;
            case 2:
                shareTextImage2(data);
                break;
            case 3:
                shareTextImage3(data);
                break;
            case 5:
                shareWebLinkTo2(data);
                break;
            case 6:
                shareWebLinkTo1(data);
                break;
            case 9:
                shareWebLinkWithImage(data);
                break;
            case 10:
                shareTextExtended(data);
                break;
            default:
                FeatureLog.e("FTSHARECommon", "unable to handle this share type.");
                break;

        }
    }

    /**
     * Delegates to the share service, whose boolean gates shareWithShortUrl.
     */
    public boolean checkAppInstalled(int shareType2) {
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        return service.checkAppNeedInstalledOrToast(shareType2);
    }

    /**
     * Builds a non-system link share with separate title, text and URL and target value 2, and
     * sends it as type 5.
     */
    private void shareWebLinkTo2(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(2).systemShare(false)
                .title(data.getTitle()).text(data.getContent()).gotoUrl(data.getGoToUrl()).to(2)
                .build();

        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(5, shareData);
    }


    /**
     * The text joins title, content and URL with newlines, so title "Hi", content "Play" and URL
     * "u" give "Hi\nPlay\nu". Java string concatenation turns any null field into the word "null".
     */
    private void shareTextImage2(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(1).systemShare(true)
                .text(data.getTitle() + "\n" + data.getContent() + "\n" + data.getGoToUrl())
                .imgPath(data.getImageUrl()).to(2).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(2, shareData);
    }

    /**
     * Builds the same ShareData as shareTextImage2, with the same text, image and target value 2;
     * only the type passed to service.share differs.
     */
    private void shareTextImage3(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(1).systemShare(true)
                .text(data.getTitle() + "\n" + data.getContent() + "\n" + data.getGoToUrl())
                .imgPath(data.getImageUrl()).to(2).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(3, shareData);
    }

    /**
     * Text-only system share with target value 1, sent as type 1.
     */
    private void shareText(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(0).systemShare(true)
                .text(data.getTitle() + "\n" + data.getContent() + "\n" + data.getGoToUrl()).to(1).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(1, shareData);
    }

    /**
     * The same link share as shareWebLinkTo2, but with target value 1 and sent as type 6.
     */
    private void shareWebLinkTo1(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(2).systemShare(false)
                .title(data.getTitle()).text(data.getContent()).gotoUrl(data.getGoToUrl()).to(1).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(6, shareData);
    }

    /**
     * The only link share that also carries the image path, sent as type 9.
     */
    private void shareWebLinkWithImage(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(2).systemShare(false).title(data.getTitle())
                .text(data.getContent()).imgPath(data.getImageUrl()).gotoUrl(data.getGoToUrl()).to(2).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(9, shareData);
    }

    /**
     * No target value is set, and the ShareData matches shareTextDefault's, so only the service
     * type 10 tells the two apart.
     */
    private void shareTextExtended(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(0).systemShare(true).text(data.getTitle() + "\n" + data.getContent() + "\n" + data.getGoToUrl()).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(10, shareData);
    }

    private void shareTextDefault(CommonShareData data) {
        ShareData shareData = ShareData.builder().type(0).systemShare(true).text(data.getTitle() + "\n" + data.getContent() + "\n" + data.getGoToUrl()).build();
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        service.share(0, shareData);
    }

    /**
     * The page identifier this controller reports through ISharePage when it opens the share
     * dialog.
     */
    public String getPageName() {
        return "game_common_share";
    }
}
