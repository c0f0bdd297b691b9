/*
 * Shows a paged list of translation records of classify "3" for the logged-in user, with rows
 * stored locally through LitePal placed in front of the first server page. First display,
 * pull-to-refresh, setRefresh and onResume (when FINISH_TYPE is "3") all build the same 50-row
 * page-1 JSON request and send it through the presenter; load-more does the same with the next
 * page number. The shared mPage field decides whether a result replaces the list or is appended,
 * and getError rolls it back after a failed load-more. Rename and delete branch on dataType: local
 * rows (dataType 1) change the database directly, while server rows go through the presenter.
 */
package com.android.voice.fragment.main.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.voice.R;
import com.android.voice.activity.translate.TranslatePlayActivity;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.bean.post.PostAudioDataPageWithUserTotalBean;
import com.android.voice.bean.post.PostVoiceHistoryBean;
import com.android.voice.utils.Constants;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.utils.PrefsHelper;
import com.android.voice.utils.SwipeItemLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.base.BaseFragment;
import com.example.mylibrary.utils.AppUtils;
import com.example.mylibrary.utils.Loading;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

public class TransferFragment extends BaseFragment<TransferPresenter, TransferModel> implements TransferContract.View {
    /**
     * Page number of the last request; 1 means the next result replaces the list, higher values
     * append to it. Every refresh path resets it to 1 and load-more raises it.
     */
    private int mPage = 1;
    private VeilRecyclerFrameView recycler;
    /**
     * Holds server rows and the local rows built in audioDataPageWithUserTranslateTotal in one
     * list; the dialogs look rows up in it by adapter position.
     */
    private BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, BaseViewHolder> mAdapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llEmpty;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_list;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        recycler = $(view, R.id.recycler);
        refreshLayout = $(view, R.id.refreshLayout);
        llEmpty = $(view, R.id.ll_empty);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter must exist before the request below, because the response callback writes
        // into mAdapter and unveils recycler.
        initAdapter();
        mPage = 1;
        PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
        bean.setCurrent(mPage);
        // The same size of 50 is used on every path, so page numbers from refresh and load-more
        // stay aligned.
        bean.setSize(50);
        bean.setClassify("3");
        bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        // The bean is serialised with Gson and sent as a UTF-8 JSON body, built the same way in
        // each load path.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
        mPresenter.audioDataPageWithUserTranslateTotal(requestBody);
        // closeHeaderOrFooter in the result and error callbacks ends whichever of these indicators
        // is active.
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the response replaces the list and merges local
                // records again.
                mPage = 1;
                PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
                bean.setCurrent(mPage);
                bean.setSize(50);
                bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                bean.setClassify("3");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
                mPresenter.audioDataPageWithUserTranslateTotal(requestBody);
            }
        });
//上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if the request fails while loading,
                // getError lowers it again.
                mPage++;
                PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
                bean.setCurrent(mPage);
                bean.setSize(50);
                bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                bean.setClassify("3");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
                mPresenter.audioDataPageWithUserTranslateTotal(requestBody);
            }
        });
    }

    /**
     * Reloads page 1 just as pull-to-refresh does, but without starting the refresh header.
     */
    public void setRefresh() {
        mPage = 1;
        PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
        bean.setCurrent(mPage);
        bean.setSize(50);
        bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        bean.setClassify("3");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
        mPresenter.audioDataPageWithUserTranslateTotal(requestBody);
    }

    //适配器
    private void initAdapter() {
        // Each row binds the title, a language icon and two times parsed from the content JSON,
        // and wires the tap, rename and delete buttons.
        mAdapter = new BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, BaseViewHolder>(R.layout.item_record_history) {
            @Override
            protected void convert(BaseViewHolder holder, AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO) {
                if (recordsDTO != null) {
                    //标题
                    if (recordsDTO != null) {
                        holder.setText(R.id.tv_title, recordsDTO.getTitle());
                        //类型为 "1" 显示中文图标，否则显示英文图标
                        if (recordsDTO.getType() != null && recordsDTO.getType().equals("1")) {
                            Glide.with(mContext).load(R.mipmap.iv_cn).into((ImageView) holder.getView(R.id.iv_type));
                        } else {
                            Glide.with(mContext).load(R.mipmap.iv_en).into((ImageView) holder.getView(R.id.iv_type));
                        }
                        // The location views of the shared item layout are hidden in this list.
                        holder.setVisible(R.id.iv_location, false);
                        holder.setVisible(R.id.tv_location, false);
                        //解析内容中的录音时间
                        // Cleared first, so a row whose content does not parse shows no times
                        // left from the record it showed before.
                        holder.setText(R.id.tv_record_time, "");
                        holder.setText(R.id.tv_time, "");
                        try {
                            // content is expected to hold PhotoRectifyBean JSON; malformed JSON
                            // throws, the catch below ignores it, and both times stay empty.
                            PhotoRectifyBean photoRectifyBean = new Gson().fromJson(recordsDTO.getContent(), PhotoRectifyBean.class);
                            if (photoRectifyBean != null) {
                                holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                                holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                            }
                        } catch (Exception e) {
                        }
                    }
                    //点击
                    holder.getView(R.id.ll).setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, TranslatePlayActivity.class);
                        // The record is handed over through the static Constants.clickItem, so it
                        // must be set before startActivity; the intent carries only the flag
                        // historyBean 1.
                        Constants.clickItem = recordsDTO;
                        intent.putExtra("historyBean", 1);
                        startActivity(intent);
                    });
                    holder.getView(R.id.btn_edit_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getBindingAdapterPosition is read at click time, so the position
                            // stays current after earlier rows were removed.
                            editTitleDialog(recordsDTO.getTitle(), holder.getBindingAdapterPosition());
                        }
                    });
                    holder.getView(R.id.btn_edit_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delDialog(holder.getBindingAdapterPosition());
                        }
                    });
                }
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(mAdapter);
        // Routes touches on the inner RecyclerView through SwipeItemLayout's listener so swipeable
        // row layouts respond to them.
        recycler.getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        //加载骨架屏
        recycler.addVeiledItems(10);
        recycler.veil();
    }

    @Override
    public void audioDataPageWithUserTranslateTotal(AudioDataPageWithUserTranslateBean bean) {
        // Ends the refresh or load-more indicator, whichever started this request.
        refreshLayout.closeHeaderOrFooter();
        recycler.unVeil();
        // mPage still holds the requested page, so 1 means the list is replaced and any other
        // value means rows are appended.
        if (mPage == 1) {
            //空布局
            llEmpty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            List<AudioDataPageWithUserTranslateBean.RecordsDTO> list = bean.getRecords();
            //本地记录集合
            List<RecordIntentBean> data = LitePal.findAll(RecordIntentBean.class);
            for (RecordIntentBean item : data) {
                AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = new AudioDataPageWithUserTranslateBean.RecordsDTO();
                // The LitePal id is stored as a string; the dialogs turn it back with
                // Long.parseLong.
                recordsDTO.setId(item.getId() + "");
                recordsDTO.setFilePath(item.getPath());
                recordsDTO.setTitle(item.getTitle());
                recordsDTO.setContent(item.getPhotoJson());
                recordsDTO.setModel(item.getRealJson());
                recordsDTO.setType(item.getType());
                recordsDTO.setDataType(1);
                // Inserting at index 0 puts local rows before server rows, in reverse of the order
                // findAll returned them; for example, local A, B and server X give B, A, X.
                list.add(0, recordsDTO);
            }
            mAdapter.setList(list);
            // The empty state shows only when there are neither server nor local rows.
            if (list.isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        } else {
            // Later pages are appended without local rows, since those were merged on page 1.
            mAdapter.addData(bean.getRecords());
        }
    }

    @Override
    public void audioDataUpdate(String result) {
        // The title was already changed in the list and the dialog closed before the request, so
        // success only hides the loading dialog.
        Loading.stopLoading();
    }

    @Override
    public void audioDataDelete(String result, int type, int position) {
        // position was taken when delete was confirmed and carried through the presenter; the
        // server row leaves the list only now, after success.
        mAdapter.removeAt(position);
        if (mAdapter.getData().isEmpty()) {
            llEmpty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }
        Loading.stopLoading();
    }

    @Override
    public void getError(String error, int code) {
        // Shared by all three requests, so it also closes the loading dialog opened for a rename
        // or delete.
        Loading.stopLoading();
        // A failed load-more gives its page back, so the next one asks for that page again.
        if (refreshLayout.isLoading()) {
            mPage--;
        }
        refreshLayout.closeHeaderOrFooter();
        recycler.unVeil();
        showToast(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新方法
        if (!TextUtils.isEmpty(Constants.FINISH_TYPE) && Constants.FINISH_TYPE.equals("3")) {
            Constants.FINISH_TYPE = "";
            mPage = 1;
            PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
            bean.setCurrent(mPage);
            bean.setSize(50);
            bean.setClassify("3");
            bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
            mPresenter.audioDataPageWithUserTranslateTotal(requestBody);
        }
    }

    /**
     * Opens a rename dialog for the row at position, prefilled with its current title.
     */
    private void editTitleDialog(String title, int position) {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_title, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        EditText etName = view.findViewById(R.id.et_name);
        ImageView iv_clean = view.findViewById(R.id.iv_clean);
        etName.setText(title);
        etName.requestFocus();
        // The keyboard opens after a 500 ms delay, by which time dialog.show below has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.openSoftInput(etName);
            }
        }, 500);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has text.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    iv_clean.setVisibility(View.GONE);
                } else {
                    iv_clean.setVisibility(View.VISIBLE);
                }
            }
        });
        // Any typed or pasted chunk containing a character from the pattern's Unicode ranges or
        // listed punctuation is replaced by an empty string. The whole chunk is dropped, not just
        // the matching character. The prefilled title was set before this filter and is not
        // checked.
        etName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                String speChat = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[/\\\\:*?？：“”''<>|.]";
                Pattern pattern = Pattern.compile(speChat, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) return "";
                // null keeps the input as typed.
                return null;
            }
        }});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobClickAgentUtils.clickEvent(mContext, "ai_voice", "edit_title_cancel");
                dialog.dismiss();
            }
        });
        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etName.setText("");
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank title is ignored and the dialog stays open.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    return;
                }
                // The saved title is trimmed, so "  Meeting " becomes "Meeting", and the field is
                // updated to match.
                String newTitle = etName.getText().toString();
                if (!TextUtils.isEmpty(etName.toString())) {
                    newTitle = etName.getText().toString().trim();
                    etName.setText(newTitle);
                }
                AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = new AudioDataPageWithUserTranslateBean.RecordsDTO();
                recordsDTO = mAdapter.getData().get(position);
                //修改值更新列表
                mAdapter.getData().get(position).setTitle(newTitle);
                mAdapter.notifyItemChanged(position);
                if (recordsDTO.getDataType() == 1) {
                    //本地
                    RecordIntentBean recordIntentBean = LitePal.find(RecordIntentBean.class, Long.parseLong(recordsDTO.getId()));
                    recordIntentBean.setTitle(newTitle);
                    recordIntentBean.save();
                } else {
                    Loading.startLoading(getActivity(), "");
                    // For a server row, the whole row, now with the new title, is sent as the
                    // update body.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(recordsDTO));
                    mPresenter.audioDataUpdate(requestBody);
                }
                dialog.dismiss();
            }
        });
        // Only the cancel and confirm buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Asks for confirmation, then deletes the row at position.
     */
    private void delDialog(int position) {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_del, null);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<PostVoiceHistoryBean> list = new ArrayList<>();
                AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = mAdapter.getData().get(position);
                if (recordsDTO.getDataType() == 1) {
                    //本地
                    mAdapter.removeAt(position);
                    LitePal.delete(RecordIntentBean.class, Long.parseLong(recordsDTO.getId()));
                    if (mAdapter.getData().isEmpty()) {
                        llEmpty.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                } else {
                    PostVoiceHistoryBean bean = new PostVoiceHistoryBean();
                    bean.setId(recordsDTO.getId());
                    bean.setType(recordsDTO.getType());
                    // The body is a JSON array of id and type pairs, holding just this row.
                    list.add(bean);
                    Loading.startLoading(getActivity(), "");
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(list));
                    // type 0 and position pass through the presenter to audioDataDelete, which
                    // removes the row on success; on failure getError leaves it in place.
                    mPresenter.audioDataDelete(requestBody, 0, position);
                }
                dialog.dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }
}
