/*
 * Runs a two-language conversation screen over a WebSocketService that it both starts and binds.
 * Each tap on a language button marks that side and sends a start request, and the service's
 * EVENT_START replies are merged into the current turn's bubble; a second tap sends the end
 * request. Bubbles live in mList, shown by DialogueAdapter, which calls back into playSoundForText
 * for speech. speak sets mSide, mSpeaking and mTurn and the listener reads them, so replies that
 * arrive after a turn ends still join that turn until the next one starts.
 */
package com.android.voice.activity.dialogue;

import android.Manifest;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.bean.DialogueBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.socket.SocketConstants;
import com.android.voice.socket.WebSocketService;
import com.android.voice.socket.WsListener;
import com.android.voice.socket.WsRequest;
import com.example.mylibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Face-to-face dialogue: a speaker taps Chinese (tv_cn) or English (tv_eg), talks and taps again
 * (or the speaking bar); the live service turns the turn into a bubble on that speaker's side, with
 * its translation. iv_change swaps the sides; a bubble's voice button speaks its translation.
 */
public class DialogueActivity extends BaseActivity {

    private final List<DialogueBean> mList = new ArrayList<>();
    private DialogueAdapter mAdapter;
    private RecyclerView recycler;
    private WebSocketService mService;
    private TextToSpeech mSpeech;
    private ActivityResultLauncher<String> mPermission;
    // The side of the latest turn: 0 Chinese (the right bubble), 1 English
    private int mSide;
    private boolean mSpeaking;
    // The latest turn's bubble: what the service sends after the turn ends still joins it
    private DialogueBean mTurn;
    private boolean mNoChanged = true;

    /**
     * Once bound, the only listener registered is for EVENT_START, so every reply of a turn
     * arrives there; mService stays null until this runs, and speak checks it before starting a
     * turn.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((WebSocketService.ServiceBinder) service).getService();
            mService.registerListener(SocketConstants.EVENT_START, new WsListener<RecordBean>() {
                @Override
                public void handleData(RecordBean data) {
                    // The first item of a turn creates its bubble with the current side and swap
                    // state; later items, in this reply or the next, are appended after a space,
                    // e.g. "你好" then "世界" gives "你好 世界".
                    for (RecordBean.DataDTO item : data.getData()) {
                        if (mTurn == null) {
                            mTurn = new DialogueBean(mSide, item.getText(), item.getTranslate(), mNoChanged);
                            mList.add(mTurn);
                        } else {
                            mTurn.setText1(mTurn.getText1() + " " + item.getText());
                            mTurn.setText2(mTurn.getText2() + " " + item.getTranslate());
                        }
                    }
                    // The whole list is redrawn because the last bubble may have grown rather than
                    // been added, then scrolled so that bubble shows.
                    mAdapter.notifyDataSetChanged();
                    recycler.scrollToPosition(mList.size() - 1);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialogue;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        recycler = $(R.id.recycler);
        mAdapter = new DialogueAdapter(mList, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter);
        // The init callback is empty; playSoundForText speaks with whatever state the engine has
        // reached.
        mSpeech = new TextToSpeech(this, status -> {
        });
        // Nothing follows a grant: the user taps the language button again to start.
        mPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        });
        // Started as well as bound, so the service does not depend on this binding alone;
        // onDestroy stops it.
        startService(WebSocketService.createIntent(this));
        bindService(WebSocketService.createIntent(this), mConnection, BIND_AUTO_CREATE);
        $(R.id.iv_return).setOnClickListener(v -> finish());
        $(R.id.tv_cn).setOnClickListener(v -> speak(0));
        $(R.id.tv_eg).setOnClickListener(v -> speak(1));
        $(R.id.ll_speaking).setOnClickListener(v -> speak(mSide));
        // Flips the swap flag on every bubble and keeps it in mNoChanged, so bubbles created later
        // take the same state.
        $(R.id.iv_change).setOnClickListener(v -> {
            mNoChanged = !mNoChanged;
            for (DialogueBean bean : mList) {
                bean.setNoChanged(mNoChanged);
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    // Starts a turn on the side, or ends the turn being spoken
    private void speak(int side) {
        // A tap while speaking ends the turn, whichever side is tapped; mTurn is kept so late
        // replies still join it.
        if (mSpeaking) {
            mSpeaking = false;
            mService.sendRecordRequest(new WsRequest(SocketConstants.EVENT_END), false);
            $(R.id.ll_speaking).setVisibility(View.GONE);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mPermission.launch(Manifest.permission.RECORD_AUDIO);
            return;
        }
        // mTurn is cleared only here, so the next reply opens a new bubble on the new side.
        if (mService != null) {
            mSide = side;
            mTurn = null;
            mService.sendRecordRequest(new WsRequest(SocketConstants.EVENT_START), true);
        }
        // Without a bound service or its recorder, mSpeaking stays false, so the next tap tries to
        // start again rather than end a turn.
        if (mService == null || mService.recorder == null) {
            showToast("暂时无法录音，请稍后再试");
            return;
        }
        mSpeaking = true;
        $(R.id.ll_speaking).setVisibility(View.VISIBLE);
    }

    /**
     * Speaks the bubble's translation, in the listener's language.
     */
    public void playSoundForText(int position) {
        DialogueBean bean = mList.get(position);
        // Type 0 is a Chinese speaker, so its translation is read in English, and any other type
        // in Chinese; QUEUE_FLUSH cuts off any bubble still being read.
        mSpeech.setLanguage(bean.getType() == 0 ? Locale.ENGLISH : Locale.CHINESE);
        mSpeech.speak(bean.getText2(), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is released and the service is told to prepare its shutdown while still
        // bound; only then is it unbound and stopped.
        mSpeech.shutdown();
        if (mService != null) {
            mService.prepareShutdown();
        }
        unbindService(mConnection);
        stopService(WebSocketService.createIntent(this));
    }
}
