package com.daltelix.qpx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.talratra.guang.adcore.core.launch.LaunchDispatcher;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.StandInServer;
import unnamed.AdContainerHolder;
import unnamed.AdListener;
import unnamed.AdPoolEntry;
import unnamed.AdPoolManager;
import unnamed.AdPoolRequest;
import unnamed.AdPositionLoader;
import unnamed.AdSdkFacade;
import unnamed.AgreementHelper;
import unnamed.AliLoginApi;
import unnamed.AliLoginResult;
import unnamed.ConfigManager;
import unnamed.JsonUtils2;
import unnamed.LoginCallback;
import unnamed.PayCallback;
import unnamed.PrivacyManager;
import unnamed.ServiceLocator;
import unnamed.ShadowMMKV;

/**
 * The app's start: runs it under Robolectric as a user would and plays the host's part from a
 * script of one action a line (-Dstart.script=FILE, start/example.txt by default):
 * agree | disagree | click TEXT | background | foreground | relaunch | launch JSON | wechat CODE |
 * load POSITION | show POSITION | preload | alipay login | alipay pay ORDER | wait MS. It prints
 * each dialog, screen, toast and ad shown, the high-ecpm pool, what launch data set, the Alipay
 * answers, and each server call (with the event or stats it carries); the Flutter stand-in prints
 * each event sent to Dart.
 * Run: mvn -q test -Dtest=AppStart -Dstart.script=start/example.txt (skipped by a plain mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    /**
     * Every printed line, in order, as also written to standard output.
     */
    final List<String> printed = new ArrayList<>();
    /**
     * The last loader per position; load destroys the old one before replacing it.
     */
    final Map<String, AdPositionLoader> loaders = new HashMap<>();
    StandInServer server;
    Application app;
    ActivityController<MainActivity> main;
    int dialogsSeen;
    int toastsSeen;
    /**
     * The last pool text printed; a pool line prints only when this changes. It starts as an empty
     * list's text.
     */
    String poolSeen = "[]";

    @Test
    public void start() throws Exception {
        // The script path comes from start.script; each line is one action.
        play(Files.readAllLines(Paths.get(System.getProperty("start.script", "start/example.txt"))));
    }

    /** Stops the server; the SDK's static state and pools are reset for the tests that run after. */
    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        // Cleared so the stopped server's URL does not reach later tests.
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
        // Static SDK state is reset by hand; without it the next test would start with an already
        // initialized SDK.
        AdSdkFacade.params = null;
        AdSdkFacade.initialized = false;
        AdSdkFacade.initializing = false;
        PrivacyManager.instance = null;
        // The listeners and skip flag live on a singleton and would otherwise carry over.
        AgreementHelper.getInstance().listeners.clear();
        AgreementHelper.getInstance().setSkipDialog(false);
        loaders.values().forEach(AdPositionLoader::destroy);
        // The pool sets are shared statics; emptying them keeps one test's ads out of the next.
        for (SortedSet<AdPoolEntry> set : AdPoolManager.getHighEcpmPool().getAllAdSets()) {
            set.clear();
        }
        for (SortedSet<AdPoolEntry> set : AdPoolManager.getNormalPool().getAllAdSets()) {
            set.clear();
        }
    }

    /** Starts the server, the application and its launcher activity, then plays the actions. */
    public void play(List<String> actions) throws Exception {
        server = new StandInServer().start(0);
        // Every endpoint is wrapped to print its path and what it carries before the original
        // handler answers.
        server.endpoints.replaceAll((path, handler) -> call -> {
            print("server call: " + path + named(call.data));
            return handler.answer(call);
        });
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        print("application: " + app.getClass().getSimpleName());
        // The androidx startup initializers run through this provider, set up here by hand.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        openApp();
        for (String line : actions) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            print("> " + line);
            // The first word is the action and the trimmed rest its argument: "wait 200" gives
            // action wait, argument 200.
            act(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1].trim() : "");
            // Half a second after each action lets posted work run and its output print.
            settle(500);
        }
    }

    /** The user opens the app from the launcher. */
    void openApp() throws InterruptedException {
        // Built from the launcher intent, as the home screen would start it.
        main = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.setup();
        print("screen: " + main.get().getClass().getSimpleName());
        settle(500);
    }

    void act(String action, String arg) throws Exception {
        switch (action) {
            case "agree":
            case "disagree":
                click(action);
                break;
            case "click":
                click(arg);
                break;
            case "background":
                // background and foreground move only the main activity through its lifecycle.
                main.pause().stop();
                break;
            case "foreground":
                main.restart().resume();
                break;
            case "relaunch":
                // relaunch destroys the activity and opens a new one; the application and SDK
                // state stay.
                main.pause().stop().destroy();
                openApp();
                break;
            case "launch":
                LaunchDispatcher.dispatchLaunch(app, arg);
                print("launch channel: " + AdSdkFacade.getChannel() + ", page enter: " + ConfigManager.pendingPageEnter);
                break;
            case "wechat":
                wechat(arg);
                break;
            case "load":
                load(arg);
                break;
            // show reuses the position's loader, loading one first when there is none.
            case "show":
                (loaders.containsKey(arg) ? loaders.get(arg) : load(arg)).show(main.get());
                break;
            case "preload":
                AdSdkFacade.preLoadAd();
                break;
            case "alipay":
                alipay(arg);
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                // Unknown actions are printed and skipped, so the script goes on.
                print("unknown action: " + action);
        }
    }

    /**
     * Clicks the button with this text on the dialog (else the screen) on top, waiting up to 3 s for
     * it; agree/disagree pick the button by its wording.
     */
    void click(String what) throws InterruptedException {
        // Six tries with a 500 ms settle after each: about 3 s.
        for (int tries = 0; tries < 6; tries++) {
            List<TextView> buttons = new ArrayList<>();
            // top is taken anew each try, so a dialog that appears meanwhile is searched.
            collect(top(), null, buttons);
            for (TextView button : buttons) {
                String text = button.getText().toString();
                // Negative wording is any text with 不, 拒绝, 取消 or 退出; agree clicks the first other
                // button, disagree the first negative one.
                boolean negative = text.matches(".*(不|拒绝|取消|退出).*");
                if (what.equals("agree") ? !negative : what.equals("disagree") ? negative : text.equals(what)) {
                    button.performClick();
                    return;
                }
            }
            settle(500);
        }
        // A missing button is printed, not thrown, so the script goes on.
        print("no button for " + what);
    }

    /** WeChat's answer to a sign-in, sent the way WeChat's channel sends it to the entry activity. */
    void wechat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send only records the started activity, so the test takes that intent and builds
        // WXEntryActivity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        print("screen: WXEntryActivity (" + code + ")");
    }

    /**
     * The Alipay service that the SDK registers at init, called as the Dart side would: "login"
     * signs in (half-screen auth), "pay ORDER" pays an order of group "1"; the answer is printed.
     */
    void alipay(String arg) {
        AliLoginApi alipay = ServiceLocator.get(AliLoginApi.class);
        if (arg.equals("login")) {
            alipay.login(main.get(), true, new LoginCallback() {
                @Override
                public void onSuccess(AliLoginResult result) {
                    print("alipay login: user " + result.getAliUserId());
                }

                @Override
                public void onError(String message) {
                    print("alipay login failed: " + message);
                }
            });
        } else if (arg.startsWith("pay")) {
            // The order is the text after "pay": "pay 42" gives order "42" in group "1".
            alipay.pay(main.get(), arg.substring(3).trim(), "1", new PayCallback() {
                @Override
                public void onSuccess() {
                    print("alipay pay: paid");
                }

                @Override
                public void onError(int code, String message) {
                    print("alipay pay failed: " + code + " " + message);
                }
            });
        } else {
            print("unknown alipay action: " + arg);
        }
    }

    /** Loads the position into a new container, as the app does after destroying its last loader of it. */
    AdPositionLoader load(String position) {
        // Any earlier loader of the position is destroyed first.
        if (loaders.containsKey(position)) {
            loaders.get(position).destroy();
        }
        FrameLayout container = new FrameLayout(main.get());
        // -1 is MATCH_PARENT for both width and height.
        main.get().addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        AdContainerHolder holder = new AdContainerHolder();
        holder.container = container;
        AdPositionLoader loader = new AdPositionLoader(main.get(), new AdPoolRequest(position), holder);
        loader.initLoader(new AdListener() {
            @Override
            public void onAdLoaded() {
                print("ad loaded: " + position);
            }

            @Override
            public void onAdFailed(String msg) {
                print("ad failed: " + position + ": " + msg);
            }

            @Override
            public void onAdShowed() {
                List<TextView> texts = new ArrayList<>();
                // One list for texts and buttons, so every visible text in the container is
                // printed.
                collect(container, texts, texts);
                print("ad shown: " + position + " " + words(texts));
            }
        });
        loaders.put(position, loader);
        loader.load();
        return loader;
    }

    /** Runs the main looper for about ms (real and simulated time) and prints what came up. */
    void settle(long ms) throws InterruptedException {
        // Steps of 50 ms, ends included: ms 500 gives 11 steps, about 550 ms.
        for (long t = 0; t <= ms; t += 50) {
            // Simulated time runs delayed messages; the real sleep gives worker threads time to
            // post back.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // Idled again to run what the workers posted during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            showNew();
        }
    }

    void showNew() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // dialogsSeen indexes the shown-dialog list, so each dialog prints once.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            List<TextView> texts = new ArrayList<>();
            List<TextView> buttons = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts, buttons);
            print("dialog " + dialog.getClass().getSimpleName() + ": " + words(texts) + " buttons " + words(buttons));
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            List<TextView> texts = new ArrayList<>();
            // A custom toast view is read for its texts; a plain toast prints its own text.
            if (ShadowToast.getLatestToast().getView() != null) {
                collect(ShadowToast.getLatestToast().getView(), texts, texts);
            }
            print("toast: " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : words(texts)));
        }
        String pool = highEcpmPool();
        if (!pool.equals(poolSeen)) {
            poolSeen = pool;
            print("high-ecpm pool: " + pool);
        }
        Intent started;
        // Drains every started-activity intent, so each new screen prints once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            print("screen: " + started.getComponent() + " " + started.getExtras());
        }
    }

    /** The ads in the high-ecpm pool, as the pool fill leaves them. */
    static String highEcpmPool() {
        List<String> ads = new ArrayList<>();
        for (SortedSet<AdPoolEntry> set : AdPoolManager.getHighEcpmPool().getAllAdSets()) {
            for (AdPoolEntry entry : set) {
                // Source name, slot and ecpm of each entry, in each set's sort order.
                ads.add(entry.adLoader.getConfig().getSourceName() + " " + entry.adLoader.getSlotName() + " ecpm " + entry.adLoader.resolveEcpm());
            }
        }
        return ads.toString();
    }

    /** The event that an event send carries, or the stats (by name) that a stats upload carries. */
    static String named(Object data) {
        if (!(data instanceof JSONObject)) {
            return "";
        }
        JSONObject body = (JSONObject) data;
        // An event send is named by its event; otherwise the business_id of each stat is listed.
        if (body.containsKey("event")) {
            return " " + body.getString("event");
        }
        List<String> names = new ArrayList<>();
        for (Object stat : body.containsKey("stats") ? body.getJSONArray("stats") : new JSONArray()) {
            names.add(((JSONObject) stat).getString("business_id"));
        }
        // A body with neither event nor stats adds nothing after the path.
        return names.isEmpty() ? "" : " " + names;
    }

    View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog falls back to the activity's window.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : main.get().getWindow().getDecorView();
    }

    /** Visible texts, and the clickable ones (buttons) apart. */
    static void collect(View view, List<TextView> texts, List<TextView> buttons) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A Button, or any text with a click listener, counts as a button.
            boolean button = view instanceof Button || view.hasOnClickListeners();
            List<TextView> to = button ? buttons : texts;
            // A null list drops that kind: click passes null texts to gather only buttons.
            if (to != null) {
                to.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, buttons);
            }
        }
    }

    static List<String> words(List<TextView> views) {
        List<String> words = new ArrayList<>();
        for (TextView view : views) {
            words.add(view.getText().toString());
        }
        return words;
    }

    void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
