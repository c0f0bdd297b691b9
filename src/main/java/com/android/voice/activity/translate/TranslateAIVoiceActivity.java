/*
 * Shows the signed-in user's translated voice records in a pull-to-refresh list and lets the user
 * start a new recording once the microphone permission is granted. Records kept locally through
 * LitePal are merged ahead of pages fetched from the server through the presenter. The paging
 * counter mPage is shared by refresh, load-more, onResume and the presenter callback
 * audioDataPageWithUser. That callback decides from whether editDialog is null whether a response
 * fills the main list or the bottom edit sheet. The edit sheet loads records into mList and tracks
 * selection through item flags, mPostList and mDialogSelectNum, which together drive renaming
 * (exactly one selected) and batch deletion. In deletion, local records (dataType 1) are removed
 * from the database and the rest are sent to the server.
 */
package com.android.voice.activity.translate;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.activity.translate.web.TranslateAIVoiceContract;
import com.android.voice.activity.translate.web.TranslateAIVoiceModel;
import com.android.voice.activity.translate.web.TranslateAIVoicePresenter;
import com.android.voice.activity.voice.record.finish.RecordFinishActivity;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.bean.post.PostAudioDataPageWithUserBean;
import com.android.voice.bean.post.PostVoiceHistoryBean;
import com.android.voice.utils.Constants;
import com.android.voice.utils.PrefsHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.PhotoUtils;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

/**
 * Acts as the View side of the translate contract: the presenter reports results back through
 * audioDataPageWithUser, audioDataUpdate, audioDataDelete and getError.
 */
public class TranslateAIVoiceActivity extends BaseActivity<TranslateAIVoicePresenter, TranslateAIVoiceModel> implements TranslateAIVoiceContract.View {

    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recycler;
    private LinearLayout llEmpty;
    private TextView tvEdit;
    /**
     * Backs the edit sheet's list, not the main list, whose rows live in mAdapter. The select
     * flags on its items are the per-row selection state used by rename and delete.
     */
    private List<AudioDataPageWithUserTranslateBean.RecordsDTO> mList = new ArrayList<>();
    /**
     * One-based page number for the main list. Refresh, onResume and sheet dismissal reset it to
     * 1, load-more increments it, and a failed load-more decrements it. audioDataPageWithUser
     * reads it to choose between replacing and appending.
     */
    private int mPage = 1;
    private ActivityResultLauncher<String[]> mLauncher;
    /**
     * Recording mode passed to TranslateRecordActivity as the "type" extra. It is set by the
     * tapped button before the permission request, so the permission callback reads the value of
     * the last tap.
     */
    private int type;
    /**
     * Set to true after a delete succeeds and reset to false when the edit sheet closes.
     */
    private boolean mIsDel = false;
    /**
     * Decides what the next check-all tap does: true selects every record, false clears every
     * selection. Each check-all tap flips it, and item taps recompute it from the selection count.
     */
    private boolean mIsCheckAll = true;
    private BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, BaseViewHolder> mAdapter;
    static List<RecordBean.DataDTO> newMRealTimeList;

    @Override
    public int getLayoutId() {

        // Locks the screen to portrait as a side effect of supplying the layout id.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return R.layout.activity_ai_voice_translate;
    }

    @Override
    public void initView(Bundle savedInstanceState) {


        recycler = ($(R.id.recycler));
        refreshLayout = ($(R.id.refreshLayout));
        tvEdit = ($(R.id.tv_edit));
        $(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered here during setup, because AndroidX requires result launchers to be
        // registered before the activity is started. An empty result map, as from a cancelled
        // request, does nothing, and the recording screen opens only when RECORD_AUDIO was
        // granted.
        mLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {

                        if (result.size() > 0) {
                            // RECORD_AUDIO is the only permission ever requested through this
                            // launcher, so it is the only entry checked.
                            if (result.get(Manifest.permission.RECORD_AUDIO)) {

                                Intent intent1 = new Intent(TranslateAIVoiceActivity.this, TranslateRecordActivity.class);
                                // Carries whichever mode the last-tapped button stored, 2 or 1.
                                intent1.putExtra("type", type);
                                startActivity(intent1);
                            }
                        }
                    }
                });


        llEmpty = findViewById(R.id.ll_empty);

        $(R.id.ll_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The record button selects mode 2 before the permission flow, which the launcher
                // callback forwards.
                type = 2;

                // When the permission is denied, an explanation dialog is shown first, and its
                // confirm button then launches the request.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {

                    dialog("请允许录音权限，以便语音输入文字", "权限申请");
                } else {
                    mLauncher.launch(new String[]{Manifest.permission.RECORD_AUDIO});
                }
            }
        });

        $(R.id.ll_daoru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ll_daoru button runs the same permission flow as the record button, but with
                // mode 1.
                type = 1;

                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {

                    dialog("请允许录音权限，以便语音输入文字", "权限申请");
                } else {
                    mLauncher.launch(new String[]{Manifest.permission.RECORD_AUDIO});
                }
            }
        });

        // The adapter must exist before any page response arrives, since audioDataPageWithUser
        // calls setList or addData on it.
        initAdapter();

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // A pull-down restarts at page 1, so the response replaces the list instead of
                // appending to it.
                mPage = 1;

                PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
                postAudioDataPageWithUserBean.setCurrent(mPage);
                // Main-list pages hold 10 records each; every page request for the main list uses
                // this size.
                postAudioDataPageWithUserBean.setSize(10);
                postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
                mPresenter.audioDataPageWithUser(requestBody);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The page is advanced before the request. If the request fails, getError steps it
                // back while the footer is still loading.
                mPage++;

                PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
                postAudioDataPageWithUserBean.setCurrent(mPage);
                postAudioDataPageWithUserBean.setSize(10);
                postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
                mPresenter.audioDataPageWithUser(requestBody);
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editDialog();
            }
        });
    }

    private VeilRecyclerFrameView dialogRecycler;
    /**
     * Non-null exactly while the edit sheet is open. audioDataPageWithUser uses this to send
     * responses to the sheet, and the dismiss listener sets it back to null.
     */
    private RDialog editDialog;
    private TextView tv_select_num;
    /**
     * Number of mList items currently flagged selected, kept in step with mPostList. A value of 1
     * enables rename, and 0 blocks delete.
     */
    private int mDialogSelectNum = 0;
    private BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, BaseViewHolder> mDialogAdapter = null;
    /**
     * Holds the id, type and dataType of each selected record. delDialog splits this list into
     * local deletions and the server delete request.
     */
    private List<PostVoiceHistoryBean> mPostList = new ArrayList<>();
    private ImageView iv_edit;
    static AudioDataPageWithUserTranslateBean.RecordsDTO clickItem;

    /**
     * Builds and shows the bottom edit sheet, resets selection state and asks for the user's
     * records. The response arrives asynchronously while editDialog is non-null, so
     * audioDataPageWithUser fills mList and the sheet adapter rather than the main list.
     */
    private void editDialog() {

        editDialog = new RDialog(mContext, 1.0f, Gravity.BOTTOM);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_voice_edit_tran, null);
        tv_select_num = (TextView) view.findViewById(R.id.tv_select_num);
        TextView tvExit = (TextView) view.findViewById(R.id.tv_exit);
        dialogRecycler = (VeilRecyclerFrameView) view.findViewById(R.id.recycler);
        LinearLayout llDel = (LinearLayout) view.findViewById(R.id.ll_del);
        LinearLayout llExit = (LinearLayout) view.findViewById(R.id.ll_exit);
        LinearLayout llCheckAll = (LinearLayout) view.findViewById(R.id.ll_check_all);
        ImageView iv_check_all = (ImageView) view.findViewById(R.id.iv_check_all);
        iv_edit = (ImageView) view.findViewById(R.id.iv_edit);

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Renaming needs exactly one selected record; with none or several, this button
                // does nothing.
                if (mDialogSelectNum != 1) return;

                String name = "";

                // Looks for the selected record's title to prefill the rename field. With exactly
                // one selection, the last match found is the only one.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        name = mList.get(i).getTitle();
                    }
                }

                editTitleDialog(name);
            }
        });

        llCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check-all rebuilds mPostList from scratch, so entries added earlier by item taps
                // are not duplicated.
                if (!mPostList.isEmpty()) {
                    mPostList.clear();
                }

                if (!mList.isEmpty()) {
                    for (int i = 0; i < mList.size(); i++) {
                        // Example: with three records and mIsCheckAll true, all three are flagged,
                        // mPostList gets three entries and the count becomes 3. The next tap
                        // clears all three flags and leaves the count at 0.
                        mList.get(i).setSelect(mIsCheckAll);

                        if (mIsCheckAll) {

                            PostVoiceHistoryBean postVoiceHistoryBean = new PostVoiceHistoryBean();
                            postVoiceHistoryBean.setId(mList.get(i).getId());
                            postVoiceHistoryBean.setType(mList.get(i).getType());
                            postVoiceHistoryBean.setDataType(mList.get(i).getDataType());
                            mPostList.add(postVoiceHistoryBean);
                        }
                    }
                }

                if (mIsCheckAll) {
                    mDialogSelectNum = mList.size();
                    tv_select_num.setText("选择" + mDialogSelectNum + "个");
                    iv_check_all.setImageResource(R.mipmap.iv_voice_dialog_select);
                } else {
                    mDialogSelectNum = 0;
                    tv_select_num.setText("选择" + mDialogSelectNum + "个");
                    iv_check_all.setImageResource(R.mipmap.iv_voice_dialog_un_select);
                }
                // The rename icon is active only when exactly one record is selected, which
                // check-all gives only on a one-record list.
                iv_edit.setImageResource(mDialogSelectNum == 1 ? R.mipmap.iv_voice_dialog_edit : R.mipmap.iv_voice_dialog_un_edit);

                // Flipping here makes the same button alternate between selecting all and clearing
                // all.
                mIsCheckAll = !mIsCheckAll;

                if (mDialogAdapter != null) mDialogAdapter.notifyDataSetChanged();
            }
        });

        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Cleared first so that the page-1 reload below is routed to the main list instead
                // of the closed sheet.
                editDialog = null;

                // The main list restarts from page 1 after the sheet closes, which also picks up
                // renames and deletions made in the sheet.
                mPage = 1;

                PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
                postAudioDataPageWithUserBean.setCurrent(mPage);
                postAudioDataPageWithUserBean.setSize(10);
                postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
                mPresenter.audioDataPageWithUser(requestBody);

                mIsDel = false;
            }
        });

        // Starting from empty lists and a zero count keeps selections from an earlier opening of
        // the sheet from carrying over.
        if (!mList.isEmpty()) {
            mList.clear();
        }

        if (!mPostList.isEmpty()) {
            mPostList.clear();
        }

        mDialogSelectNum = 0;
        mIsCheckAll = true;

        // The sheet adapter must exist before the request below, because its response calls
        // mDialogAdapter.setList.
        initDialogAdapter(iv_check_all);

        PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
        postAudioDataPageWithUserBean.setCurrent(1);
        // Asks for page 1 with a size of 100000 so that the sheet receives the records in one
        // response. mPage is not touched, so main-list paging is unaffected.
        postAudioDataPageWithUserBean.setSize(100000);
        postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
        mPresenter.audioDataPageWithUser(requestBody);

        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deleting needs at least one selection; otherwise only a toast is shown.
                if (mDialogSelectNum == 0) {

                    showToast("请选择删除选项");
                    return;
                }

                delDialog();
            }
        });

        // On Android 11 and later, the sheet ignores system insets and draws behind a transparent
        // navigation bar.
        Window window = editDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getAttributes().setFitInsetsTypes(0);
            window.getAttributes().setFitInsetsSides(0);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }


        editDialog.setFullScreenWidth();
        editDialog.setFullScreenHeight();
        // The content view is set after the window changes and just before showing, so the sheet
        // appears fully laid out.
        editDialog.setContentView(view);
        editDialog.show();

    }

    /**
     * Asks for confirmation before deleting the records collected in mPostList. It cannot be
     * dismissed by touching outside.
     */
    private void delDialog() {

        RDialog dialog = new RDialog(mContext);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_del, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Local records are deleted from the database, the rest are sent to the server
                List<PostVoiceHistoryBean> postVoiceHistoryBeanList = new ArrayList<>();
                for (PostVoiceHistoryBean postVoiceHistoryBean : mPostList) {

                    // dataType 1 marks rows that audioDataPageWithUser built from local
                    // RecordIntentBean rows. Their id is the database row id stored as a string,
                    // so it is parsed back to a long here.
                    if (postVoiceHistoryBean.getDataType() == 1) {
                        LitePal.delete(RecordIntentBean.class, Long.parseLong(postVoiceHistoryBean.getId()));
                    } else {
                        postVoiceHistoryBeanList.add(postVoiceHistoryBean);
                    }
                }


                // The server request is sent even when every selection was local, in which case
                // the JSON array is empty. Its success callback, audioDataDelete, is what removes
                // the selected rows from the sheet.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postVoiceHistoryBeanList));
                mPresenter.audioDataDelete(requestBody);

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Builds the sheet's row adapter and its tap-to-toggle selection. The check-all icon is passed
     * in so that item taps can keep it in step with the selection count.
     */
    private void initDialogAdapter(ImageView iv_check_all) {

        mDialogAdapter = new BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, BaseViewHolder>(R.layout.item_dialog_record_history) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AudioDataPageWithUserTranslateBean.RecordsDTO s) {
                if (s != null) {
                    if (s != null) {
                        holder.setText(R.id.tv_title, s.getTitle());

                        // Time fields come from the record's content parsed as JSON. A null
                        // content parses to null, and those fields keep their previous text;
                        // content that is not valid JSON clears them.
                        try {
                            PhotoRectifyBean photoRectifyBean = new Gson().fromJson(s.getContent(), PhotoRectifyBean.class);
                            if (photoRectifyBean != null) {
                                holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                                holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                            }
                        } catch (Exception e) {
                            holder.setText(R.id.tv_record_time, "");
                            holder.setText(R.id.tv_time, "");
                        }

                        // Type "1" shows the iv_cn icon; any other value, including null, shows
                        // iv_en.
                        if ("1".equals(s.getType())) {
                            Glide.with(mContext).load(getDrawable(R.mipmap.iv_cn)).into((ImageView) holder.getView(R.id.iv_type));
                        } else {
                            Glide.with(mContext).load(getDrawable(R.mipmap.iv_en)).into((ImageView) holder.getView(R.id.iv_type));
                        }
                    }

                    // The select icon mirrors the record's select flag, so notifying the adapter
                    // after changing flags is enough to redraw selection.
                    ImageView view = holder.getView(R.id.iv_select);

                    if (s.isSelect()) {

                        view.setImageResource(R.mipmap.iv_voice_dialog_select);
                    } else {
                        view.setImageResource(R.mipmap.iv_voice_dialog_un_select);
                    }
                }
            }
        };
        dialogRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        dialogRecycler.setAdapter(mDialogAdapter);
        // Shows 10 placeholder rows until the records arrive; audioDataPageWithUser unveils the
        // sheet.
        dialogRecycler.addVeiledItems(10);
        dialogRecycler.veil();
        mDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {


                // The position is used as an index into mList, the list handed to this adapter,
                // and each tap toggles that record.
                if (mList.get(position).isSelect()) {
                    //点击同一条删掉相同项
                    mList.get(position).setSelect(false);
                    mDialogSelectNum = mDialogSelectNum - 1;

                    if (!mPostList.isEmpty()) {
                        for (int i = 0; i < mPostList.size(); i++) {

                            // Ids are compared as strings, and only the first mPostList entry with
                            // a matching id is removed.
                            if (mList.get(position).getId() != null && mList.get(position).getId().equals(mPostList.get(i).getId())) {
                                mPostList.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    mList.get(position).setSelect(true);
                    mDialogSelectNum = mDialogSelectNum + 1;
                    System.out.println("添加------->" + mList.get(position).getId());

                    // Records the fields the delete request and the local or server split in
                    // delDialog need.
                    PostVoiceHistoryBean postVoiceHistoryBean = new PostVoiceHistoryBean();
                    postVoiceHistoryBean.setId(mList.get(position).getId());
                    postVoiceHistoryBean.setType(mList.get(position).getType());
                    postVoiceHistoryBean.setDataType(mList.get(position).getDataType());
                    mPostList.add(postVoiceHistoryBean);
                }

                // Renaming is offered only for a single selection.
                if (mDialogSelectNum == 1) {
                    iv_edit.setImageResource(R.mipmap.iv_voice_dialog_edit);
                } else {
                    iv_edit.setImageResource(R.mipmap.iv_voice_dialog_un_edit);
                }

                // Example: with three records and two already selected, tapping the third makes
                // the count 3, so the icon shows all selected and the next check-all tap clears
                // everything. Deselecting one then sets mIsCheckAll back to true.
                if (mDialogSelectNum == mList.size()) {
                    iv_check_all.setImageResource(R.mipmap.iv_voice_dialog_select);
                    mIsCheckAll = false;
                } else {
                    iv_check_all.setImageResource(R.mipmap.iv_voice_dialog_un_select);
                    mIsCheckAll = true;
                }

                // Only the tapped row is redrawn, since only its flag changed.
                mDialogAdapter.notifyItemChanged(position);
                tv_select_num.setText("选择" + mDialogSelectNum + "个");
            }
        });

    }

    /**
     * Shows a rename dialog prefilled with the current title. On confirm, it applies the new title
     * to the first selected record locally and then saves it either to the database or to the
     * server.
     */
    private void editTitleDialog(String s) {

        RDialog dialog = new RDialog(mContext);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        EditText etName = (EditText) view.findViewById(R.id.et_name);
        ImageView ivClean = (ImageView) view.findViewById(R.id.iv_clean);

        etName.setText(s);
        // Reject emoji, symbols and characters not allowed in a title
        etName.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Matches emoji surrogate ranges, the 2600 to 27FF symbol block, and
                        // filename-unsafe characters such as slash, colon, asterisk, question
                        // marks, quotes, angle brackets, pipe and dot. Returning "" drops the
                        // whole inserted chunk if any single character matches, while null keeps
                        // the input as typed. For example, pasting "ab.c" inserts nothing.
                        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[/\\\\:*?？：“”''<>|.]",
                                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        Matcher emojiMatcher = pattern.matcher(source);
                        if (emojiMatcher.find()) {
                            return "";
                        }
                        return null;
                    }
                }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty title is ignored and the dialog stays open.
                if (TextUtils.isEmpty(etName.getText())) return;

                AudioDataPageWithUserTranslateBean.RecordsDTO bean = new AudioDataPageWithUserTranslateBean.RecordsDTO();


                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {

                        // The selected record object is renamed in place, so both the sheet row
                        // and the bean sent below carry the new title.
                        bean = mList.get(i);
                        mList.get(i).setTitle(etName.getText().toString());
                        mDialogAdapter.notifyDataSetChanged();

                        break;
                    }
                }

                // Local records are renamed through LitePal by row id. Other records are posted
                // whole to the server, and audioDataUpdate only redraws the lists, since the title
                // was already changed here.
                if (bean.getDataType() == 1) {
                    RecordIntentBean recordIntentBean = LitePal.find(RecordIntentBean.class, Long.parseLong(bean.getId()));
                    recordIntentBean.setTitle(etName.getText().toString());
                    recordIntentBean.save();
                } else {

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
                    mPresenter.audioDataUpdate(requestBody);
                }

                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Builds the main list adapter and veils the list with 10 placeholder rows until the first
     * page arrives.
     */
    private void initAdapter() {

        mAdapter = new BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, BaseViewHolder>(R.layout.item_record_history) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AudioDataPageWithUserTranslateBean.RecordsDTO s) {
                if (s != null) {
                    if (s != null) {
                        holder.setText(R.id.tv_title, s.getTitle());
                        // A null type, like any value other than "1", shows the iv_en icon.
                        if (s.getType() != null) {

                            if (s.getType().equals("1")) {

                                Glide.with(mContext).load(getDrawable(R.mipmap.iv_cn)).into((ImageView) holder.getView(R.id.iv_type));
                            } else {
                                Glide.with(mContext).load(getDrawable(R.mipmap.iv_en)).into((ImageView) holder.getView(R.id.iv_type));
                            }

                        } else {

                            Glide.with(mContext).load(getDrawable(R.mipmap.iv_en)).into((ImageView) holder.getView(R.id.iv_type));
                        }

                        // The location views are hidden on every row of this screen.
                        holder.setVisible(R.id.iv_location, false);
                        holder.setVisible(R.id.tv_location, false);

                        // Content that is not valid JSON clears the time fields, so a recycled
                        // row does not keep another record's times.
                        try {
                            PhotoRectifyBean photoRectifyBean = new Gson().fromJson(s.getContent(), PhotoRectifyBean.class);
                            if (photoRectifyBean != null) {
                                holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                                holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                            }
                        } catch (Exception e) {
                            holder.setText(R.id.tv_record_time, "");
                            holder.setText(R.id.tv_time, "");
                        }

                    }

                    // The listener is reattached on each bind so that it captures the record
                    // currently bound to the row. That record is handed to TranslatePlayActivity
                    // through the static Constants.clickItem rather than the intent, and the
                    // intent carries only the "historyBean" flag 1.
                    holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext, TranslatePlayActivity.class);
                            Constants.clickItem = s;
                            intent.putExtra("historyBean", 1);

                            startActivity(intent);
                        }
                    });
                }
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(mAdapter);
        recycler.addVeiledItems(10);
        recycler.veil();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the foreground reloads page 1, including the first display and the
        // return from recording or playback, so newly created records appear.
        mPage = 1;

        PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
        postAudioDataPageWithUserBean.setCurrent(mPage);
        postAudioDataPageWithUserBean.setSize(10);
        postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
        mPresenter.audioDataPageWithUser(requestBody);
    }

    /**
     * Shows a permission explanation dialog with the given text. Confirming closes it and launches
     * the RECORD_AUDIO request, while cancelling only closes it, so no recording screen opens.
     */
    private void dialog(String content, String title) {

        RDialog dialog = new RDialog(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_transfer, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvTitle = (TextView) view.findViewById(R.id.iv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvExplain = (TextView) view.findViewById(R.id.tv_explain);

        tvContent.setText(content);
        tvTitle.setText(title);

        // The extra explanation line of this shared layout is not used here.
        tvExplain.setVisibility(View.GONE);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                mLauncher.launch(new String[]{Manifest.permission.RECORD_AUDIO});
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Left empty; this screen takes no action on this callback.
     */
    @Override
    public void audioUpload(String response) {

    }

    /**
     * Left empty; this screen takes no action on this callback.
     */
    @Override
    public void checkFile(String response) {

    }

    /**
     * Receives every page response and routes it by editDialog. With the sheet closed, it fills
     * the main list, replacing on page 1 and appending on later pages. With the sheet open, it
     * replaces mList and the sheet adapter.
     */
    @Override
    public void audioDataPageWithUser(AudioDataPageWithUserTranslateBean response) {

        // Stops any running refresh or load-more animation and removes the placeholder rows before
        // the data is bound.
        refreshLayout.closeHeaderOrFooter();
        recycler.unVeil();
        if (editDialog == null) {

            refreshLayout.closeHeaderOrFooter();

            // Page 1 rebuilds the list. The views are first switched to the populated state and
            // switched back below if nothing was found.
            if (mPage == 1) {

                llEmpty.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.VISIBLE);

                List<AudioDataPageWithUserTranslateBean.RecordsDTO> records = response.getRecords();

                List<RecordIntentBean> recordIntentBeans = LitePal.findAll(RecordIntentBean.class);

                // Local records are shown ahead of the server records
                for (RecordIntentBean recordIntentBean : recordIntentBeans) {

                    AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = new AudioDataPageWithUserTranslateBean.RecordsDTO();

                    recordsDTO.setId(recordIntentBean.getId() + "");
                    recordsDTO.setFilePath(recordIntentBean.getPath());
                    recordsDTO.setTitle(recordIntentBean.getTitle());
                    recordsDTO.setContent(recordIntentBean.getPhotoJson());
                    recordsDTO.setModel(recordIntentBean.getRealJson());
                    recordsDTO.setType(recordIntentBean.getType());
                    recordsDTO.setDataType(1);

                    // Inserting each local record at index 0 reverses their order. Local rows A, B
                    // and C, in the order findAll returns them, end up as C, B, A ahead of the
                    // server records.
                    records.add(0, recordsDTO);
                }

                mAdapter.setList(records);

                // The empty state appears only when neither the server nor the database returned
                // any record.
                if (records.isEmpty()) {
                    tvEdit.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                }
            } else {
                // Later pages append only server records, because local records were already
                // placed at the top with page 1.
                mAdapter.addData(response.getRecords());
            }
        } else {
            // The sheet branch ignores mPage and replaces mList wholesale with the server records
            // plus the local ones.
            dialogRecycler.unVeil();

            if (!mList.isEmpty()) {
                mList.clear();
            }

            List<AudioDataPageWithUserTranslateBean.RecordsDTO> records = response.getRecords();
            List<RecordIntentBean> recordIntentBeans = LitePal.findAll(RecordIntentBean.class);

            for (RecordIntentBean recordIntentBean : recordIntentBeans) {

                AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = new AudioDataPageWithUserTranslateBean.RecordsDTO();

                recordsDTO.setId(recordIntentBean.getId() + "");
                recordsDTO.setFilePath(recordIntentBean.getPath());
                recordsDTO.setTitle(recordIntentBean.getTitle());
                recordsDTO.setContent(recordIntentBean.getPhotoJson());
                recordsDTO.setModel(recordIntentBean.getRealJson());
                recordsDTO.setType(recordIntentBean.getType());
                recordsDTO.setDataType(1);

                records.add(0, recordsDTO);

            }

            mList.addAll(records);

            mDialogAdapter.setList(mList);
        }

    }

    /**
     * Reports a failed request with a toast after stopping the refresh or load-more animation.
     */
    @Override
    public void getError(String msg, int code) {

        // A failed load-more steps the page back, so the next one asks for the same page again.
        if (refreshLayout.isLoading()) {
            // Example: load-more raises mPage to 2 and the request fails, so mPage returns to 1
            // and the next load-more asks for page 2 again.
            mPage--;
        }
        refreshLayout.closeHeaderOrFooter();
        showToast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The title was already changed on the record before the request, so success only needs both
     * lists redrawn.
     */
    @Override
    public void audioDataUpdate(String response) {

        mDialogAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after the server accepts a delete request. It removes every selected row from mList and
     * the sheet adapter, then resets the selection state; the main list is reloaded when the sheet
     * closes.
     */
    @Override
    public void audioDataDelete(String response) {

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                mList.remove(i);
                mDialogAdapter.removeAt(i);
                // Stepping back rechecks the slot that the following item shifted into. Example:
                // with rows 0 and 1 selected, row 0 is removed and i returns to 0, so the former
                // row 1 is removed next.
                i--;
            }
        }

        mPostList.clear();

        // These views exist only once the sheet has been opened, hence the null checks.
        if (tv_select_num != null) {
            mDialogSelectNum = 0;
            tv_select_num.setText("选择" + mDialogSelectNum + "个");
        }

        if (iv_edit != null) {
            iv_edit.setImageResource(R.mipmap.iv_voice_dialog_un_edit);
        }

        if (!mIsDel) {
            mIsDel = true;
        }

    }

    /**
     * For request code 1, resolves the returned audio Uri to a file path, prints it, and opens
     * RecordFinishActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data, such as a cancelled pick, is ignored.
        if (data == null) return;
        if (requestCode == 1) {

            Uri uri = data.getData();
            if (uri == null) {
                System.out.println("音频获取失败");
                return;
            }

            String realPath = PhotoUtils.getImageAbsolutePath(mContext, uri);

            System.out.println("获取的音频文件路径------>" + realPath);


            startActivity(RecordFinishActivity.class);
        }
    }

    /**
     * Looks up, once per row view, the left and right text pairs, voice icons and containers of a
     * two-sided row layout. Its click listener on the whole row does nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_right;
        private LinearLayout ll_left;
        private LinearLayout line_right;
        private TextView textView_one;
        private TextView textView_two;
        private TextView textViewL_one;
        private TextView textViewL_two;
        private ImageView iv_right_voice;
        private ImageView iv_left_voice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_right = (LinearLayout) itemView.findViewById(R.id.ll_right);
            ll_left = (LinearLayout) itemView.findViewById(R.id.ll_left);

            line_right = (LinearLayout) itemView.findViewById(R.id.line_right);


            textView_one = (TextView) itemView.findViewById(R.id.text_right1);
            textView_two = (TextView) itemView.findViewById(R.id.text_right2);

            textViewL_one = (TextView) itemView.findViewById(R.id.text_left1);
            textViewL_two = (TextView) itemView.findViewById(R.id.text_left2);


            iv_left_voice = (ImageView) itemView.findViewById(R.id.iv_left_voice);
            iv_right_voice = (ImageView) itemView.findViewById(R.id.iv_right_voice);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
