// Stand-in for the host app's own services that the module looks up (DB, profiles, honor, like, upload, web, uri,
// home page, server AB, share, coins): registered by ServiceManagerProxy.setup; DB rows and profiles are kept in memory and
// seeded by the host; this host keeps no game history and no head frames.
package com.yy.appbase.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.appbase.abtest.serverab.IServerABService;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.BaseDBBean;
import com.yy.appbase.data.GameHistoryBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.like.bean.GameResultLikeBean;
import com.yy.appbase.service.callback.IProfileOperationCallback;
import com.yy.appbase.service.callback.OnAlbumCallback;
import com.yy.appbase.service.callback.OnGameHistoryCallback;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.growth.AbsExperiment;
import com.yy.appbase.service.home.IHomeService;
import com.yy.appbase.service.home.PageType;
import com.yy.appbase.service.home.PlayTabType;
import com.yy.appbase.service.oos.IUploadObjectCallBack;
import com.yy.appbase.service.oos.UploadObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HostServices {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void register(IServiceManager m) {
        m.setService(IDBService.class, (e, sm) -> new DBService());
        m.setService(IUserInfoService.class, (e, sm) -> new UserInfoService());
        m.setService(IHonorService.class, (e, sm) -> new HonorService());
        m.setService(ILikeService.class, (e, sm) -> new LikeService());
        m.setService(IOOSService.class, (e, sm) -> new OOSService());
        m.setService(IWebService.class, (e, sm) -> s -> Log.i("IWebService", "load " + s.url));
        m.setService(IYYUriService.class, (e, sm) -> uri -> Log.i("IYYUriService", "handle " + uri));
        m.setService(com.yy.hiyo.channel.base.IChannelCenterService.class, (e, sm) -> new com.yy.hiyo.channel.base.InMemoryChannelCenterService());
        m.setService(com.yy.hiyo.sticker.IStickerService.class, (e, sm) -> new com.yy.hiyo.sticker.UnzipStickerService());
        m.setService(IHomeService.class, (e, sm) -> () -> AbsExperiment.onHomePageChanged("home", PageType.PLAY, PlayTabType.GAME));
        m.setService(IServerABService.class, (e, sm) -> new ServerABService());
        m.setService(com.yy.hiyo.coins.base.ICoinsService.class, (e, sm) -> new com.yy.hiyo.coins.base.InMemoryCoinsService());
        m.setService(com.yy.hiyo.voice.base.roomvoice.IRoomManagerService.class, (e, sm) -> new com.yy.hiyo.voice.base.roomvoice.InMemoryRoomManagerService());
        m.setService(com.yy.hiyo.wallet.base.IAdService.class, (e, sm) -> new com.yy.hiyo.wallet.base.NoAdService());
        com.yy.framework.core.MsgDispatcher.getInstance().registerHandler(new int[]{com.yy.game.msg.GameMsgDef.IS_SHOW_STREAK,
                com.yy.game.msg.GameMsgDef.GET_RANK_MODE, com.yy.game.msg.GameMsgDef.GET_CROWN_GRADE, com.yy.game.msg.GameMsgDef.HAS_CROWN},
                new GameAnswers());
        com.yy.framework.core.MsgDispatcher.getInstance().registerHandler(com.yy.appbase.growth.GrowthMsgDef.GAME_SHORTCUT_GAME_EXIT, new GrowthAnswers());
        com.yy.appbase.growth.ExperimentCreators.installAll();
        com.yy.hiyo.videorecord.NoVideoService video = new com.yy.hiyo.videorecord.NoVideoService();
        m.setService(com.yy.hiyo.videorecord.IVideoPlayService.class, (e, sm) -> video);
        m.setService(com.yy.hiyo.videorecord.IVideoRecordService.class, (e, sm) -> video);
        m.setService(com.yy.hiyo.record.base.IRecordService.class, (e, sm) -> new com.yy.hiyo.record.base.InMemoryRecordService());
        m.setService(com.yy.hiyo.im.ImService.class, (e, sm) -> new com.yy.hiyo.im.InMemoryImService());
        m.setService(com.yy.hiyo.share.base.IIntlShareService.class, (e, sm) -> new com.yy.hiyo.share.base.InMemoryShareService());
        m.setService(com.yy.hiyo.game.service.IGameAudioService.class, (e, sm) -> new com.yy.hiyo.game.service.IGameAudioService() {
            public void play(String name) {
                Log.i("IGameAudioService", "play " + name);
            }

            public void stopAudio(String name) {
                Log.i("IGameAudioService", "stop " + name);
            }
        });
    }

    /** The host's answers to the module's questions about its streak reward, rank mode and crown: all off. */
    static final class GameAnswers implements com.yy.framework.core.IMsgHandler {
        @Override
        public void handleMessage(android.os.Message msg) {
        }

        @Override
        public Object handleMessageSync(android.os.Message msg) {
            int what = msg.what;
            return what == com.yy.game.msg.GameMsgDef.IS_SHOW_STREAK || what == com.yy.game.msg.GameMsgDef.HAS_CROWN ? (Object) Boolean.FALSE : (Object) 0;
        }
    }

    /** The host growth module on game exit: this host shows no exit dialog, so it answers "go on exiting" (true). */
    static final class GrowthAnswers implements com.yy.framework.core.IMsgHandler {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            if (msg.obj instanceof kotlin.jvm.functions.Function1) {
                ((kotlin.jvm.functions.Function1<Boolean, ?>) msg.obj).invoke(Boolean.TRUE);
            }
        }

        @Override
        public Object handleMessageSync(android.os.Message msg) {
            return null;
        }
    }

    public static final class DBService implements IDBService {
        private final Map<String, MyBox<?>> mBoxes = new HashMap<>();

        @SuppressWarnings("unchecked")
        private synchronized <T extends BaseDBBean> MyBox<T> box(String owner, Class<T> clazz) {
            return (MyBox<T>) mBoxes.computeIfAbsent(owner + "/" + clazz.getName(), k -> new MyBox<T>());
        }

        @Override
        public <T extends BaseDBBean> MyBox<T> boxForCurUser(Class<T> clazz) {
            return box(String.valueOf(AccountUtil.getUid()), clazz);
        }

        @Override
        public <T extends BaseDBBean> MyBox<T> boxForGlobal(Class<T> clazz) {
            return box("global", clazz);
        }
    }

    public static final class UserInfoService implements IUserInfoService {
        private final Map<Long, UserInfoBean> mUsers = new ConcurrentHashMap<>();

        public void putUserInfo(UserInfoBean bean) {
            mUsers.put(bean.getUid(), bean);
        }

        @Override
        public UserInfoBean getUserInfo(long uid, OnProfileListCallback callback) {
            return getUserInfo(Collections.singletonList(uid), callback).get(0);
        }

        @Override
        public List<UserInfoBean> getUserInfo(List<Long> uids, OnProfileListCallback callback) {
            List<UserInfoBean> list = new ArrayList<>();
            for (Long uid : uids) {
                UserInfoBean b = mUsers.get(uid);
                if (b == null) {
                    b = new UserInfoBean();
                    b.setUid(uid);
                }
                list.add(b);
            }
            if (callback != null) {
                MAIN.post(() -> callback.onUISuccess(list));
            }
            return list;
        }

        @Override
        public void clearUserCache(List<Long> uids) {
            // profiles are the host's own data: nothing is cached here
        }

        @Override
        public void getAlbum(long uid, OnAlbumCallback callback) {
            UserInfoBean b = mUsers.get(uid);
            List<String> album = b == null || b.getAlbum() == null ? new ArrayList<>() : b.getAlbum();
            MAIN.post(() -> callback.onUISuccess(album, uid));
        }

        @Override
        public void getGameHistory(long uid, OnGameHistoryCallback callback) {
            MAIN.post(() -> callback.onUISuccess(new ArrayList<GameHistoryBean>(), 0));
        }

        /** The profile card is the host's own page: plain, it is only logged. */
        @Override
        public void showProfileCard(Context context, int screenType, long uid, IProfileOperationCallback callback,
                                    boolean fromGame) {
            Log.i("IUserInfoService", "profile card of " + uid);
        }
    }

    public static final class HonorService implements IHonorService {
        @Override
        public void getSingleHeadFrame(long uid, OnGetHeadFrameCallback callback) {
            MAIN.post(() -> callback.onGetHeadFrameSuccess(new ArrayList<Integer>()));
        }

        @Override
        public String getHeadFrameUrlFromCache(int headFrameId) {
            return null;
        }

        @Override
        public void enterFocusWindow() {
            Log.i("IHonorService", "enter focus window");
        }

        @Override
        public void reportNightCatHonorTask() {
            Log.i("IHonorService", "night cat honor task");
        }

        @Override
        public void reportOpenSoundHonorTask() {
            Log.i("IHonorService", "open sound honor task");
        }
    }

    static final class LikeService implements ILikeService {
        @Override
        public void gameResultLike(GameResultLikeBean bean, INetRespCallback<GameResultLikeBean> callback) {
            Map<String, String> params = new HashMap<>();
            params.put("id", bean.getId());
            params.put("ltype", String.valueOf(bean.getLtype()));
            params.put("tuid", String.valueOf(bean.getTuid()));
            HttpUtil.httpReq("/like/gameResult", params, 2, callback);
        }
    }

    /** Uploads with an HTTP PUT to {api host}/oos/{objectKey}; that URL is the uploaded object's URL. */
    static final class OOSService implements IOOSService {
        private final OkHttpClient mClient = new OkHttpClient();

        @Override
        public void uploadFile(String objectKey, String filePath, IUploadObjectCallBack callback) {
            UploadObjectRequest req = new UploadObjectRequest(objectKey, filePath);
            Request request;
            try {
                request = new Request.Builder().url(EnvSettings.instance().getApiHost() + "/oos/" + objectKey)
                        .put(RequestBody.create(MediaType.get("application/octet-stream"), new File(filePath))).build();
            } catch (IllegalArgumentException e) {
                callback.onFailure(req, -1, e);
                return;
            }
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(req, -1, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    if (response.isSuccessful()) {
                        req.mUrl = request.url().toString();
                        callback.onSuccess(req);
                    } else {
                        callback.onFailure(req, response.code(), null);
                    }
                }
            });
        }
    }

    public static final class ServerABService implements IServerABService {
        private final Map<String, String> mGroups = new ConcurrentHashMap<>();

        public void setServerAB(String key, String group) {
            mGroups.put(key, group);
        }

        @Override
        public String getServerAB(String key, ICommonCallback<String> callback) {
            String group = mGroups.get(key);
            if (callback != null) {
                callback.onSuccess(group);
            }
            return group;
        }
    }
}
