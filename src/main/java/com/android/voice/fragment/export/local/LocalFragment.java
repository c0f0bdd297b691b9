/*
 * Lists audio files from the device media store and returns the chosen one to the hosting
 * activity. initUI builds the adapter and veils the list as a loading placeholder. initData
 * queries the external audio collection on a worker thread, reads each file's modification time
 * and length from disk and formats a size label. It then hands the filled list to the adapter and
 * unveils it on the UI thread. Tapping a row sets an OK result carrying that file's byte length
 * and path, then finishes the activity.
 */
package com.android.voice.fragment.export.local;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.voice.R;
import com.android.voice.bean.LocalAudioFileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.base.BaseFragment;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalFragment extends BaseFragment {

    private VeilRecyclerFrameView recyclerView;
    private BaseQuickAdapter<LocalAudioFileBean, BaseViewHolder> mAdapter;
    /**
     * Filled by the background query and read by the click listener; row positions line up with
     * this list because the same list is passed to setList.
     */
    private List<LocalAudioFileBean> audioFiles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler);

        mAdapter = new BaseQuickAdapter<LocalAudioFileBean, BaseViewHolder>(R.layout.item_local_audio) {
            @Override
            protected void convert(BaseViewHolder helper, LocalAudioFileBean item) {
                // Only the row at adapter position 0 shows R.id.view; holders are recycled, so the
                // else branch has to hide it again on every other row.
                if (helper.getBindingAdapterPosition() == 0) {
                    helper.getView(R.id.view).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.view).setVisibility(View.GONE);
                }
                // Each text view is set only when its bean field is non-empty; TextUtils.isEmpty
                // treats null as empty too.
                if (!TextUtils.isEmpty(item.getFileName())) {
                    helper.setText(R.id.tv_title, item.getFileName());
                }
                if (!TextUtils.isEmpty(item.getCreateTime())) {
                    helper.setText(R.id.tv_time, item.getCreateTime());
                }
                if (!TextUtils.isEmpty(item.getSize())) {
                    helper.setText(R.id.tv_size, item.getSize());
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // The placeholder stays until the UI-thread callback in initData calls unVeil.
        recyclerView.veil();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent();
                // The result intent carries the file length in bytes under "length" and the path
                // under "path"; position indexes audioFiles directly.
                intent.putExtra("length", audioFiles.get(position).getFileLength());
                intent.putExtra("path", audioFiles.get(position).getPath());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The media query and the per-file disk reads run off the main thread. Only setList and
        // unVeil are posted back to the UI thread.
        // Shut down once the query is queued, so its thread ends when the query does.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
            };

            ContentResolver contentResolver = getActivity().getContentResolver();
            // Keeps only rows whose IS_MUSIC flag is non-zero, sorted by title ascending; a null
            // cursor skips the loop and an empty list is still posted to the adapter.
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in
                // the returned cursor.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int fileNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String title = cursor.getString(titleColumn);
                    long duration = cursor.getLong(durationColumn);
                    String filePath = cursor.getString(pathColumn);
                    String fileName = cursor.getString(fileNameColumn);

                    // File.lastModified and File.length return 0 for a missing or unreadable file,
                    // so such a row shows the epoch start in the local time zone and a size of
                    // ".00B".
                    File file = new File(filePath);
                    String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
                    long fileLength = file.length();

                    String result = "";
                    DecimalFormat df = new DecimalFormat("#.00");
                    // Thresholds are 1024, 1024² and 1024³ bytes. "#.00" always prints two
                    // decimals, so 1536 bytes gives 1.5, shown as "1.50KB". 2621440 bytes gives
                    // 2.5, shown as "2.50MB".
                    if (fileLength < 1024) {
                        result = df.format((double) fileLength) + "B";
                    } else if (fileLength < 1048576) {
                        result = df.format((double) fileLength / 1024) + "KB";
                    } else if (fileLength < 1073741824) {
                        result = df.format((double) fileLength / 1024 / 1024) + "MB";
                    } else {
                        result = df.format((double) fileLength / 1024 / 1024 / 1024) + "GB";
                    }

                    LocalAudioFileBean audioFile = new LocalAudioFileBean();
                    audioFile.setId(id);
                    audioFile.setFileName(fileName);
                    audioFile.setDuration(duration);
                    audioFile.setTitle(title);
                    audioFile.setPath(filePath);
                    audioFile.setSize(result);
                    audioFile.setCreateTime(createTime);
                    audioFile.setFileLength(fileLength);
                    audioFiles.add(audioFile);
                }
                cursor.close();
            }
            PictureThreadUtils.runOnUiThread(() -> {
                mAdapter.setList(audioFiles);
                recyclerView.unVeil();
            });
        });
        executor.shutdown();
    }
}
