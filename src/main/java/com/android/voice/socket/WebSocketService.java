/*
 * Keeps a WebSocket to a voice server alive inside a foreground service, streams microphone PCM to
 * it, and hands parsed replies to registered listeners. onCreate starts three pieces: a 20-second
 * self-check that reconnects when the socket is closed or missing, the first connection, and a
 * 10-second pong sender. The socket's close callback also reconnects unless prepareShutdown has
 * run. Bound clients call sendRecordRequest to send a JSON request and then start or stop the
 * recorder. Recorded chunks go to the socket as binary frames and, when type is 2, into an MP3
 * file. Incoming text is parsed as RecordBean and delivered on the main thread to the listener
 * registered under EVENT_START.
 */
package com.android.voice.socket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.android.voice.MyApp;
import com.android.voice.bean.RecordBean;
import com.example.mylibrary.utils.ToastUtils;
import com.google.gson.Gson;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.maple.recorder.recording.AudioChunk;
import com.maple.recorder.recording.AudioRecordConfig;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;

import cos.mos.recorder.decode.ULameManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class WebSocketService extends Service {
    private static final String LOG_TAG = "WebSocketService";

    //最大重连次数
    private static final int ATTEMPT_TOLERANCE = 200;

    //定时器间隔心跳
    private static final int PONG_INTERVAL_SECONDS = 10;

    //绑定客户端定时器
    private static final int SELF_CHECK_INTERVAL_SECONDS = 20;

    /**
     * The self-check is started before the first connection because its doOnSubscribe sets
     * shouldAutoReconnect to true, and both the close callback and the self-check filter read that
     * flag. The pong scheduler only sends once a socket is open.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //监听心跳
        startSelfCheckService();
        initSocketWrapper("onCreate");
        startPongDaemonService();
    }


    /*
     * 记录重连次数
     * */
    private int connectionAttemptCount = 0;
    /**
     * Recording parameters passed to MsRecorder.pcm; the config is used exactly as constructed,
     * with no setters applied.
     */
    private AudioRecordConfig recordConfig = new AudioRecordConfig();//录音参数设置
    /**
     * Static mode set by createIntent and read when a recorder is created and for each pulled
     * chunk. The value 2 makes the service also encode an MP3 copy; any other value records PCM
     * only.
     */
    public static int type;
    private MediaRecorder mediaRecorder;
    /**
     * Path of the current output file. getVoicePath sets it to the .wav path, and for type 2
     * getVoicePathMP3 then overwrites it with the .mp3 path that writeMp3 opens.
     */
    public String mRecorderPath;


    public static Intent createIntent(Context context) {
        // Resets the static mode so that an earlier MP3 start does not carry over to this intent.
        type = 0;
        return new Intent(context, WebSocketService.class);
    }

    public static Intent createIntent(Context context, int mp3Two) {
        // Any value is stored; only 2 changes behaviour in this class.
        type = mp3Two;
        return new Intent(context, WebSocketService.class);
    }

    //是否正在创建连接
    private boolean isAttemptConnecting = false;
    //是否自动连接
    private boolean shouldAutoReconnect;
    private boolean shouldAutoRelogin;
    //是否准备关闭服务
    private boolean preparedShutdown = false;
    //网络连接对象
    private WebSocket webSocket;
    //维护服务
    private Subscription selfCheckSubscription;
    //维护服务的线程池
    private ScheduledExecutorService pongService;
    //广播监听
    private HashMap<String, WsListener<?>> activeListener = new HashMap<>();

    private Gson gson = new Gson();

    //录音对象
    public Recorder recorder;
    /**
     * Gate for MP3 writing from the chunk callback. closeFos clears it, and getVoicePathMP3 sets
     * it again for the next recording.
     */
    private boolean needOpeenFos = true;
    /**
     * MP3 output stream, opened lazily by writeMp3 on the first chunk and set back to null by
     * closeFos.
     */
    FileOutputStream fos;

    //关闭输出流
    public void closeFos() {
        // The flag is cleared before flushing so that chunk callbacks stop encoding into a stream
        // about to close. The flush writes the encoder's remaining bytes; the stream is then
        // closed and nulled, so the next recording opens a fresh file.
        needOpeenFos = false;
        try {
            if (null != fos) {
                fos.write(ULameManager.getInstance().getMp3Buffer(), 0, ULameManager.getInstance().flushSize());
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so it reaches the caller instead of being
            // swallowed.
            throw new RuntimeException(e);
        }
    }


    /**
     * Runs on each startService call. It puts the service in the foreground under notification id
     * 222 and returns START_STICKY, so the system restarts the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //设置服务为前台服务 ，不然会被清理掉 :)
        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
                getApplicationContext()).setAutoCancel(true);
        localBuilder.setContentText("正在录音");
        localBuilder.setContentTitle("正在录音");
        localBuilder
                .setSmallIcon(com.android.voice.R.mipmap.ic_launcher);
        localBuilder.setWhen(System.currentTimeMillis());
        localBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        localBuilder.setOngoing(false);
        localBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);


        //Android 8.0弹出通知要给通知添加一个渠道
        String channelId="channelId"+System.currentTimeMillis();
        // A new channel id built from the current time is created on every start, each with high
        // importance and the app name as its title.
        NotificationChannel channel=new NotificationChannel( channelId, getResources().getString(com.android.voice.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        localBuilder.setChannelId(channelId);

        //此处不写意图
        localBuilder.setContentIntent(null);
        // Posting under the same id 222 on a later start replaces the earlier foreground
        // notification.
        startForeground(222, localBuilder.build());
        return START_STICKY;


    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(LOG_TAG, "----- onBind -----");
        // Each bind gets a new binder, but every one returns this same service instance, so
        // clients call its public methods directly.
        return new ServiceBinder();
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "----- onDestroy -----");
        super.onDestroy();
    }

    /*
     * 获取Service用的binder
     * */
    public class ServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    /*
     * 关闭服务前清理资源
     * */
    public void prepareShutdown() {
        // preparedShutdown is set before the socket closes so the close callback does not start a
        // reconnect. Both timers are stopped first, so the self-check cannot reopen the socket and
        // the pong task cannot send on it.
        Log.i(LOG_TAG, "----- prepareShutdown -----");
        preparedShutdown = true;
        stopSelfCheckService();
        stopPongDaemonService();
        stopRecorder();
        if (webSocket != null && webSocket.isOpen()) {
            webSocket.close();
        }
        // After this, a message still being parsed finds no listener in notifyListener and is
        // logged and discarded.
        if (activeListener.size() > 0) {
            Log.w(LOG_TAG, String.format("Force clear active listeners, count=%d", activeListener.size()));
            activeListener.clear();
        }
    }


    //检查是否连接上 WebSocket网络
    public boolean checkSocketAvailable() {
        // Used as the guard for outgoing sends; a closed or never-created socket makes the caller
        // drop its data rather than queue it.
        if (webSocket == null || !webSocket.isOpen()) {
            Log.e(LOG_TAG, "WebSocket not ready, ignore this operation!");
            return false;
        }
        return true;
    }

    /**
     * 广播监听点
     *
     * @param event    接受的WebSocket类型
     * @param listener 接受的WebSocket数据
     */
    public void registerListener(String event, WsListener listener) {
        // HashMap put keeps one listener per event, so registering the same event again replaces
        // the earlier listener. Only the EVENT_START entry is looked up, by dispatchMessage.
        activeListener.put(event, listener);
    }

    /**
     * 删除所有监听
     */
    public void removeAllListeners() {
        Log.i(LOG_TAG, String.format("Removing all listeners, count=%d. ", activeListener.size()));
        activeListener.clear();
    }


    /**
     * Serialises the request with Gson and sends it as a text frame. When the socket is not open
     * the request is lost, and no error reaches the caller.
     */
    public void sendRequest(WsRequest request) {
        if (!checkSocketAvailable()) {
            return;
        }

        String json = new Gson().toJson(request);
        if (!json.contains("pong")) {
            Log.d(LOG_TAG, "发送的JSON------>" + json);
        }

        Log.d(LOG_TAG, "发送的JSON2------>" + json);

        webSocket.send(json);
    }

    /**
     * The JSON is sent before recording starts, so the server gets the start request before any
     * audio frame of the new recording. With no socket, a start request is dropped without
     * recording, while a stop still ends any running recording.
     */
    public void sendRecordRequest(WsRequest request, boolean isStartSpeek) {
        if (!checkSocketAvailable()) {
            // A stop ends the recording even when the socket has dropped
            if (!isStartSpeek) {
                stopRecorder();
            }
            return;
        }

        String json = new Gson().toJson(request);
        if (!json.contains("pong")) {
            Log.d(LOG_TAG, "发送的JSON------>" + json);
        }

        Log.d(LOG_TAG, "发送的JSON1------>" + json);

        webSocket.send(json);
        if (isStartSpeek) {
            // The recorder is created lazily on a start and set back to null on stop, so each
            // start-stop pair gets a new recorder and a new output path.
            if (recorder == null) {
                createRecorder();
            }
            // 没有录音权限时 recorder 为 null
            if (recorder != null) {
                recorder.startRecording();
            }
        } else {
            if (recorder != null) {
                recorder.stopRecording();
                recorder = null;
            }
        }
    }

    /**
     * Shared reconnect entry, called from onCreate, the close callback and the self-check, each
     * with its own label.
     */
    private void initSocketWrapper(String from) {
        initSocketWrapper(from, false);
    }

    /*
     * socket连接
     * */
    private void initSocketWrapper(String from, boolean now) {
        // Drops the call while a connection attempt is already running, otherwise moves to an io
        // thread and calls initSocket. The from label only feeds the log.
        Observable.just(from)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        if (isAttemptConnecting) {
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.i(LOG_TAG, String.format("Reconnect WebSocket from %s.", from));
                        initSocket();
                    }
                });
    }

    /*
     * socket连接
     * */
    private void initSocket() {
        // Checked again here because the filter in initSocketWrapper and this io-thread call run
        // at different times. The flag is cleared in the connect callback whether the attempt
        // succeeds or fails.
        if (isAttemptConnecting) {
            return;
        }
        isAttemptConnecting = true;
        Log.v(LOG_TAG, "Set isAttemptConnecting flag to true");

        // The server URL comes from the voice.asr.url system property, with a built-in local
        // default when that property is unset.
        final String url = System.getProperty("voice.asr.url", "ws://127.0.0.1:8081/websocket_role_realtime_opus_aliyun/diarization/api/asrrt");

        Observable.create(new Observable.OnSubscribe<WebSocket>() {
            @Override
            public void call(final Subscriber<? super WebSocket> subscriber) {
                // Counts consecutive attempts. It goes back to 0 on a successful open, or after
                // reaching ATTEMPT_TOLERANCE in onError.
                ++connectionAttemptCount;
                Log.d(LOG_TAG, String.format("Connection attempt:%d", connectionAttemptCount));

                AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();
                client.websocket(url, "wss", new AsyncHttpClient.WebSocketConnectCallback() {
                    @Override
                    public void onCompleted(Exception ex, WebSocket ws) {
                        isAttemptConnecting = false;

                        // Only an open socket is adopted. Otherwise the callback's exception goes
                        // to onError, or a ConnectException when the callback gave none.
                        if (ws != null && ws.isOpen()) {
                            connectionAttemptCount = 0;
                            webSocket = ws;
                            // Every text frame is routed through dispatchMessage.
                            webSocket.setStringCallback(new WebSocket.StringCallback() {
                                public void onStringAvailable(String s) {
                                    dispatchMessage(s);
                                }
                            });

                            webSocket.setClosedCallback(new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception e) {
                                    // Reconnects on close unless prepareShutdown has run or auto
                                    // reconnect is off.
                                    if (!preparedShutdown && shouldAutoReconnect) {
                                        initSocketWrapper("onClose");
                                    }
                                }
                            });

                            webSocket.setEndCallback(new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception e) {
                                    Log.i(LOG_TAG, "EndCallback: WebSocket closed?");
                                }
                            });

                            subscriber.onNext(webSocket);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(ex == null ? new ConnectException("Cannot connect ws service!") : ex);
                        }
                    }
                }).tryGet();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WebSocket>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // After 200 failed attempts in a row, the diagnosis service is started and
                        // the counter restarts at 0, so another start needs 200 more failures.
                        // Below that limit the error is only printed, and the next self-check tick
                        // retries; at one try per 20 seconds, 200 failures take about 4000
                        // seconds.
                        if (connectionAttemptCount >= WebSocketService.ATTEMPT_TOLERANCE) {
                            Log.e(LOG_TAG, String.format("Continuous connection error occurred for %d times!",
                                    connectionAttemptCount));

                            Log.i(LOG_TAG, "Force starting diagnosis service");
                            WebSocketService.this.startService(new Intent(WebSocketService.this, NetworkDiagnosisService.class));

                            connectionAttemptCount = 0;
                        }
                    }

                    @Override
                    public void onNext(WebSocket socket) {
                    }
                });

    }

    //连接网络提示
    private void notifyUiWsStatus(String message) {
        Observable.just(message)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        ToastUtils.showToast(MyApp.getAppContext(), msg);

                    }
                });
    }

    //启动保活服务
    private void startSelfCheckService() {
        // Ticks every 20 seconds, first after 20. When auto reconnect is on and the socket is
        // closed or missing, it starts a reconnect. doOnSubscribe turns auto reconnect on when
        // this subscription is made, on the calling thread.
        selfCheckSubscription = Observable.interval(WebSocketService.SELF_CHECK_INTERVAL_SECONDS, WebSocketService.SELF_CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        if (!shouldAutoReconnect) {
                            Log.w(LOG_TAG, "Auto reconnect has been disabled, maybe kicked?");
                        }
                        return shouldAutoReconnect;
                    }
                })
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return webSocket != null && webSocket.isOpen();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        WebSocketService.this.shouldAutoReconnect = true;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean valid) {
                        if (!valid) {
                            initSocketWrapper("selfCheck");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(LOG_TAG, "Error while executing self check!", throwable);
                    }
                });
    }

    //停止保活服务
    private void stopSelfCheckService() {
        // Unsubscribing stops the interval, so no more reconnects come from the self-check.
        // Reconnects from the close callback are held back separately by preparedShutdown.
        if (selfCheckSubscription != null && !selfCheckSubscription.isUnsubscribed()) {
            selfCheckSubscription.unsubscribe();
        }
    }

    private void startPongDaemonService() {
        // A new single-thread scheduler is created on each call. With a fixed delay, each pong
        // goes out 10 seconds after the previous run ends, and the first goes 10 seconds after
        // start.
        this.pongService = Executors.newSingleThreadScheduledExecutor();
        pongService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Checking the socket here skips the error log that checkSocketAvailable would
                // write every 10 seconds while disconnected.
                if (WebSocketService.this.webSocket != null && WebSocketService.this.webSocket.isOpen()) {
                    sendRequest(WsObjectPool.newPongRequest());
                } else {
                    Log.v(LOG_TAG, "WebSocket is not ready, cancel sending pong msg.");
                }
            }
        }, WebSocketService.PONG_INTERVAL_SECONDS, WebSocketService.PONG_INTERVAL_SECONDS, TimeUnit.SECONDS);
        Log.i(LOG_TAG, String.format("Pong service has been scheduled at %s seconds delay.", WebSocketService.PONG_INTERVAL_SECONDS));
    }

    private void stopPongDaemonService() {
        if (this.pongService != null && !this.pongService.isShutdown()) {
            // shutdownNow interrupts a running pong and cancels the schedule. A shut-down executor
            // cannot be reused, so starting pongs again needs startPongDaemonService to build a
            // new one.
            this.pongService.shutdownNow();
            Log.i(LOG_TAG, "Shutdown pong service now.");
        }
    }

    // 给监听者发送数据
    private void dispatchMessage(final String json) {
        Log.d(LOG_TAG, "接收的JSON------>" + json);

        // Every incoming text frame is parsed as RecordBean and routed to the EVENT_START
        // listener, whatever the frame contains.
        notifyListener(json, SocketConstants.EVENT_START, RecordBean.class);

    }

    // 接受WebSocket数据判断是否注册广播
    @SuppressLint("CheckResult")
    private <T> void notifyListener(final String json, final String eventType, final Class<T> dataClass) {
        // Parsing runs on a computation thread and delivery on the main thread. Malformed JSON
        // ends in onError, where it is printed and dropped. A listener missing at delivery time
        // causes a log entry and the message is discarded.
        Observable.just(json)
                .map(new Func1<String, T>() {
                    @Override
                    public T call(String s) {
                        return gson.fromJson(s, dataClass);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(T data) {
                        // The cast assumes the listener registered under eventType accepts
                        // dataClass objects; registerListener does not check this.
                        WsListener<T> listener = (WsListener<T>) activeListener.get(eventType);
                        if (listener == null) {
                            Log.e(LOG_TAG, String.format("No listener handle type %s, discard this.", eventType));
                            return;
                        }

                        listener.handleData(data);
                    }
                });
    }

    private void stopRecorder() {
        // Stops and drops the recorder so the next start creates a new one. It leaves the MP3
        // stream open; only closeFos closes it.
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
    }

    //创建不降噪录音对象
    private void createRecorder() {
        // Leaves recorder null when audio permission is missing, which sendRecordRequest checks.
        // For type 2 the MP3 path is set afterwards and replaces the .wav path in mRecorderPath.
        // writeMp3 then opens the .mp3 file while the recorder keeps writing PCM to the .wav file.
        recorder = getNoiseRecorder();//不降噪
        if (type == 2) {
            getVoicePathMP3();
        }
    }

    // 编码写入MP3
    private void writeMp3(byte[] bytes) {
        try {
            // The stream and encoder are set up on the first chunk of a recording, because fos is
            // null until then and again after closeFos.
            if (fos == null) {
                fos = new FileOutputStream(mRecorderPath);
                ULameManager.getInstance().init();
            }
            // The value returned by encodeSize for this chunk is the count of bytes written from
            // the start of the shared MP3 buffer.
            fos.write(ULameManager.getInstance().getMp3Buffer(), 0, ULameManager.getInstance().encodeSize(bytes));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // 取出不降噪录音对象
    private Recorder getNoiseRecorder() {
        // Without RECORD_AUDIO granted it returns null, and no path or file is created.
        if (ActivityCompat.checkSelfPermission(WebSocketService.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The PCM file path comes from getVoicePath, which also sets mRecorderPath. The pull
        // transport hands each recorded chunk to the listener below.
        return MsRecorder.pcm(new File(getVoicePath()), recordConfig, new PullTransport.Default()
                .setOnAudioChunkPulledListener(new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(final AudioChunk audioChunk) {
                        // The MP3 copy is written before the socket check, so the local file keeps
                        // receiving audio even while the socket is down. The chunk is streamed
                        // only when the socket is open.
                        if (type == 2 && needOpeenFos) {
                            writeMp3(audioChunk.toBytes());
                        }
                        if (!checkSocketAvailable()) {
                            return;
                        }
                        byte[] bytes = audioChunk.toBytes();
                        // Raw PCM bytes go out as a binary frame, while requests go out as JSON
                        // text.
                        webSocket.send(bytes);
                    }
                }));
    }

    // 获取音频文件路径 （wav）
    private String getVoicePath() {
        // The file goes under MyApp.saveFile, named from the millisecond clock, as
        // wav-<millis>.wav.
        String fileName = "wav-" + System.currentTimeMillis();
        String filePath = MyApp.saveFile.getAbsolutePath() + "/" + fileName + ".wav";
        mRecorderPath = filePath;
        Log.d(LOG_TAG, "filePath: " + filePath);
        return filePath;
    }

    // 获取音频文件路径 （MP3）
    private String getVoicePathMP3() {
        // Re-enables MP3 writing for the new recording after closeFos cleared the flag.
        // createRecorder relies on the mRecorderPath field set here, not on the returned path.
        needOpeenFos = true;
        String fileName = "wav-" + System.currentTimeMillis();
        String filePath = MyApp.saveFile.getAbsolutePath() + "/" + fileName + ".mp3";
        mRecorderPath = filePath;
        Log.d(LOG_TAG, "filePath: " + filePath);
        return filePath;
    }

    /*
     * log过长，处理日志换行问题
     * */
    public static void printLongLog(String TAG, String content) {
        // Splits content into 2000-character pieces so each fits in one log line. For 4500
        // characters the loop runs for i = 0, 1 and 2, logging [0,2000), [2000,4000) and
        // [4000,4500).
        int p = 2000;
        long length = content.length();
        for (int i = 0; i <= length / p; i++) {
            int start = i * p;
            int end = (i + 1) * p;
            end = end > content.length() ? content.length() : end;
            Log.i(TAG, content.substring(start, end));
        }
    }
}
