/*
 * Runs account requests on one background HandlerThread and delivers their results on the main
 * looper. Each public entry point calls ensureStarted, which creates the worker and callback
 * handlers on first use and counts one pending task, then posts a task Runnable to the worker.
 * Each task reports through notifySuccess, notifyError or notifyThrowable, which post a notifier
 * to the main-looper handler, and then calls release in its finally block. When the pending count
 * reaches zero, release schedules an idle shutdown that quits the worker looper unless another
 * ensureStarted cancels it first. The lock guards the two handlers and the count together.
 */
package com.norbelor.account.request;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.norbelor.account.AccountManager;
import com.norbelor.account.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AccountApi {

    /**
     * Held by ensureStarted, shutdown and release, so creating, counting and tearing down the
     * worker never interleave.
     */
    private static final Object lock = new Object();
    /**
     * 耗时任务所在线程
     */
    private static Handler workerHandler;
    /**
     * 用于处理回调
     */
    private static TimeoutHandler callbackHandler;
    /**
     * 正在执行的耗时任务数量
     */
    private static int pendingCount;

    /**
     * 指定类型进行登录
     * 
     * @param type
     *            : 登录类型
     * @param account
     *            : 账号
     * @param mobile
     *            : 手机号
     * @param countryPre
     *            : 国家区号
     * @param openId
     *            : open id
     * @param token
     *            : 登录 token
     * @param playerId
     *            : 用户 ID
     * @param typeCode
     *            : 写入返回 User 的类型
     * @param callback
     *            : 回调
     */
    public static void login(Context ctx, String type, String account, String mobile, String countryPre,
            String openId, String token, String playerId, String staId, int typeCode, Callback callback) {
        // ensureStarted has to run before the post: it creates workerHandler when it is null and
        // adds the pending count that this task's release later takes back.
        ensureStarted();
        workerHandler.post(new LoginTask(type, ctx, account, mobile, countryPre, openId, token, playerId,
                staId, typeCode, callback));
    }

    /**
     * Takes no callback; UserInfoTask reports the refreshed user only as a broadcast Intent.
     */
    public static void refreshUserInfo(Context ctx, String playerId) {
        ensureStarted();
        workerHandler.post(new UserInfoTask(playerId, ctx));
    }

    /**
     * 刷新 token
     */
    public static void refreshToken(Context ctx, String type, String account, String mobile, String token,
            String playerId, String staId, Callback callback) {
        ensureStarted();
        workerHandler.post(new RefreshTokenTask(type, account, mobile, token, playerId, ctx, staId,
                callback));
    }

    /**
     * 游戏绑定
     */
    public static void bindGame(Context ctx, String gameKey, String type, String openId, String playerId,
            String gamePlayerId, String token, Callback callback) {
        ensureStarted();
        workerHandler.post(new BindGameTask(type, openId, playerId, gamePlayerId, gameKey, token,
                ctx, callback));
    }

    /**
     * 第三方绑定接口
     */
    public static void bindThirdParty(Context ctx, int loginType, String openId, String token,
            String playerId, String extraData, String countryPre, Callback callback) {
        ensureStarted();
        workerHandler.post(new BindThirdPartyTask(loginType, openId, token, playerId,
                countryPre, extraData, ctx, callback));
    }

    /**
     * 回调成功通知
     */
    static void notifySuccess(Callback callback, Object data) {
        // A null callback posts nothing, but the task still calls release. callbackHandler uses
        // the main looper, so onSuccess runs on the main thread.
        if (callback != null) {
            callbackHandler.post(new SuccessNotifier(callback, data));
        }
    }

    /**
     * 添加通用参数
     */
    static void fillCommonParams(HashMap<String, String> params) {
        // App extras go in before the task adds its own keys, so a task key with the same name
        // replaces the extra value.
        HashMap<String, String> appParams = AccountManager.getExtraParams();
        if (appParams != null) {
            params.putAll(appParams);
        }
    }

    /**
     * 替换空值
     */
    static void removeNullValues(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        // setValue changes an entry without changing the map's structure, so it is allowed while
        // iterating. Example: {"openId": null} becomes {"openId": ""}.
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }

    /**
     * 抛出异常 处理
     */
    static void notifyThrowable(Callback callback, Throwable throwable) {
        // An ApiException passes through with its own code; any other Throwable is wrapped and
        // gets the default code ERROR_NETWORK (1000).
        if (throwable instanceof ApiException) {
            AccountApi.notifyError(callback, (ApiException) throwable);
        } else {
            AccountApi.notifyError(callback, new ApiException(throwable));
        }
    }

    /**
     * 回调错误 通知
     */
    static void notifyError(Callback callback, ApiException e) {
        if (callback != null) {
            callbackHandler.post(new ErrorNotifier(callback, e));
        }
    }

    /**
     * 启动工作线程；已启动时取消延迟关闭。每次调用增加一个待完成任务。
     */
    private static void ensureStarted() {
        synchronized (lock) {
            // workerHandler is null on the first call and after shutdown, so both handlers are
            // rebuilt then. Otherwise a scheduled shutdown is cancelled, so the looper is not quit
            // under the task about to be posted.
            if (workerHandler == null) {
                callbackHandler = new MainHandler(Looper.getMainLooper());

                // A single thread runs the tasks one at a time, in the order they were posted.
                HandlerThread workerThread = new HandlerThread("GameSDK", Process.THREAD_PRIORITY_BACKGROUND);
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper());
            } else {
                callbackHandler.cancelTimeout();// 取消延迟关闭
            }

            // One increment per ensureStarted call; the matching decrement comes from the task's
            // release.
            pendingCount++;
        }
    }

    /**
     * 关闭线程
     */
    static void shutdown() {
        synchronized (lock) {
            if (workerHandler != null) {
                // Quitting the looper drops any messages still queued on it. The handlers are then
                // nulled, so the next ensureStarted starts a new thread.
                workerHandler.getLooper().quit();
                workerHandler = null;
                callbackHandler = null;
            }
        }
    }

    /**
     * 任务完成后调用；没有待完成任务时延迟关闭工作线程。
     */
    static void release() {
        synchronized (lock) {
            pendingCount--;
            // Example: two tasks posted make the count 2. The first release leaves 1, with no
            // timeout. The second leaves 0 and starts the 600000 ms timer.
            if (pendingCount <= 0) {
                callbackHandler.startTimeout(MainHandler.SERVICE_DESTROY_TIMEOUT);// 延迟关闭工作线程
            }
        }
    }
}
