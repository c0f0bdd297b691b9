/*
 * Shows the signed-in user's voice records in a pull-to-refresh list that merges local drafts and
 * local uploads from LitePal with pages from the server, and lets each row be renamed or deleted
 * through dialogs. Page requests go through the presenter, and the results come back to
 * audioDataPageWithUserTotal, which rebuilds the whole list on page 1 and appends on later pages.
 * A background timer asks for page 1 every five seconds, but only while four shared Constants
 * flags all allow it, so scrolling, editing and the age of the newest items pause or resume
 * polling. mHistoryList is kept in step with the adapter by position, and mPostList collects the
 * ids for one delete request at a time.
 */
package com.android.voice.fragment.main.ai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.adapter.AIVoiceAdapter;
import com.android.voice.api.MyMultiItemEntity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.EditVoiceTitleBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.post.PostAudioDataPageWithUserTotalBean;
import com.android.voice.bean.post.PostVoiceHistoryBean;
import com.android.voice.socket.Networks;
import com.android.voice.utils.Constants;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.utils.PrefsHelper;
import com.android.voice.utils.SwipeItemLayout;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

/**
 * Acts as the view side of AIVoiceContract: the presenter calls back into
 * audioDataPageWithUserTotal, audioDataUpdate, audioDataDelete and getError, and each of these
 * ends the spinner or loading dialog that its request started.
 */
public class AIVoiceFragment extends BaseFragment<AIVoicePresenter, AIVoiceModel> implements AIVoiceContract.View {

    /**
     * List that can show placeholder rows; they stay until a page-1 response or an error unveils
     * it.
     */
    private VeilRecyclerFrameView recycler;
    private AIVoiceAdapter mAdapter;
    /**
     * Rows in display order. Every position from the adapter is used as an index here, so each
     * removal must happen on this list and on the adapter at the same index.
     */
    private List<MyMultiItemEntity> mHistoryList = new ArrayList<>();
    /**
     * Page last requested. Page 1 rebuilds the list and higher pages append. Every refresh path
     * resets it, and a failed load-more lowers it again.
     */
    private int mPage = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Ids and types for the next delete request, sent as one JSON array.
     */
    private List<PostVoiceHistoryBean> mPostList = new ArrayList<>();
    private LinearLayout llEmpty;
    /**
     * Polling timer, created in initData and cancelled in onDestroy.
     */
    private Timer mTimer;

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
        // All four polling flags start true, so the timer's first tick at 0 ms can load page 1 at
        // once when the network is up.
        Constants.AI_LIST_TOP = true;
        Constants.AI_LIST_ITEM_CLOSE = true;
        Constants.AI_LIST_ONE_DAY = true;
        Constants.AI_LIST_OTHER = true;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new AIVoiceAdapter(new ArrayList<>(), mContext);
        recycler.getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(mAdapter);
        // Ten placeholder rows stay veiled until audioDataPageWithUserTotal or getError calls
        // unVeil.
        recycler.addVeiledItems(10);
        recycler.veil();
        // Delete is routed by row type. Type 0 and type 2 rows go to delLitePalDialog as dialog
        // types 1 and 2, and type 1 rows go to delDialog as a single server delete.
        mAdapter.setOnEditDelListener(new AIVoiceAdapter.onEditDelListener() {
            @Override
            public void onDel(int position) {
                MobClickAgentUtils.clickEvent(mContext,"ai_voice","list_edit_del");
                //删除弹窗
                if (mHistoryList.get(position).getItemType() == 0) {
                    delLitePalDialog(1, position);
                } else if (mHistoryList.get(position).getItemType() == 2) {
                    delLitePalDialog(2, position);
                } else if (mHistoryList.get(position).getItemType() == 1) {
                    delDialog(1, position, "是否删除记录");
                }
            }
        });
        // The current title is read from the bean class behind the row type and passed to the
        // rename dialog; a row of any other type starts with an empty field.
        mAdapter.setOnEditNameListener(new AIVoiceAdapter.onEditNameListener() {
            @Override
            public void onEditName(int position) {
                MobClickAgentUtils.clickEvent(mContext,"ai_voice","list_edit_title");
                //修改弹窗
                String s = "";
                if (mHistoryList.get(position).getItemType() == 1) {
                    s = ((AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position)).getTitle();
                } else if (mHistoryList.get(position).getItemType() == 0) {
                    s = ((NewDraftLitePalBean) mHistoryList.get(position)).getTitle();
                } else if (mHistoryList.get(position).getItemType() == 2) {
                    s = ((AudioUpdateUrlBean) mHistoryList.get(position)).getTitle();
                }
                editTitleDialog(s, position, 1);
            }
        });
        // java.util.Timer runs its task on its own background thread, not the main thread.
        mTimer = new Timer();
        // 每隔一段时间执行该方法
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Offline ticks are skipped, so no request is sent and no error reaches getError
                // while disconnected.
                if (!Networks.isNetworkConnected(mContext)){
                    return;
                }
                // All four flags must be true, and no load-more in flight, for a poll. AI_LIST_TOP
                // follows the scroll position, AI_LIST_ONE_DAY is recomputed on every page-1
                // response, and AI_LIST_ITEM_CLOSE is set back to true after each edit or delete.
                if (Constants.AI_LIST_TOP && Constants.AI_LIST_ONE_DAY && Constants.AI_LIST_ITEM_CLOSE && Constants.AI_LIST_OTHER && !refreshLayout.isLoading()) {
                    // A poll always asks for page 1 with size 50, which rebuilds the list, and it
                    // resets mPage so a later load-more continues from page 2.
                    mPage = 1;
                    PostAudioDataPageWithUserTotalBean postAudioDataPageWithUserTotalBean = new PostAudioDataPageWithUserTotalBean();
                    postAudioDataPageWithUserTotalBean.setCurrent(mPage);
                    postAudioDataPageWithUserTotalBean.setSize(50);
                    postAudioDataPageWithUserTotalBean.setClassify("2");
                    postAudioDataPageWithUserTotalBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            new Gson().toJson(postAudioDataPageWithUserTotalBean));
                    mPresenter.audioDataPageWithUserTotal(requestBody);
                }
            }
        }, 0, 5000); // 首次执行延迟0ms，之后每隔5s执行一次
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh sends the same page-1 request as the poll, so its response also
                // rebuilds the list with drafts and local uploads.
                mPage = 1;
                PostAudioDataPageWithUserTotalBean postAudioDataPageWithUserTotalBean = new PostAudioDataPageWithUserTotalBean();
                postAudioDataPageWithUserTotalBean.setCurrent(mPage);
                postAudioDataPageWithUserTotalBean.setSize(50);
                postAudioDataPageWithUserTotalBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                postAudioDataPageWithUserTotalBean.setClassify("2");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        new Gson().toJson(postAudioDataPageWithUserTotalBean));
                mPresenter.audioDataPageWithUserTotal(requestBody);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mPage is raised before the request, and getError lowers it if the load-more
                // fails. Example: page 2 fails, mPage goes from 2 back to 1, and the next
                // load-more asks for page 2 again.
                mPage = mPage + 1;
                PostAudioDataPageWithUserTotalBean postAudioDataPageWithUserTotalBean = new PostAudioDataPageWithUserTotalBean();
                postAudioDataPageWithUserTotalBean.setCurrent(mPage);
                postAudioDataPageWithUserTotalBean.setSize(50);
                postAudioDataPageWithUserTotalBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                postAudioDataPageWithUserTotalBean.setClassify("2");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        new Gson().toJson(postAudioDataPageWithUserTotalBean));
                mPresenter.audioDataPageWithUserTotal(requestBody);
            }
        });

        // Keeps AI_LIST_TOP current, so polling pauses as soon as the list leaves its top and
        // resumes once it is back there.
        recycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //如果不能向上滑动,说明已滑动到顶部
                if (!recyclerView.canScrollVertically(-1)) {
                    Log.i("recyclerview滑动", "滑动到顶部");
                    Constants.AI_LIST_TOP = true;
                } else {
                    Log.i("recyclerview滑动", "滑动了");
                    Constants.AI_LIST_TOP = false;
                }
            }
        });
    }

    /**
     * Sends the same page-1 request as pull-to-refresh, without the header animation and without
     * checking the polling flags.
     */
    public void setRefresh() {
        mPage = 1;
        PostAudioDataPageWithUserTotalBean postAudioDataPageWithUserTotalBean = new PostAudioDataPageWithUserTotalBean();
        postAudioDataPageWithUserTotalBean.setCurrent(mPage);
        postAudioDataPageWithUserTotalBean.setSize(50);
        postAudioDataPageWithUserTotalBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        postAudioDataPageWithUserTotalBean.setClassify("2");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(postAudioDataPageWithUserTotalBean));
        mPresenter.audioDataPageWithUserTotal(requestBody);
    }

    @Override
    public void audioDataPageWithUserTotal(AudioDataPageWithUserBean bean) {
        // Ends whichever spinner is running, the refresh header or the load-more footer, and
        // allows polling again.
        refreshLayout.closeHeaderOrFooter();
        Constants.AI_LIST_ITEM_CLOSE = true;
        // Page 1 rebuilds the whole list from three sources; any other page only appends server
        // records.
        if (mPage == 1) {
            // Drafts are reversed before merging. The sort below is stable, so the reversal only
            // decides the order of drafts whose sort values are equal.
            List<NewDraftLitePalBean> listDraft = LitePal.findAll(NewDraftLitePalBean.class);
            if (listDraft != null && !listDraft.isEmpty()) {
                Collections.reverse(listDraft);
            }
            recycler.unVeil();
            // Reset first, then set back to true if any listed draft, local upload or unfinished
            // server record is less than 24 hours old (86400000 = 24 x 60 x 60 x 1000 ms). With no
            // recent item the timer stops polling until another refresh path runs.
            Constants.AI_LIST_ONE_DAY = false;
            //添加草稿箱到最新数据
            if (!mHistoryList.isEmpty()) {
                mHistoryList.clear();
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (listDraft != null && !listDraft.isEmpty()) {
                for (int i = 0; i < listDraft.size(); i++) {
                    // Only the signed-in account's drafts are listed, and drafts whose trans value
                    // is "1" are left out.
                    if (listDraft.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId()) && !listDraft.get(i).getTrans().equals("1")) {
                        // A draft with no time is still listed but cannot turn polling on.
                        if (!TextUtils.isEmpty(listDraft.get(i).getTime())) {
                            // Time holds epoch milliseconds as a string. Example: a draft saved 3
                            // hours ago gives 10800000, which is below 86400000, so polling stays
                            // on.
                            if (currentTimeMillis - Long.parseLong(listDraft.get(i).getTime()) < 86400000) {
                                Constants.AI_LIST_ONE_DAY = true;
                            }
                        }
                        mHistoryList.add(listDraft.get(i));
                    }
                }
            }
            List<AudioUpdateUrlBean> listAudio = LitePal.findAll(AudioUpdateUrlBean.class);
            if (listAudio != null && !listAudio.isEmpty()) {
                for (int i = 0; i < listAudio.size(); i++) {
                    // Each local upload of this account is listed, and a time within 24 hours
                    // keeps polling on.
                    if (listAudio.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId())){
                        if (currentTimeMillis - Long.parseLong(listAudio.get(i).getTime()) < 86400000) {
                            Constants.AI_LIST_ONE_DAY = true;
                        }
                        mHistoryList.add(listAudio.get(i));
                    }
                }
            }
            for (int i = 0; i < bean.getRecords().size(); i++) {
                // A record with a non-empty state other than "0" is listed without an age check.
                // Only records whose state is empty or "0" can keep polling on, through their
                // createTime.
                if (!TextUtils.isEmpty(bean.getRecords().get(i).getState()) && !bean.getRecords().get(i).getState().equals("0")) {
                    mHistoryList.add(bean.getRecords().get(i));
                } else {
                    if (currentTimeMillis - Long.parseLong(bean.getRecords().get(i).getCreateTime()) < 86400000) {
                        Constants.AI_LIST_ONE_DAY = true;
                    }
                    mHistoryList.add(bean.getRecords().get(i));
                }
            }
            // Sorted by getSort in descending order because the comparator compares the second
            // element to the first, so drafts, uploads and server records end up interleaved
            // rather than grouped.
            mHistoryList.sort(new Comparator<MyMultiItemEntity>() {
                @Override
                public int compare(MyMultiItemEntity myMultiItemEntity, MyMultiItemEntity element) {
                    return element.getSort().compareTo(myMultiItemEntity.getSort());
                }
            });
            // The empty view replaces the list only when no row from any source remains.
            mAdapter.setList(mHistoryList);
            llEmpty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            if (mHistoryList.isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        } else {
            // A later page is sorted only within itself and then appended after the rows already
            // shown, so order across page boundaries follows the server's pages.
            bean.getRecords().sort(new Comparator<AudioDataPageWithUserBean.RecordsDTO>() {
                @Override
                public int compare(AudioDataPageWithUserBean.RecordsDTO recordsDTO, AudioDataPageWithUserBean.RecordsDTO element) {
                    return element.getSort().compareTo(recordsDTO.getSort());
                }
            });
            mHistoryList.addAll(bean.getRecords());
            mAdapter.addData(bean.getRecords());
        }

    }

    @Override
    public void audioDataUpdate(String bean) {
        // The new title was already written into the row before the request, so success only
        // redraws the list.
        Loading.stopLoading();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void audioDataDelete(String bean, int type, int position) {
        // Removes the row at the position captured when the dialog was confirmed, from the list
        // and the adapter together. A draft's local row goes with its server record.
        MyMultiItemEntity removed = mHistoryList.remove(position);
        if (removed instanceof NewDraftLitePalBean) {
            LitePal.delete(NewDraftLitePalBean.class, ((NewDraftLitePalBean) removed).getId());
        }
        mAdapter.removeAt(position);
        //无论结果如何都清空
        if (mPostList != null && !mPostList.isEmpty()) {
            mPostList.clear();
        }
        Loading.stopLoading();
    }

    @Override
    public void getError(String msg, int code) {
        Loading.stopLoading();
        // A failed load-more gives its page back, so the next one asks for that page again.
        if (refreshLayout.isLoading()) {
            mPage--;
        }
        // A failed delete's ids are not sent again with the next one.
        mPostList.clear();
        // Also closes the spinner and removes the skeleton, so a failed first load leaves no
        // placeholders on screen.
        refreshLayout.closeHeaderOrFooter();
        recycler.unVeil();
        showToast(msg);
    }

    /**
     * Confirms a server delete. Type 1 sends the record at position. Type 2 adds nothing and sends
     * mPostList as it stands, and when its text asks to continue, confirming opens a second dialog
     * with a countdown instead.
     */
    private void delDialog(final int type, int position, String title) {
        RDialog rDialog = new RDialog(mContext);
        View delView = LayoutInflater.from(mContext).inflate(R.layout.dialog_del, null);
        TextView tvCancel = delView.findViewById(R.id.tv_cancel);
        TextView tvSure = delView.findViewById(R.id.tv_sure);
        TextView tvContent = delView.findViewById(R.id.tv_content);
        tvContent.setText(title);
        // Only the all-records confirmation gets the countdown; its confirm button stays disabled
        // until onFinish.
        if (title.equals("所有记录将被删除，请确认")) {
            tvSure.setEnabled(false);
            tvSure.setText("确定 3");
            tvSure.setBackgroundResource(R.drawable.bg_oval_shallow_blue);
            //倒计时
            new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long millis = millisUntilFinished / 1000;
                    tvSure.setText("确定 " + millis);
                }

                @Override
                public void onFinish() {
                    tvSure.setText("确定");
                    tvSure.setEnabled(true);
                    tvSure.setBackgroundResource(R.drawable.bg_oval_blue);
                }
            }.start();
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    MobClickAgentUtils.clickEvent(mContext,"ai_voice","edit_del_cancel");
                } else if (type == 1) {
                    MobClickAgentUtils.clickEvent(mContext,"ai_voice","list_edit_del_cancel");
                }
                //无论结果如何都清空
                if (mPostList != null && !mPostList.isEmpty()) {
                    mPostList.clear();
                }
                rDialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    MobClickAgentUtils.clickEvent(mContext,"ai_voice","edit_del_sure");
                    // Returning here sends nothing; the confirm button of the second dialog, with
                    // its countdown, is the one that sends the request.
                    if (title.contains("确定继续吗？")) {
                        rDialog.dismiss();
                        delDialog(2, -1, "所有记录将被删除，请确认");
                        return;
                    }
                } else if (type == 1) {
                    Constants.AI_LIST_ITEM_CLOSE = true;
                    MobClickAgentUtils.clickEvent(mContext,"ai_voice","list_edit_del_sure");
                    // Only type 1 rows reach delDialog from onDel, so the cast to the server
                    // record class holds for them.
                    AudioDataPageWithUserBean.RecordsDTO recordsDTO = (AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position);
                    PostVoiceHistoryBean postVoiceHistoryBean = new PostVoiceHistoryBean();
                    postVoiceHistoryBean.setId(recordsDTO.getId());
                    postVoiceHistoryBean.setType(recordsDTO.getType());
                    mPostList.add(postVoiceHistoryBean);
                }
                // mPostList is serialized as a JSON array and cleared in audioDataDelete or
                // getError. It is also cleared on cancel so old ids are not sent again.
                Loading.startLoading(getActivity(), "");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        new Gson().toJson(mPostList));
                // position is passed through so audioDataDelete removes the same row once the
                // server answers; it indexes the list as it was when the delete was confirmed.
                mPresenter.audioDataDelete(requestBody, type, position);
                rDialog.dismiss();
            }
        });
        // Window setup is applied after show(): no dismiss on outside touch, width 80% of the
        // screen (1080 px gives 864), centred, on a transparent background so the layout's own
        // shape shows.
        rDialog.setCanceledOnTouchOutside(false);
        rDialog.setContentView(delView);
        rDialog.show();
        Window dialogWindow = rDialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Deletes a row backed by local storage. Type 2 uploads, and type 1 drafts without a server
     * link, are removed from LitePal, mHistoryList and the adapter at once. A draft with both
     * listId and listType goes through a server delete instead.
     */
    private void delLitePalDialog(final int type, int position) {
        RDialog rDialog = new RDialog(mContext);
        View delView = LayoutInflater.from(mContext).inflate(R.layout.dialog_del, null);
        TextView tvCancel = delView.findViewById(R.id.tv_cancel);
        TextView tvSure = delView.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    MobClickAgentUtils.clickEvent(mContext,"ai_voice","edit_del_cancel");
                } else if (type == 1) {
                    MobClickAgentUtils.clickEvent(mContext,"ai_voice","list_edit_del_cancel");
                }
                rDialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"ai_voice","list_edit_del_sure");
                if (type == 2) {
                    // Local row, list entry and adapter row are removed at the same position so
                    // the later positions stay aligned.
                    LitePal.delete(AudioUpdateUrlBean.class, ((AudioUpdateUrlBean) mHistoryList.get(position)).getId());
                    mHistoryList.remove(position);
                    mAdapter.removeAt(position);
                } else if (type == 1) {
                    Constants.AI_LIST_ITEM_CLOSE = true;
                    NewDraftLitePalBean newDraftLitePalBean = (NewDraftLitePalBean) mHistoryList.get(position);
                    // Without both listId and listType there is nothing to send, so only local
                    // data is removed.
                    if (TextUtils.isEmpty(newDraftLitePalBean.getListId()) || TextUtils.isEmpty(newDraftLitePalBean.getListType())) {
                        LitePal.delete(NewDraftLitePalBean.class, newDraftLitePalBean.getId());
                        mHistoryList.remove(position);
                        mAdapter.removeAt(position);
                    } else {
                        PostVoiceHistoryBean postVoiceHistoryBean = new PostVoiceHistoryBean();
                        postVoiceHistoryBean.setId(newDraftLitePalBean.getListId());
                        postVoiceHistoryBean.setType(newDraftLitePalBean.getListType());
                        // The request carries this one draft's server id and type, and
                        // audioDataDelete or getError empties mPostList afterwards.
                        mPostList.add(postVoiceHistoryBean);
                        Loading.startLoading(getActivity(), "");
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                                new Gson().toJson(mPostList));
                        mPresenter.audioDataDelete(requestBody, type, position);
                    }
                }
                rDialog.dismiss();
            }
        });
        // Same window setup as delDialog: 80% of screen width, centred, transparent background.
        rDialog.setCanceledOnTouchOutside(false);
        rDialog.setContentView(delView);
        rDialog.show();
        Window dialogWindow = rDialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Rename dialog. The branch taken depends only on the row's item type: drafts and local
     * uploads are renamed in LitePal at once, and server records through audioDataUpdate.
     */
    private void editTitleDialog(String title, int position, int type) {
        RDialog rDialog = new RDialog(mContext);
        View delView = LayoutInflater.from(mContext).inflate(R.layout.dialog_title, null);
        TextView tvCancel = delView.findViewById(R.id.tv_cancel);
        TextView tvSure = delView.findViewById(R.id.tv_sure);
        EditText etName = delView.findViewById(R.id.et_name);
        ImageView iv_clean = delView.findViewById(R.id.iv_clean);
        // Set before the filter is installed below, so an existing title is shown as it is even if
        // it holds characters the filter would reject.
        etName.setText(title);
        etName.requestFocus();
        // The runnable runs 500 ms later, after this method has returned and after show() below,
        // and only then asks for the soft keyboard.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.openSoftInput(etName);
            }
        }, 500);
        // Shows the clear icon only while the field holds text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    iv_clean.setVisibility(View.GONE);
                } else {
                    iv_clean.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs on each inserted chunk, pasted text included. If any character matches, returning
        // "" drops the whole chunk, while returning null keeps it unchanged.
        etName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[/\\\\:*?？：“”''<>|.]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {// 是否含有表情符号或非法字符
                    return "";
                }
                return null;
            }
        }});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext,"ai_voice","edit_title_cancel");
                rDialog.dismiss();
            }
        });
        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank name does nothing and leaves the dialog open.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    return;
                }
                // Writes the trimmed name back, so every branch below reads it without outer
                // spaces; for example "  Notes " becomes "Notes".
                if (!TextUtils.isEmpty(etName.toString())){
                    String trim = etName.getText().toString().trim();
                    etName.setText(trim);
                }
                Constants.AI_LIST_ITEM_CLOSE = true;
                if (mHistoryList.get(position).getItemType() == 0) {
                    NewDraftLitePalBean newDraftLitePalBean = (NewDraftLitePalBean) mHistoryList.get(position);
                    // A fresh bean with only the title set is used, so LitePal's update(id) writes
                    // just that column to the row with this id. The in-memory row is then changed
                    // to match.
                    NewDraftLitePalBean newDraftLitePalBean1 = new NewDraftLitePalBean();
                    newDraftLitePalBean1.setTitle(etName.getText().toString());
                    newDraftLitePalBean1.update(newDraftLitePalBean.getId());
                    newDraftLitePalBean.setTitle(etName.getText().toString());
                    mAdapter.notifyItemChanged(position);
                } else if (mHistoryList.get(position).getItemType() == 1) {
                    // Server rename: the loading dialog stays up until audioDataUpdate or getError
                    // stops it.
                    Loading.startLoading(getActivity(), "");


                    AudioDataPageWithUserBean.RecordsDTO recordsDTO = (AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position);
                    EditVoiceTitleBean editVoiceTitleBean = new EditVoiceTitleBean();
                    editVoiceTitleBean.setId(recordsDTO.getId());
                    editVoiceTitleBean.setType(recordsDTO.getType());
                    EditVoiceTitleBean.InfosDTO infosdto = new EditVoiceTitleBean.InfosDTO();

                    // The new title goes under infos with the record's infosId, while the outer
                    // object carries the record's id and type.
                    infosdto.setId(recordsDTO.getInfosId());
                    infosdto.setTitle(etName.getText().toString());

                    editVoiceTitleBean.setInfos(infosdto);
                    ((AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position)).setTitle(etName.getText().toString());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            new Gson().toJson(editVoiceTitleBean));
                    mPresenter.audioDataUpdate(requestBody);
                } else if (mHistoryList.get(position).getItemType() == 2) {
                    AudioUpdateUrlBean audioUpdateUrlBean = (AudioUpdateUrlBean) mHistoryList.get(position);
                    AudioUpdateUrlBean audioUpdateUrlBean1 = new AudioUpdateUrlBean();
                    audioUpdateUrlBean1.setTitle(etName.getText().toString());
                    // Same title-only LitePal update as for drafts, applied to the local upload's
                    // row.
                    audioUpdateUrlBean1.update(audioUpdateUrlBean.getId());
                    audioUpdateUrlBean.setTitle(etName.getText().toString());
                    mAdapter.notifyItemChanged(position);
                }
                rDialog.dismiss();
            }
        });
        rDialog.setCanceledOnTouchOutside(false);
        rDialog.setContentView(delView);
        rDialog.show();
        Window dialogWindow = rDialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消定时器
        if (mTimer != null) {
            // cancel() discards the scheduled poll, so no further ticks run after the fragment is
            // destroyed.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // FINISH_TYPE "2" works as a one-shot signal: it is cleared before page 1 is reloaded, so
        // only the first resume after it is set triggers a reload.
        if (!TextUtils.isEmpty(Constants.FINISH_TYPE) && Constants.FINISH_TYPE.equals("2")) {
            Constants.FINISH_TYPE = "";
            mPage = 1;
            PostAudioDataPageWithUserTotalBean postAudioDataPageWithUserTotalBean = new PostAudioDataPageWithUserTotalBean();
            postAudioDataPageWithUserTotalBean.setCurrent(mPage);
            postAudioDataPageWithUserTotalBean.setSize(50);
            postAudioDataPageWithUserTotalBean.setClassify("2");
            postAudioDataPageWithUserTotalBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    new Gson().toJson(postAudioDataPageWithUserTotalBean));
            mPresenter.audioDataPageWithUserTotal(requestBody);
        }
    }
}
