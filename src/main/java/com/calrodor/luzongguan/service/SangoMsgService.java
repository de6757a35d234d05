/*
 * Keeps an MQTT connection and topic subscription alive and relays messages to a listener and to
 * broadcast receivers. Each start command schedules connect after AppUtil.getRefreshInterval.
 * connect runs on a new thread, checks the online status, the cached internet flag and the server
 * cookie, then either reuses the shared CalroDorApplication.client or builds a TLS
 * MqttAndroidClient and connects. A successful connect schedules a subscription, and a lost
 * connection or a retryable connect failure schedules another connect. Static flags keep each
 * success, failure and lost event from reaching the listener more than once per attempt.
 */
package com.calrodor.luzongguan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.activity.CalroDorApplication;
import com.calrodor.luzongguan.model.db.CloudAccountInfo;
import com.calrodor.luzongguan.receiver.BoundRouterStatusChangeReceiver;
import com.calrodor.luzongguan.receiver.MsgLogReceiver;
import com.calrodor.luzongguan.receiver.MsgStatusReceiver;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.MainHandler;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.util.TlsSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class SangoMsgService extends Service {
    /**
     * Optional. Every use checks for null, so the service behaves the same with no listener set.
     */
    private SangoMsgListener listener;

    /**
     * Its only use here is as the history passed to AppUtil.isDuplicateMessage for each arriving
     * message.
     */
    private List<String> recentMessages = new ArrayList<String>();
    /**
     * 订阅主题列表
     */
    private List<String> topics = new ArrayList<String>();

    private Context context;
    private MqttAndroidClient mqttClient;

    /**
     * Static, so it outlives a re-created service in the same process. subscribeTopics returns
     * early while it is true, and it is cleared on reuse of the shared client and on connection
     * loss.
     */
    private static boolean subscribed = false;

    /**
     * Each of these flags is set by the first matching callback and cleared when a new connect or
     * subscribe attempt begins, or on connection loss.
     */
    private static boolean connectFailNotified = false;
    private static boolean subscribeFailNotified = false;
    private static boolean connectSuccessNotified = false;
    private static boolean subscribeSuccessNotified = false;
    private static boolean connectionLostNotified = false;

    /**
     * These hold only the latest thread; a new call replaces the reference without waiting for the
     * old thread.
     */
    private Thread connectThread;
    private Thread subscribeThread;
    /**
     * The unlock receiver, registered once per instance: onStart runs for every start command, and
     * the receiver itself starts this service again.
     */
    private MsgStatusReceiver unlockReceiver;

    public void setMsgListener(SangoMsgListener listener) {
        this.listener = listener;
    }

    public interface SangoMsgListener {
        /**
         * 服务器已经连接上
         */
        void serverAlreadyConnected();

        /**
         * 连接服务器成功回调
         */
        void connectServerSuccess();

        /**
         * 连接服务器失败回调
         *
         * @param exception 异常
         */
        void connectServerFailure(Throwable exception);

        /**
         * 成功订阅主题回调
         */
        void subsribeTopicSuccess();

        /**
         * 订阅主题失败回调
         */
        void subscribeTopicFailure();

        /**
         * 连接丢失回调
         */
        void connectionLost();

        /**
         * 消息发送完成回调
         */
        void deliveryComplete();

        /**
         * 接收到消息回调
         *
         * @param topic   消息主题
         * @param message 消息内容
         */
        void messageArrived(String topic, MqttMessage message);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default onStartCommand is what calls onStart, where the unlock receiver is
        // registered.
        super.onStartCommand(intent, flags, startId);
        // Every start command queues another delayed connect, so repeated starts mean repeated
        // connect attempts.
        start();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // 注册解锁屏的广播接收器
        if (unlockReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            filter.setPriority(Integer.MAX_VALUE);
            unlockReceiver = new MsgStatusReceiver();
            registerReceiver(unlockReceiver, filter);
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any start command, so context is set before the delayed connect
        // reads it.
        CalroDorApplication.mqttService = this;
        context = this.getApplicationContext();
    }

    private void start() {
        scheduleConnect();
    }

    private void loadTopics() {
        try {
            // If getRouterTopicList throws, topics is left empty by the clear, and subscribeTopics
            // then skips subscribing.
            topics.clear();
            topics = AppUtil.getRouterTopicList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接服务器
     */
    private void connect() {
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 检查网络
                if (!CommonUtil.isOnline(context)) {
                    return;
                }

                boolean isInternetAccess = PrefsCache.getBoolean(context,
                        "CACHE_STATUS_IS_ACCESS_INTERNET", false);
                // 检查互联网
                if (!isInternetAccess) {
                    return;
                }

                // 检查已登录服务器
                String cookie = PrefsCache
                        .getString(context, "CACHE_SERVER_COOKIE", null);
                if (TextUtils.isEmpty(cookie)) {
                    return;
                }

                // 允许重新回调提示成功或者失败消息
                connectFailNotified = false;
                connectSuccessNotified = false;
                connectionLostNotified = false;

                try {
                    // On the reuse path, the client stored in the application's static field is
                    // adopted. Its callback is re-pointed at this instance, and subscribed is
                    // cleared so subscribeTopics will subscribe again.
                    if (CalroDorApplication.client != null && CalroDorApplication.client.isConnected()) {
                        if (listener != null) {
                            listener.serverAlreadyConnected();
                        }

                        mqttClient = CalroDorApplication.client;
                        setMqttCallback();

                        // 重新设置topic
                        subscribed = false;
                        subscribeTopics();
                    } else {
                        CloudAccountInfo info = CloudAccountInfo.findOnlineAccount();
                        // The "luzongguan.mqtt" system property overrides the server URI. The TLS
                        // socket factory is installed only when the URI starts with "ssl".
                        String serverUri = System.getProperty("luzongguan.mqtt", String.format("ssl://%s:%s", "mqtt.example", "1884"));
                        // The client id comes from the device id, so the same device always
                        // connects under the same id.
                        String clientId = String.format("client_%s", AppUtil.getDeviceId(context));
                        MqttConnectOptions options = new MqttConnectOptions();
                        if (serverUri.startsWith("ssl")) options.setSocketFactory(createSslSocketFactory());
                        // MQTT服务器账号
                        String username = info.getUsername();
                        String password = info.getPassword();
                        options.setUserName(username);
                        options.setPassword(password.toCharArray());
                        // Keep-alive is 120 seconds.
                        options.setKeepAliveInterval(120);

                        // Before the new client replaces it in the static field, the previous
                        // client releases its registration with the Android service and is closed.
                        MqttAndroidClient oldClient = CalroDorApplication.client;
                        if (oldClient != null) {
                            oldClient.unregisterResources();
                            oldClient.close();
                        }
                        mqttClient = new MqttAndroidClient(context, serverUri, clientId,
                                new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
                        CalroDorApplication.client = mqttClient;
                        // 连接
                        IMqttToken token = mqttClient.connect(options);
                        attachConnectListener(token);
                        // 设置回调
                        setMqttCallback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connectThread.start();
    }

    /**
     * 设置回调
     */
    private void setMqttCallback() {
        // This replaces any callback already set on the client, so on the reuse path the shared
        // client reports to this instance.
        mqttClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                // Loss handling runs once until connect clears the flag. It resets every other
                // flag so the next connect and subscribe can report again, then schedules a
                // reconnect.
                if (!connectionLostNotified) {
                    connectionLostNotified = true;

                    // 重置标记
                    subscribed = false;
                    connectFailNotified = false;
                    connectSuccessNotified = false;
                    subscribeFailNotified = false;
                    subscribeSuccessNotified = false;

                    if (listener != null) {
                        listener.connectionLost();
                    }

                    // 重新连接
                    scheduleConnect();
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // 忽略重复消息
                if (AppUtil.isDuplicateMessage(recentMessages, message)) {
                    return;
                }
                if (listener != null) {
                    listener.messageArrived(topic, message);
                }

                // 后台更新
                if (topic.indexOf("event") > 0) {
                    // 如果是在线和离线事件通知相关的消息
                    if (AppUtil.isOnlineOrLastWillEvent(message.toString())) {
                        // 通知路由器状态改变
                        notifyRouterStatusChanged();
                    }

                    // Event notifications are broadcast only when the home tab is not showing.
                    if (AppUtil.isNotOnHomeTab(context)) {
                        broadcastNotification(message);
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                if (listener != null) {
                    listener.deliveryComplete();
                }
            }
        });
    }

    /**
     * 广播路由器状态改变
     */
    private void notifyRouterStatusChanged() {
        // This explicit intent targets BoundRouterStatusChangeReceiver directly and carries no
        // extras.
        Intent intent = new Intent(context, BoundRouterStatusChangeReceiver.class);
        sendBroadcast(intent);
    }

    private void broadcastNotification(MqttMessage message) {
        try {
            Map<String, String> map = AppUtil.parseMessageToMap(context, message);
            // Nothing is sent unless the parsed map has a notification_content value.
            if (map == null || map.isEmpty() || TextUtils.isEmpty(map.get("notification_content"))) {
                return;
            }

            Intent intent = new Intent(context, MsgLogReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", map.get("type"));
            bundle.putString("event_type", map.get("event_type"));

            // An overload warning about this device's own MAC is not broadcast. With no cached
            // MAC, equalsIgnoreCase gets null and the broadcast goes ahead.
            if ("overloadflow".equals(map.get("event_type"))) {
                bundle.putString("clientMac", map.get("clientMac"));
                if (map.get("clientMac").equalsIgnoreCase(
                        PrefsCache.getString(context, "CACHE_CURRENT_MAC", null))) {
                    return;
                }
            }

            bundle.putString("notification_content", map.get("notification_content"));
            bundle.putString("ucode", map.get("ucode"));
            intent.putExtras(bundle);

            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The main-thread handler waits the refresh interval and only starts connect's worker thread,
     * so no network work runs on the main thread.
     */
    private void scheduleConnect() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, AppUtil.getRefreshInterval(context));
    }

    private void attachConnectListener(IMqttToken token) {
        token.setActionCallback(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                // Success is reported once per connect attempt, and the subscription is scheduled
                // after the same refresh delay rather than made at once.
                if (!connectSuccessNotified) {
                    connectSuccessNotified = true;

                    if (listener != null) {
                        listener.connectServerSuccess();
                    }

                    scheduleSubscribe();
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                // 防止短时间多次回调
                exception.printStackTrace();
                if (!connectFailNotified) {
                    connectFailNotified = true;

                    if (listener != null) {
                        listener.connectServerFailure(exception);
                    }

                    // 无权连接服务器时，不尝试重新连接
                    String errMsg = null;
                    try {
                        errMsg = exception.getMessage();
                        if (errMsg.indexOf("无权连接") < 0) {
                            scheduleConnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 创建ssl连接工厂
     */
    private SSLSocketFactory createSslSocketFactory() throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        int trustResId;
        int keyResId;
        // API 17 and above load one pair of raw keystores and older versions load the _v1 pair.
        // Both pairs are read as BKS.
        if (Build.VERSION.SDK_INT >= 17) {
            trustResId = R.raw.trust_keystore_release;
            keyResId = R.raw.client_keystore;
        } else {
            trustResId = R.raw.trust_keystore_release_v1;
            keyResId = R.raw.client_keystore_v1;
        }

        String KEYSTORE_TYPE = "BKS";
        // One password opens the trust store, the client store and the client's private key.
        String KEYSTORE_TRUST_PASSWORD = "<keystore-password>";

        KeyStore tks = KeyStore.getInstance(KEYSTORE_TYPE);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        InputStream trustStream = getResources().openRawResource(trustResId);
        try {
            tks.load(trustStream, KEYSTORE_TRUST_PASSWORD.toCharArray());
        } finally {
            // Each stream is closed in finally, even when load throws.
            trustStream.close();
        }
        trustManagerFactory.init(tks);

        KeyStore client = KeyStore.getInstance(KEYSTORE_TYPE);
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        InputStream keyStream = getResources().openRawResource(keyResId);
        try {
            client.load(keyStream, KEYSTORE_TRUST_PASSWORD.toCharArray());
        } finally {
            keyStream.close();
        }
        keyManagerFactory.init(client, KEYSTORE_TRUST_PASSWORD.toCharArray());

        KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // The key managers supply the client certificate from the client keystore, and the trust
        // managers check the server against the bundled trust store; both arrays go to
        // TlsSocketFactory.
        return new TlsSocketFactory(keyManagers, trustManagers, null);
    }

    /**
     * 订阅主题
     */
    private void subscribeTopics() {
        subscribeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class serialises subscribe threads, so a retry and a reconnect do
                // not reload topics or subscribe at the same moment.
                synchronized (SangoMsgService.class) {
                    loadTopics();

                    // 已订阅，或未连接服务器，或无订阅内容时，不订阅
                    if (subscribed || mqttClient == null || !mqttClient.isConnected() || topics.isEmpty()) {
                        // An early return here schedules no retry; the next connect or subscribe
                        // attempt checks again.
                        return;
                    }

                    subscribeFailNotified = false;
                    subscribeSuccessNotified = false;
                    subscribed = false;

                    try {
                        // Example: with three topics, topicArray holds the three names and
                        // qosArray is {1, 1, 1}.
                        String[] topicArray = new String[topics.size()];
                        for (int i = 0; i < topics.size(); i++) {
                            topicArray[i] = topics.get(i);
                        }

                        int[] qosArray = new int[topics.size()];
                        for (int i = 0; i < qosArray.length; i++) {
                            qosArray[i] = 1;
                        }
                        IMqttToken token = mqttClient.subscribe(topicArray, qosArray);
                        token.setActionCallback(new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                if (!subscribeSuccessNotified) {
                                    subscribeSuccessNotified = true;
                                    // subscribed turns true only in this asynchronous callback, so
                                    // another subscribeTopics call made before it arrives can
                                    // still pass the guard.
                                    subscribed = true;

                                    if (listener != null) {
                                        listener.subsribeTopicSuccess();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                if (!subscribeFailNotified) {
                                    subscribeFailNotified = true;

                                    if (listener != null) {
                                        listener.subscribeTopicFailure();
                                    }

                                    // 失败重试
                                    scheduleSubscribe();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        subscribeThread.start();
    }

    /**
     * Subscribe retries use the same refresh delay as reconnects.
     */
    private void scheduleSubscribe() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                subscribeTopics();
            }
        }, AppUtil.getRefreshInterval(context));
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and the field cleared, then an explicit intent starts this
        // service again right away.
        AppUtil.unregisterReceiverSafely(this, unlockReceiver);
        unlockReceiver = null;
        Intent mqttMsg = new Intent();
        mqttMsg.setClass(this, SangoMsgService.class);
        this.startService(mqttMsg);
    }
}
