/*
 * Shows a saved recording draft: a title with a draft icon, the text segments joined with
 * occasional line breaks, and a horizontal strip of photos with their times. The draft row arrives
 * as a NewDraftLitePalBean in the "bean" extra and is wrapped in DraftBean, which supplies the
 * title, segments, photos and path. Tapping continue replaces the stored RecordIntentBean rows
 * with one built from the draft, opens RecordFinishActivity with the draft's file id and deletes
 * the draft row. Tapping a loaded photo opens it large in a dialog.
 */
package com.android.voice.activity.voice.record.draft;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.activity.voice.record.finish.RecordFinishActivity;
import com.android.voice.bean.DraftBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.utils.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.DisplayUtils;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.litepal.LitePal;

public class DraftActivity extends BaseActivity {

    private TextView tvTitle, tvContent, tvContinue;
    private RecyclerView recycler;
    private DraftBean draftBean;
    /**
     * Characters appended since the last inserted line break; reset to 0 each time a break is
     * added.
     */
    private int mTemLength = 0;
    /**
     * The draft row itself, kept so its file id can be sent on and its row deleted after
     * continuing.
     */
    private NewDraftLitePalBean mBean;
    private BaseQuickAdapter<PhotoRectifyBean.ImageDTO, BaseViewHolder> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draft;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = $(R.id.tv_title);
        tvContent = $(R.id.tv_content);
        tvContinue = $(R.id.tv_continue);
        recycler = $(R.id.recycler);
        // mBean must be read before DraftBean is built from it, and the views must be found before
        // initData fills them.
        mBean = (NewDraftLitePalBean) getIntent().getSerializableExtra("bean");
        draftBean = new DraftBean(mBean);
        initData();
    }

    private void initData() {
        $(R.id.iv_return).setOnClickListener(v -> finish());
        // Three spaces are appended so the last one can be replaced by the icon span, leaving two
        // spaces between title and icon.
        SpannableStringBuilder builder = new SpannableStringBuilder(draftBean.getTitle() + "   ");
        ImageSpan span = new ImageSpan(this, R.mipmap.iv_draft);
        builder.setSpan(span, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);

        if (draftBean.getList() != null && !draftBean.getList().isEmpty()) {
            for (int i = 0; i < draftBean.getList().size(); i++) {
                // The text of every segment is assumed non-null.
                String text = draftBean.getList().get(i).getText();
                // The running count spans segments, so a short segment can trigger a break because
                // of earlier ones.
                mTemLength += text.length();
                // After more than 50 characters, break the line after the first full stop or question mark
                if (mTemLength > 50 && (text.contains("。") || text.contains("？"))) {
                    int indexOf;
                    // A full stop wins over a question mark even when the question mark comes
                    // first.
                    if (text.contains("。")) {
                        indexOf = text.indexOf("。");
                    } else {
                        indexOf = text.indexOf("？");
                    }
                    text = text.substring(0, indexOf + 1) + "\n" + text.substring(indexOf + 1);
                    mTemLength = 0;
                }
                tvContent.append(text);
            }
        }

        tvContinue.setOnClickListener(v -> {
            // Every stored RecordIntentBean row is deleted by id first, so the new row replaces
            // whatever the finish screen last read.
            List<RecordIntentBean> record = LitePal.findAll(RecordIntentBean.class);
            if (!record.isEmpty()) {
                for (int i = 0; i < record.size(); i++) {
                    LitePal.delete(RecordIntentBean.class, record.get(i).getId());
                }
            }
            RecordIntentBean bean = new RecordIntentBean();
            bean.setPath(draftBean.getPath());
            // Type "2" marks this record as coming from a draft; photos and segments are stored as
            // Gson JSON.
            bean.setType("2");
            bean.setPhotoJson(new Gson().toJson(draftBean.getBean()));
            bean.setTitle(draftBean.getTitle());
            bean.setRealJson(new Gson().toJson(draftBean.getList()));
            // The draft row is deleted only after the new row saves; on failure the draft stays
            // and a toast is shown.
            if (bean.save()) {
                Intent intent = new Intent(mContext, RecordFinishActivity.class);
                intent.putExtra("fileId", mBean.getFileId());
                startActivity(intent);
                LitePal.delete(NewDraftLitePalBean.class, mBean.getId());
                finish();
            } else {
                showToast("保存失败");
            }
        });

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<PhotoRectifyBean.ImageDTO, BaseViewHolder>(R.layout.item_photo_rectify) {
            @Override
            protected void convert(BaseViewHolder helper, PhotoRectifyBean.ImageDTO item) {
                if (item == null) {
                    return;
                }
                // A photo with no image URL yet shows the progress view instead of loading.
                if (TextUtils.isEmpty(item.getImage())) {
                    helper.getView(R.id.progress).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.progress).setVisibility(View.GONE);
                    Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.iv_photo));
                }
                // The time is formatted in GMT+0 so a millisecond count reads as elapsed time,
                // e.g. 75000 gives 00:01:15; past 24 hours it wraps, so 90000000 shows 01:00:00.
                // Long.parseLong throws if the time is null or not a number.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String time = dateFormat.format(Long.parseLong(item.getTime()));
                helper.setText(R.id.tv_time, time);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(manager);
        recycler.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dp2px(mContext, 10)));
        recycler.setAdapter(mAdapter);
        // The photo list comes from the draft's PhotoRectifyBean and is set after the adapter is
        // attached.
        mAdapter.setList(draftBean.getBean().getImages());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only items with a non-empty image open the large view; pending photos ignore
                // taps.
                if (mAdapter.getItem(position) != null && !TextUtils.isEmpty(Objects.requireNonNull(mAdapter.getItem(position)).getImage())) {
                    BigImage(Objects.requireNonNull(mAdapter.getItem(position)));
                }
            }
        });
    }

    /**
     * Shows the photo in an RDialog; tapping the image itself dismisses it.
     */
    private void BigImage(PhotoRectifyBean.ImageDTO bean) {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_big_image, null);
        ImageView iv_photo = view.findViewById(R.id.iv_photo);

        Glide.with(mContext).load(bean.getImage()).into(iv_photo);
        iv_photo.setOnClickListener(view1 -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

}
