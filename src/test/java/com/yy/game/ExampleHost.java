package com.yy.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.ControllerRegistryService;
import com.yy.appbase.service.HostServices;
import com.yy.appbase.service.IControllerRegistryService;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, run under Robolectric: an Activity, the stand-in Environment around it, the signed-in
 * account and its profile, GameModuleLoader called in the host's order, and the start-up notifications. Start it with
 * {@code mvn -B test -Dtest=ExampleHost}; every job's test starts from {@link #boot()}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * The signed-in uid for every test; the profile stored in boot() uses the same uid.
     */
    public static final long UID = 10001L;

    /** Boots the module as the host app does and returns the host Activity. */
    public static FragmentActivity boot() {
        // Dispatchers, notifications and the game server are reset first, so state from an earlier
        // test does not carry into this one.
        MsgDispatcher.getInstance().clear();
        NotificationCenter.getGlobalInstance().clear();
        GameServer.getInstance().reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before any service is set up.
        RuntimeContext.sApplicationContext = activity.getApplicationContext();
        Environment env = new Environment(activity);
        ServiceManagerProxy.setup(env);
        // The account is set before the profile is stored under the same uid.
        AccountUtil.setAccount(UID, System.currentTimeMillis(), false, false, "US");
        UserInfoBean me = new UserInfoBean();
        me.setUid(UID);
        me.setNick("me");
        me.setAvatar("http://127.0.0.1/me.png");
        ((HostServices.UserInfoService) ServiceManagerProxy.getService(IUserInfoService.class)).putUserInfo(me);

        // Same order as the host: env init, start-up, then the delayed stages from one to ten
        // seconds.
        GameModuleLoader loader = new GameModuleLoader();
        loader.afterEnvInit();
        loader.afterStartup();
        loader.afterStartupOneSecond();
        loader.afterStartupThreeSecond();
        loader.afterStartupFiveSecond();
        loader.afterStartupTenSecond();

        NotificationCenter center = NotificationCenter.getGlobalInstance();
        // The start-up notifications follow the loader stages, after the account-change
        // notification.
        center.notify(Notification.obtain(NotificationDef.N_LOGIN_ACCOUNT_CHANGED));
        center.notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED));
        center.notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS));
        center.notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS));
        // Marked finished only after every start-up notification has gone out.
        RuntimeContext.sIsAppStartFinished = true;
        // Drains what start-up posted to the main looper before the Activity is returned.
        idle();
        return activity;
    }

    /** Runs what the module posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An HTTP server on 127.0.0.1 that the host's API host points at: records "METHOD path body", answers answer(path). */
    public static HttpServer apiServer(List<String> requests, Function<String, String> answer) throws IOException {
        // Port 0 picks a free port, and backlog 0 uses the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The request is recorded before the answer is written, so the list holds it by the
            // time the client reads the reply.
            requests.add(ex.getRequestMethod() + " " + path + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.apply(path).getBytes(StandardCharsets.UTF_8);
            // Every answer is 200 with its exact byte length, including for paths the answer
            // function does not know.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // Points the host's API at the chosen port. The server is returned still running.
        EnvSettings.instance().setApiHost("http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }

    public static ControllerRegistryService registry() {
        return (ControllerRegistryService) ServiceManagerProxy.getService(IControllerRegistryService.class);
    }

    @Test
    public void start() {
        FragmentActivity activity = boot();
        System.out.println("== controllers registered by GameModuleLoader");
        registry().getRegistered().forEach(line -> System.out.println("  " + line));
        System.out.println("== controllers created at start: " + registry().getCreated().keySet());
        System.out.println("== services");
        ServiceManagerProxy.getServiceTypes().forEach(c -> System.out.println("  " + c.getName()));
        AbstractWindow window = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        System.out.println("== on screen: " + (window == null ? "the host's own content" : window.getClass().getName())
                + " in " + activity.getClass().getSimpleName());
        // More than 10 registrations is taken as the loader having run.
        assertTrue(registry().getRegistered().size() > 10);
    }
}
