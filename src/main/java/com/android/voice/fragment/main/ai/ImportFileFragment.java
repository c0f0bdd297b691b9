/*
 * Shows the signed-in user's imported-file voice list by merging drafts stored locally with
 * LitePal and server records fetched 50 per page, and lets the user delete or rename entries. Page
 * 1 is requested by pull-to-refresh, setRefresh, onResume and a Timer that fires every 5 seconds
 * while shared flags in Constants allow it; later pages come from load-more. The presenter answers
 * through audioDataPageWithUserTotal, audioDataUpdate, audioDataDelete and getError. mHistoryList
 * holds the entries in adapter order, and every edit or delete finds its item by adapter position
 * in that list, so the list and the adapter must always be changed together.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/***
 *    AI配音-导入文件列表
 */

public class ImportFileFragment extends BaseFragment<AIVoicePresenter, AIVoiceModel> implements AIVoiceContract.View {

    /**
     * Wraps the RecyclerView with skeleton placeholders; these stay shown from initData until the
     * first page arrives or a request fails.
     */
    private VeilRecyclerFrameView recycler;
    private SmartRefreshLayout refreshLayout;
    private AIVoiceAdapter mAdapter;
    /**
     * Mixed entries in display order: item type 0 is a local draft, 1 a server audio record, 2 a
     * downloaded file. Indexes here are the adapter positions passed to the edit and delete
     * listeners.
     */
    private List<MyMultiItemEntity> mHistoryList = new ArrayList<>();
    private LinearLayout llEmpty;
    /**
     * Page of the last list request. Every page-1 entry point resets it to 1, load-more increments
     * it, and audioDataPageWithUserTotal uses it to choose between rebuilding the list and
     * appending to it.
     */
    private int mPage = 1;
    private List<PostVoiceHistoryBean> mPostList = new ArrayList<>();

    /**
     * Drives the 5-second poll; onDestroy cancels it.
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

    /**
     * Sets up the list, its listeners and the poll. All four gate flags start true, so the first
     * timer tick (delay 0) fetches page 1 at once.
     */
    @Override
    public void initData() {
        super.initData();
        Constants.AI_IMPORT_TOP = true;
        Constants.AI_IMPORT_ITEM_CLOSE = true;
        Constants.AI_IMPORT_ONE_DAY = true;
        Constants.AI_IMPORT_OTHER = true;
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new AIVoiceAdapter(new ArrayList<>(), mContext);
        // Lets rows be swiped open to reveal the edit and delete actions that fire the listeners
        // below.
        recycler.getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        recycler.setLayoutManager(linearLayout);
        recycler.setAdapter(mAdapter);
        // Ten placeholder rows are shown veiled until real data calls unVeil.
        recycler.addVeiledItems(10);
        recycler.veil();
        mAdapter.setOnEditDelListener(new AIVoiceAdapter.onEditDelListener() {
            @Override
            public void onDel(int position) {
                MobClickAgentUtils.clickEvent(mContext, "ai_voice", "list_edit_del");
                int itemType = mHistoryList.get(position).getItemType();
                if(itemType == 0) { // 草稿
                    delLitePalDialog(1, position);
                }else if(itemType == 2){ // 下载
                    delLitePalDialog(2, position);
                }else if(itemType == 1){ // audio
                    delDialog(1, position, "是否删除记录");

                }
            }
        });

        mAdapter.setOnEditNameListener(new AIVoiceAdapter.onEditNameListener() {
            @Override
            public void onEditName(int position) {
                // Reads the current title from the entry's own bean class so the rename dialog
                // opens pre-filled; an unknown item type opens it empty.
                MobClickAgentUtils.clickEvent(mContext, "ai_voice", "list_edit_title");
                String title;
                int itemType = mHistoryList.get(position).getItemType();
                if(itemType == 1){
                    title = ((AudioDataPageWithUserBean.RecordsDTO)mHistoryList.get(position)).getTitle();
                }else if(itemType == 0){
                    // 草稿
                    title = ((NewDraftLitePalBean)mHistoryList.get(position)).getTitle();
                }else if(itemType == 2){
                    // 下载
                    title = ((AudioUpdateUrlBean)mHistoryList.get(position)).getTitle();
                }else {
                    title = "";
                }
                editTitleDialog(title, position, 1);
            }
        });

        // Polls every 5000 ms on the Timer's own thread, first run immediately. Each run that
        // passes the checks replaces the list with page 1, so an extended list collapses back to
        // its first 50 entries.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!Networks.isNetworkConnected(mContext)) return;
                // Polling only fetches when all four static flags are true: the list is scrolled
                // to the top, something is still recent (AI_IMPORT_ONE_DAY), and the item and
                // other flags are set. Any code that clears one of them pauses the refresh until
                // it is set again. It also waits while a load-more is in flight.
                if(Constants.AI_IMPORT_TOP && Constants.AI_IMPORT_ONE_DAY && Constants.AI_IMPORT_ITEM_CLOSE && Constants.AI_IMPORT_OTHER && !refreshLayout.isLoading()){
                    mPage = 1;
                    PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
                    bean.setCurrent(mPage);
                    bean.setSize(50);
                    bean.setClassify("1");
                    bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            new Gson().toJson(bean));
                    mPresenter.audioDataPageWithUserTotal(requestBody);
                }
            }
        }, 0, 5000);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
                bean.setCurrent(mPage);
                bean.setSize(50);
                bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                bean.setClassify("1");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        new Gson().toJson(bean));
                mPresenter.audioDataPageWithUserTotal(requestBody);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request; page 1 resets it, and getError steps it
                // back when this request fails.
                mPage++;
                PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
                bean.setCurrent(mPage);
                bean.setSize(50);
                bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                bean.setClassify("1");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        new Gson().toJson(bean));
                mPresenter.audioDataPageWithUserTotal(requestBody);
            }
        });


        recycler.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //这是一个判断可不可以向上滑动的方法，如果传入正数，那么是判断是否可以向下滑动
                if (!recyclerView.canScrollVertically(-1)) {
                    //滑到顶部
                    Log.i("recyclerview滑动", "滑动到顶部");
                    Constants.AI_IMPORT_TOP = true;
                } else {
                    Log.i("recyclerview滑动", "滑动了");
                    Constants.AI_IMPORT_TOP = false;
                }

            }
        });

    }

    /**
     * Public page-1 reload for callers outside this fragment; it sends the same body as the poll
     * (size 50, classify "1", current account) without checking any flag.
     */
    public void setRefresh(){
        mPage = 1;
        PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
        bean.setCurrent(mPage);
        bean.setSize(50);
        bean.setClassify("1");
        bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(bean));
        mPresenter.audioDataPageWithUserTotal(requestBody);
    }

    /**
     * 源数据接口
     *
     * @param bean
     */
    @Override
    public void audioDataPageWithUserTotal(AudioDataPageWithUserBean bean) {
        // Ends whichever refresh or load-more animation is running. The flag is set again here so
        // a successful load allows polling to continue.
        refreshLayout.closeHeaderOrFooter();
        Constants.AI_IMPORT_ITEM_CLOSE = true;
        // Page 1 rebuilds the whole list from local drafts plus the server page; any other page
        // only appends.
        if(mPage == 1){
            // Drafts are read from LitePal and reversed; the final sort below decides the order
            // shown on screen.
            List<NewDraftLitePalBean> list = LitePal.findAll(NewDraftLitePalBean.class);
            if (list != null && !list.isEmpty()) {
                // 倒序
                Collections.reverse(list);
            }
            // 成功
            recycler.unVeil();
            // Starts false and turns true only if some entry below is under a day old; while it
            // stays false the poll stops, until something sets it again.
            Constants.AI_IMPORT_ONE_DAY = false;
            if(!mHistoryList.isEmpty()){
                mHistoryList.clear();
            }
            long currentTimeMillis = System.currentTimeMillis();
            if(list != null && !list.isEmpty()){
                for(int i = 0; i < list.size(); i++){
                    // 先过滤账号 trans == 1
                    if(list.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId()) && list.get(i).getTrans().equals("1") ){
                        // Age is now minus the stored millisecond time, compared to 24*3600*1000 =
                        // 86,400,000. A draft saved 3,600,000 ms ago keeps polling on; one saved
                        // 90,000,000 ms ago does not. An empty time is skipped, and any other
                        // non-numeric text makes parseLong throw.
                        if(!TextUtils.isEmpty(list.get(i).getTime()) && currentTimeMillis - Long.parseLong(list.get(i).getTime()) < 24 * 3600 * 1000){
                            Constants.AI_IMPORT_ONE_DAY = true;
                        }
                        mHistoryList.add(list.get(i));
                    }
                }
            }
            for(int i = 0; i < bean.getRecords().size(); i++){
                // Every record is added either way; the state only decides whether its age is
                // checked. Records with an empty state or "0" that were created less than
                // 86,400,000 ms ago keep the poll running.
                if(TextUtils.isEmpty(bean.getRecords().get(i).getState()) || bean.getRecords().get(i).getState().equals("0")){
                    if(currentTimeMillis - Long.parseLong(bean.getRecords().get(i).getCreateTime()) < 24 * 3600 * 1000){
                        Constants.AI_IMPORT_ONE_DAY = true;
                    }
                    mHistoryList.add(bean.getRecords().get(i));
                }else {
                    mHistoryList.add(bean.getRecords().get(i));
                }
            }
            // Sorts by getSort() in descending order because t1 is compared with the first
            // argument; sort keys 5, 9, 2 end up as 9, 5, 2. Drafts and server records are mixed
            // by this key.
            mHistoryList.sort(new Comparator<MyMultiItemEntity>() {
                @Override
                public int compare(MyMultiItemEntity myMultiItemEntity, MyMultiItemEntity t1) {
                    return t1.getSort().compareTo(myMultiItemEntity.getSort());
                }
            });
            mAdapter.setList(mHistoryList);
            // The empty view replaces the list only when no draft or record survived the filters.
            llEmpty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            if(mHistoryList.isEmpty()){
                llEmpty.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        }else {
            // A later page is sorted only within itself and appended after the existing entries,
            // so order across pages follows the server's paging.
            bean.getRecords().sort(new Comparator<AudioDataPageWithUserBean.RecordsDTO>() {
                @Override
                public int compare(AudioDataPageWithUserBean.RecordsDTO recordsDTO, AudioDataPageWithUserBean.RecordsDTO t1) {
                    return t1.getSort().compareTo(recordsDTO.getSort());
                }
            });
            // Appending to both keeps list indexes matching adapter positions for the edit and
            // delete handlers.
            mHistoryList.addAll(bean.getRecords());
            mAdapter.addData(bean.getRecords());
        }
    }

    /**
     * 修改接口
     *
     * @param string 返回消息
     */
    @Override
    public void audioDataUpdate(String string) {
        // The title was already written into the bean before the request, so a full redraw is
        // enough to show it.
        Loading.stopLoading();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除接口
     *
     * @param string   返回消息
     * @param type     是草稿还是接口源
     * @param position 位置
     */
    @Override
    public void audioDataDelete(String string, int type, int position) {
        // This removes by the position passed with the request, so the list must not have been
        // rebuilt between sending the delete and getting this response. A draft's local row goes
        // with its server record.
        MyMultiItemEntity removed = mHistoryList.remove(position);
        if (removed instanceof NewDraftLitePalBean) {
            LitePal.delete(NewDraftLitePalBean.class, ((NewDraftLitePalBean) removed).getId());
        }
        // Removing from the adapter at the same index keeps it in step with mHistoryList.
        mAdapter.removeAt(position);
        // mPostList collects the ids for one delete request. It is emptied after each response,
        // error and cancel, so the next request sends only its own ids.
        if(mPostList != null && !mPostList.isEmpty()){
            mPostList.clear();
        }
        // Ends the spinner started before the delete request.
        Loading.stopLoading();
    }

    @Override
    public void getError(String msg, int code) {
        // Any failed request ends the spinner, the header or footer animation and the skeleton, so
        // none of them stays on screen.
        Loading.stopLoading();
        // A failed load-more gives its page back, so the next one asks for that page again.
        if (refreshLayout.isLoading()) {
            mPage--;
        }
        // Drops ids gathered for a delete that failed, so the next delete request carries only its
        // own ids.
        mPostList.clear();
        refreshLayout.closeHeaderOrFooter();
        recycler.unVeil();

        showToast(msg);
    }


    // 删除
    private void delDialog(int type, int position, String content) {
        RDialog delDialog = new RDialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_del, null);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView sure = inflate.findViewById(R.id.tv_sure);
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        tvContent.setText(content);

        // Only the final "delete all" prompt gets the countdown: the confirm button stays disabled
        // and pale until the timer finishes.
        if(content.equals("所有记录将被删除，请确认")){
            sure.setEnabled(false);
            sure.setText("确定 3");
            sure.setBackgroundResource(R.drawable.bg_oval_shallow_blue);
            // Counts 4000 ms in 1000 ms steps. Integer division truncates, so 2,998 ms left shows
            // "确定 2"; onFinish restores the plain label and enables the button.
            new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {
                    long dao = millisUntilFinished / 1000;
                    sure.setText("确定 " + dao);
                }

                public void onFinish() {
                    sure.setText("确定");
                    sure.setEnabled(true);
                    sure.setBackgroundResource(R.drawable.bg_oval_blue);
                }
            }.start();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 2){
                    MobClickAgentUtils.clickEvent(mContext, "ai_voice", "edit_del_cancel");
                }else if(type == 1){
                    MobClickAgentUtils.clickEvent(mContext, "ai_voice", "list_edit_del_cancel");
                }
                // Cancelling discards any ids already gathered so they cannot leak into a later
                // delete.
                if (mPostList != null && !mPostList.isEmpty()) {
                    mPostList.clear();
                }
                delDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 2){
                    MobClickAgentUtils.clickEvent(mContext, "ai_voice", "edit_del_sure");
                    // The first prompt, whose text contains "确定继续吗？", only opens the second prompt
                    // with position -1 and sends nothing.
                    if(content.contains("确定继续吗？")){
                        delDialog.dismiss();
                        delDialog(2, -1, "所有记录将被删除，请确认");
                        return;
                    }
                }else if(type == 1){
                    // Sets the poll flag again and queues the id and type of the record at this
                    // position; the cast holds because only item type 1 reaches this branch.
                    Constants.AI_IMPORT_ITEM_CLOSE = true;
                    MobClickAgentUtils.clickEvent(mContext, "ai_voice", "list_edit_del_sure");
                    AudioDataPageWithUserBean.RecordsDTO recordsDTO = (AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position);
                    PostVoiceHistoryBean postBean = new PostVoiceHistoryBean();
                    postBean.setId(recordsDTO.getId());
                    postBean.setType(recordsDTO.getType());
                    mPostList.add(postBean);
                }
                // For type 2 no id is added here, so the body is whatever mPostList holds at this
                // moment. audioDataDelete or getError ends the spinner.
                Loading.startLoading(getActivity(), "");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        new Gson().toJson(mPostList));
                mPresenter.audioDataDelete(requestBody, type, position);
                delDialog.dismiss();
            }
        });
        delDialog.setCanceledOnTouchOutside(false);
        delDialog.setContentView(inflate);
        delDialog.show();
        Window dialogWindow = delDialog.getWindow();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        int screenWidth = d.widthPixels; // 宽度
        int screenHeight = d.heightPixels; // 高度
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen, and as tall
            // as its content.
            dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            // Fully transparent, so only the inflated layout's own background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }

    }

    /**
     * Delete dialog for entries that live in LitePal. Type 2 is a downloaded file and type 1 a
     * draft; both read their bean from mHistoryList at the given position.
     */
    private void delLitePalDialog(int type, int position) {
        RDialog delDialog = new RDialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_del, null);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView sure = inflate.findViewById(R.id.tv_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 2){
                    MobClickAgentUtils.clickEvent(mContext, "ai_voice", "edit_del_cancel");
                }else if(type == 1){
                    MobClickAgentUtils.clickEvent(mContext, "ai_voice", "list_edit_del_cancel");
                }
                delDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobClickAgentUtils.clickEvent(mContext, "ai_voice", "list_edit_del_sure");
               // Downloads exist only locally, so the row is deleted and the entry removed at once
               // without any request.
               if(type == 2){
                   LitePal.delete(AudioUpdateUrlBean.class, ((AudioUpdateUrlBean)mHistoryList.get(position)).getId());
                   mHistoryList.remove(position);
                   mAdapter.removeAt(position);
               }else if(type == 1){
                   // A draft linked to a server record (both listId and listType set) is deleted
                   // on the server first; audioDataDelete then removes it from the list and
                   // deletes its local row. A draft without that link is deleted locally right
                   // away.
                   Constants.AI_IMPORT_ITEM_CLOSE = true;
                   NewDraftLitePalBean bean = (NewDraftLitePalBean) mHistoryList.get(position);
                   if(!TextUtils.isEmpty(bean.getListId()) && !TextUtils.isEmpty(bean.getListType())){
                       PostVoiceHistoryBean postBean = new PostVoiceHistoryBean();
                       postBean.setId(bean.getListId());
                       postBean.setType(bean.getListType());
                       mPostList.add(postBean);

                       Loading.startLoading(getActivity(), "");
                       RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                               new Gson().toJson(mPostList));
                       mPresenter.audioDataDelete(requestBody, type, position);
                   }else {
                       LitePal.delete(NewDraftLitePalBean.class, bean.getId());
                       mHistoryList.remove(position);
                       mAdapter.removeAt(position);
                   }

               }
                delDialog.dismiss();
            }
        });
        delDialog.setCanceledOnTouchOutside(false);
        delDialog.setContentView(inflate);
        delDialog.show();
        Window dialogWindow = delDialog.getWindow();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        int screenWidth = d.widthPixels; // 宽度
        int screenHeight = d.heightPixels; // 高度
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }

    }


    // 编辑标题
    private void editTitleDialog(String title, int position, int type) {
        RDialog titleDialog = new RDialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_title, null);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView sure = inflate.findViewById(R.id.tv_sure);
        EditText etName = inflate.findViewById(R.id.et_name);
        ImageView ivClean = inflate.findViewById(R.id.iv_clean);
        etName.setText(title);
        etName.requestFocus();
        Handler handler = new Handler();
        // Opens the keyboard 500 ms after posting, by which time show() below has run on the main
        // thread.
        handler.postDelayed(new Runnable() {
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
                // The clear icon is shown only while the field has text.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ivClean.setVisibility(View.GONE);
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                }
            }
        });

        // Rejects any typed or pasted chunk that contains a character from the listed Unicode
        // ranges or the listed punctuation. Returning "" drops the whole inserted chunk, not only
        // the bad character; returning null accepts the input unchanged.
        etName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]" +
                        "|[\\u2600-\\u27ff]|[/\\\\:*?？：“”''<>|.]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        }});

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobClickAgentUtils.clickEvent(mContext, "ai_voice", "edit_title_cancel");
                titleDialog.dismiss();
            }
        });
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etName.setText("");
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or whitespace-only title does nothing and leaves the dialog open.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    return;
                }

                if (!TextUtils.isEmpty(etName.toString())) {
                    String trim = etName.getText().toString().trim();
                    // Writes the trimmed text back so every branch below saves the title without
                    // leading or trailing spaces.
                    etName.setText(trim);
                }
                // Sets the poll flag again so automatic refresh goes on after the rename.
                Constants.AI_IMPORT_ITEM_CLOSE = true;
                int itemType = mHistoryList.get(position).getItemType();
                if(itemType == 0) {
                    // 草稿
                    NewDraftLitePalBean bean = (NewDraftLitePalBean) mHistoryList.get(position);
                    // A new bean with only the title set is passed to update with the draft's id,
                    // so that row gets the new title; the in-memory bean is then changed to match
                    // and its row redrawn.
                    NewDraftLitePalBean newBean = new NewDraftLitePalBean();
                    newBean.setTitle(etName.getText().toString());
                    newBean.update(bean.getId());
                    bean.setTitle(etName.getText().toString());
                    mAdapter.notifyItemChanged(position);
                }else if(itemType == 1){
                    // audio
                    Loading.startLoading(getActivity(), "");
                    EditVoiceTitleBean updateBean = new EditVoiceTitleBean();
                    // The request carries the record's id and type plus its infos id with the new
                    // title. The list entry is renamed before the server answers; audioDataUpdate
                    // then redraws the list.
                    AudioDataPageWithUserBean.RecordsDTO bean = (AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position);
                    updateBean.setId(bean.getId());
                    updateBean.setType(bean.getType());
                    EditVoiceTitleBean.InfosDTO dto = new EditVoiceTitleBean.InfosDTO();
                    dto.setId(bean.getInfosId());
                    dto.setTitle(etName.getText().toString());
                    updateBean.setInfos(dto);
                    ((AudioDataPageWithUserBean.RecordsDTO) mHistoryList.get(position)).setTitle(etName.getText().toString());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                            new Gson().toJson(updateBean));
                    mPresenter.audioDataUpdate(requestBody);
                }else if(itemType == 2){
                    // 下载
                    AudioUpdateUrlBean bean = (AudioUpdateUrlBean) mHistoryList.get(position);
                    // Same LitePal pattern as drafts: update the download's row by id, then mirror
                    // the title in memory and redraw that row.
                    AudioUpdateUrlBean newBean = new AudioUpdateUrlBean();
                    newBean.setTitle(etName.getText().toString());
                    newBean.update(bean.getId());
                    bean.setTitle(etName.getText().toString());
                    mAdapter.notifyItemChanged(position);
                }


                // The dialog closes after any branch, including an unknown item type that changes
                // nothing.
                titleDialog.dismiss();
            }
        });

        titleDialog.setCanceledOnTouchOutside(false);
        titleDialog.setContentView(inflate);
        titleDialog.show();

        Window dialogWindow = titleDialog.getWindow();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        int screenWidth = d.widthPixels; // 宽度
        int screenHeight = d.heightPixels; // 高度
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            lp.alpha = 1.0f; // 透明度
            lp.gravity = Gravity.CENTER;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A FINISH_TYPE of "1" set elsewhere asks for one reload; it is cleared first so later
        // resumes do not reload again.
        if(!TextUtils.isEmpty(Constants.FINISH_TYPE) && Constants.FINISH_TYPE.equals("1")){
            Constants.FINISH_TYPE = "";
            mPage = 1;
            PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
            bean.setCurrent(mPage);
            bean.setSize(50);
            bean.setClassify("1");
            bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    new Gson().toJson(bean));
            mPresenter.audioDataPageWithUserTotal(requestBody);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops the 5-second poll from firing after the fragment is gone.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

    }

}
