/*
 * Sets up the play tests: a StandInServer with user u1 signed in and one record, id 101 with
 * fileId f1, plus helpers that open PlayActivity on it and read its lists. The constructor must
 * run before open(), because it points the app at the server, makes Rx IO work run on the calling
 * thread and fixes the media duration. stop() shuts the server and resets the Rx hooks afterwards.
 * click idles the main looper after each tap, and row, text and data read what a RecyclerView
 * binds at that moment.
 */
package com.android.voice.activity.voice.play;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.voice.MyApp;
import com.android.voice.bean.LoginBean;
import com.android.voice.utils.PrefsHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.server.StandInServer;

/** A stand-in server holding one recorded meeting of user u1, signed in, for the play tests. */
class PlayFixture {
    /**
     * Tests read and change server.store.records directly to set up or check what the activity
     * loads and saves.
     */
    final StandInServer server;

    PlayFixture(File dir) throws IOException {
        server = new StandInServer(0, dir).start();
        System.setProperty("voice.server.url", server.url());
        MyApp.setUrlType("0");
        // IO work then finishes inside the call that starts it, so with one looper idle the
        // results are in place right after open() or click().
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Every media source reports 6000 ms, which the activity shows as 00:00:06.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        PrefsHelper.setLoginInfo(new Gson().fromJson("{accountId:'u1',userName:'13800000000',token:'t'}", LoginBean.class));
        // The recording is 44 zero bytes in the store, the file that the record's filePath names.
        Files.write(server.store.file("meeting.wav").toPath(), new byte[44]);
        // Only the path of p.png is taken; the file itself is never written.
        String photo = server.store.file("p.png").getAbsolutePath();
        // Record 101: a remark with a blank line after the topic, one photo at 2000 ms, and four
        // segments in which only role 2 has a name.
        JsonObject record = JsonParser.parseString("{id:'101',fileId:'f1',title:'周会',trans:'2',state:'1',classify:'2',"
                + "type:'1',userId:'u1',position:'北京-海淀',keywords:'[\"预算\",\"同意\"]',createTime:'1700000000000',"
                + "sort:'1700000000000',duration:'6',remark:'会议主题：预算\\n\\n今天讨论预算。',filePath:'" + server.url() + "files/meeting.wav',"
                + "info:'{\"recordStart\":\"0\",\"images\":[{\"image\":\"" + photo + "\",\"original_image\":\"" + photo
                + "\",\"photo_type\":\"1\",\"time\":\"2000\"}]}',segments:["
                + "{text:'大家好，',bg:0,ed:1000,role:'1'},{text:'今天讨论预算。',bg:1000,ed:2500,role:'1'},"
                + "{text:'嗯，我同意。',bg:3000,ed:4000,role:'2',name:'李雷'},{text:'那就这样定了。',bg:4500,ed:6000,role:'1'}]}").getAsJsonObject();
        server.store.records.put("101", record);
    }

    void stop() {
        server.stop();
        RxJavaHooks.reset();
    }

    /** PlayActivity opened from a server row of the record list, as AIVoiceAdapter does. */
    PlayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("fileId", "f1").putExtra("title", "周会").putExtra("trans", "2")
                .putExtra("state", "1").putExtra("startType", "2");
        // setup() takes the activity through create, start and resume; idling then runs whatever
        // it posted, including the record load.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View row(RecyclerView recycler, int position) {
        // Throws NullPointerException if the position has no bound view holder.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView recycler, int position, int id) {
        return ((TextView) row(recycler, position).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static List<MultiItemEntity> data(RecyclerView recycler) {
        // Returns the adapter's own list, so changes made by the activity show up in it.
        return ((BaseQuickAdapter<MultiItemEntity, ?>) recycler.getAdapter()).getData();
    }
}
