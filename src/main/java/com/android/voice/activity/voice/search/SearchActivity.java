/*
 * Searches the logged-in account's recordings by keyword, merging local drafts, local uploads,
 * saved translation records and server results into one list whose rows can be renamed or deleted
 * by swiping. Typing starts a delayed search, and the search button starts one at once and also
 * adds the keyword to a tag list that is saved when the activity is destroyed. onResume repeats
 * the search whenever the box holds text. The search and audioDataPageWithUser callbacks rebuild
 * mHistoryList from scratch each time. Rename and delete use adapter positions as indexes into
 * mHistoryList, so the list and the adapter must stay in step.
 */
package com.android.voice.activity.voice.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.voice.R;
import com.android.voice.activity.voice.AIVoiceContract;
import com.android.voice.activity.voice.AIVoiceModel;
import com.android.voice.activity.voice.AIVoicePresenter;
import com.android.voice.adapter.SearchAdapter;
import com.android.voice.api.MyMultiItemEntity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.EditVoiceTitleBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.bean.post.PostAudioDataPageWithUserBean;
import com.android.voice.bean.post.PostVoiceHistoryBean;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.utils.PrefsHelper;
import com.android.voice.utils.SwipeItemLayout;
import com.android.voice.utils.flow.FlowLayout;
import com.android.voice.utils.flow.TagAdapter;
import com.android.voice.utils.flow.TagFlowLayout;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.Loading;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

public class SearchActivity extends BaseActivity<AIVoicePresenter, AIVoiceModel> implements AIVoiceContract.View{
    private EditText etSearch;
    private TagFlowLayout flowLayout;
    /**
     * Keyword history shown as tags, newest first. initView replaces this empty list with the one
     * from PrefsHelper, and onDestroy writes it back.
     */
    private List<String> mTagList = new ArrayList<>();
    private TagAdapter tagAdapter;
    private VeilRecyclerFrameView recycler;
    private SearchAdapter mAdapter;
    private LinearLayout llEmpty;
    private ImageView ivClean;
    /**
     * Drafts read from the database once in initView and reversed from the order LitePal returns
     * them. Each search filters this snapshot rather than the table, and only deletions change it
     * later.
     */
    private List<NewDraftLitePalBean> mLitePalList = new ArrayList<>();
    /**
     * The merged result list currently shown, in the order drafts, uploads, translation records
     * (search only), then server records. Row positions from the adapter index into it.
     */
    private List<MyMultiItemEntity> mHistoryList = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etSearch = $(R.id.et_search);
        flowLayout = $(R.id.flowLayout);
        recycler = $(R.id.recycler);
        llEmpty = $(R.id.ll_empty);
        ivClean = $(R.id.iv_clean);
        // This is the only read of the draft table, so a draft saved elsewhere after this point
        // only appears once the activity is created again.
        mLitePalList = LitePal.findAll(NewDraftLitePalBean.class);
        if (mLitePalList != null && !mLitePalList.isEmpty()){
            Collections.reverse(mLitePalList);
        }
        ivClean.setVisibility(View.GONE);
        etSearch.requestFocus();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores its time and posts its own check 500 ms later, and only a check
                // that sees no newer edit goes ahead. For example, with edits at 0 ms and 300 ms,
                // the first check runs at 500 ms, finds only 200 ms since the last edit and does
                // nothing; the second runs at 800 ms, finds 500 ms and searches.
                mEditChangeTime = System.currentTimeMillis();
                // Search only once typing has paused for 500 ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - mEditChangeTime >=500){
                            // An empty box hides the clear button and empties the results without
                            // sending any request.
                            if (TextUtils.isEmpty(etSearch.getText().toString())){
                                ivClean.setVisibility(View.GONE);
                                if (mHistoryList != null && !mHistoryList.isEmpty()){
                                    mHistoryList.clear();
                                }
                                if (mAdapter != null){
                                    mAdapter.setList(mHistoryList);
                                }
                            }else {
                                ivClean.setVisibility(View.VISIBLE);
                                // Ten placeholder rows cover the list until a result arrives;
                                // search() and getError() both call unVeil.
                                recycler.addVeiledItems(10);
                                recycler.veil();
                                PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
                                postAudioDataPageWithUserBean.setCurrent(1);
                                // Page 1 with a size of 100000 asks for every match in a single
                                // page, as this screen has no paging.
                                postAudioDataPageWithUserBean.setSize(100000);
                                postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                                postAudioDataPageWithUserBean.setKeys(etSearch.getText().toString());
                                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
                                // The matching view callback, search(AudioDataPageWithUserBean)
                                // below, rebuilds the list from the reply.
                                mPresenter.search(body);
                            }
                        }
                    }
                },500);
            }
        });
        $(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "search", "back");
                finish();
            }
        });
        $(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "search", "back");
                finish();
            }
        });
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "search", "search_content_clean");
                // Setting the text to empty also fires the watcher, which clears the list again
                // after 500 ms. Clearing here as well makes the list empty at once.
                etSearch.setText("");
                if (!mHistoryList.isEmpty()){
                    mHistoryList.clear();
                }
                mAdapter.setList(mHistoryList);
            }
        });
        $(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "search", "start_search_click");
                // An empty query shows a prompt and sends nothing, and the tag list is left
                // unchanged.
                if (TextUtils.isEmpty(etSearch.getText().toString())){
                    showToast("请输入搜索内容");
                }else {
                    // A keyword already in the history is neither added again nor moved; a new one
                    // goes to the front.
                    if (!mTagList.contains(etSearch.getText().toString())){
                        mTagList.add(0,etSearch.getText().toString());
                        tagAdapter.setData(mTagList);
                        tagAdapter.notifyDataChanged();
                    }
                    recycler.addVeiledItems(10);
                    recycler.veil();
                    PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
                    postAudioDataPageWithUserBean.setCurrent(1);
                    postAudioDataPageWithUserBean.setSize(100000);
                    postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
                    postAudioDataPageWithUserBean.setKeys(etSearch.getText().toString());
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
                    mPresenter.search(body);
                }
            }
        });
        // The saved list replaces the field after the button listener was created. That is fine
        // because the listener reads mTagList when clicked, not when created.
        mTagList = PrefsHelper.getTagList();
        tagAdapter = new TagAdapter<String>(mTagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_keywords, flowLayout, false);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // The first tag has no left margin and every later tag has 20 pixels, so only the
                // gaps between tags are spaced.
                if (position == 0){
                    params.leftMargin = 0;
                }else {
                    params.leftMargin = 20;
                }
                tv.setLayoutParams(params);
                tv.setTextColor(Color.parseColor("#747B94"));
                tv.setText(s);
                return tv;
            }
        };
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                MobClickAgentUtils.clickEvent(mContext, "search", "keywords_tag");
                // Setting the text fires the watcher, so tapping a tag runs a search after the 500
                // ms pause. The tag keeps its place in the history.
                etSearch.setText(mTagList.get(position));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts empty; the first filled list comes from a search callback.
        mAdapter = new SearchAdapter(new ArrayList<>(),this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(mAdapter);
        // A row's swipe buttons rename and delete it, as in the main screen's lists.
        recycler.getRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        mAdapter.setOnEditNameListener(this::editTitleDialog);
        mAdapter.setOnEditDelListener(this::delDialog);
    }

    /**
     * Renames a draft (0), server record (1) or upload (2): local rows in their table, server
     * records through the request. An empty name is ignored.
     */
    private void editTitleDialog(int position) {
        // Type 0 is cast to a draft, type 1 to a server record and any other type to an upload,
        // both here and when saving.
        MyMultiItemEntity item = mHistoryList.get(position);
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        EditText etName = view.findViewById(R.id.et_name);
        etName.setText(item.getItemType() == 0 ? ((NewDraftLitePalBean) item).getTitle() : item.getItemType() == 1
                ? ((AudioDataPageWithUserBean.RecordsDTO) item).getTitle() : ((AudioUpdateUrlBean) item).getTitle());
        // When an inserted chunk contains a character from the listed surrogate or symbol ranges,
        // or any listed punctuation such as / \ : * ? < > | or a dot, returning "" drops the whole
        // chunk. Returning null keeps it unchanged.
        etName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                source.toString().matches("(?s).*([\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[/\\\\:*?？：“”''<>|.]).*") ? "" : null});
        view.findViewById(R.id.iv_clean).setOnClickListener(v -> etName.setText(""));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The title is trimmed, so a whitespace-only name counts as empty and the dialog stays
            // open.
            String title = etName.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (item.getItemType() == 0) {
                NewDraftLitePalBean draft = new NewDraftLitePalBean();
                draft.setTitle(title);
                // A fresh bean with only the title set is used so that update(id) writes just the
                // title to that row. The list item is then changed too, so the row shows the new
                // name.
                draft.update(((NewDraftLitePalBean) item).getId());
                ((NewDraftLitePalBean) item).setTitle(title);
            } else if (item.getItemType() == 1) {
                AudioDataPageWithUserBean.RecordsDTO record = (AudioDataPageWithUserBean.RecordsDTO) item;
                // The in-memory record takes the new title at once. The request carries the record
                // id and type plus the infos id and new title.
                record.setTitle(title);
                EditVoiceTitleBean editVoiceTitleBean = new EditVoiceTitleBean();
                editVoiceTitleBean.setId(record.getId());
                editVoiceTitleBean.setType(record.getType());
                EditVoiceTitleBean.InfosDTO infos = new EditVoiceTitleBean.InfosDTO();
                infos.setId(record.getInfosId());
                infos.setTitle(title);
                editVoiceTitleBean.setInfos(infos);
                // The indicator is stopped in audioDataUpdate or getError.
                Loading.startLoading(this, "");
                mPresenter.audioDataUpdate(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(editVoiceTitleBean)));
            } else {
                AudioUpdateUrlBean upload = new AudioUpdateUrlBean();
                upload.setTitle(title);
                upload.update(((AudioUpdateUrlBean) item).getId());
                ((AudioUpdateUrlBean) item).setTitle(title);
            }
            // The row is redrawn as soon as the save starts, whichever of the three types it is.
            mAdapter.notifyItemChanged(position);
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Deletes a row once confirmed: server records, and drafts already on the server by their list
     * id, through the request; other drafts and uploads from their table at once.
     */
    private void delDialog(int position) {
        MyMultiItemEntity item = mHistoryList.get(position);
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_del, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText("是否删除记录");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The dialog closes before any deletion, so a slow request leaves only the loading
            // indicator visible.
            dialog.dismiss();
            PostVoiceHistoryBean post = new PostVoiceHistoryBean();
            if (item.getItemType() == 1) {
                post.setId(((AudioDataPageWithUserBean.RecordsDTO) item).getId());
                post.setType(((AudioDataPageWithUserBean.RecordsDTO) item).getType());
            } else if (item.getItemType() == 0 && !TextUtils.isEmpty(((NewDraftLitePalBean) item).getListId()) && !TextUtils.isEmpty(((NewDraftLitePalBean) item).getListType())) {
                post.setId(((NewDraftLitePalBean) item).getListId());
                post.setType(((NewDraftLitePalBean) item).getListType());
            } else {
                if (item.getItemType() == 0) {
                    LitePal.delete(NewDraftLitePalBean.class, ((NewDraftLitePalBean) item).getId());
                } else {
                    LitePal.delete(AudioUpdateUrlBean.class, ((AudioUpdateUrlBean) item).getId());
                }
                // Purely local rows skip the request and call the success callback directly, so
                // they leave the list the same way server deletions do.
                audioDataDelete("", 0, position);
                return;
            }
            Loading.startLoading(this, "");
            // The server expects a list of entries, here holding one. Position is passed through
            // so the callback removes the right row.
            mPresenter.audioDataDelete(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(Collections.singletonList(post))), 0, position);
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen with a query in the box searches again, so changes made
        // elsewhere show up. No placeholder rows are shown for this refresh. On the first resume
        // the box is empty and nothing is sent.
        if (!TextUtils.isEmpty(etSearch.getText().toString())){
            PostAudioDataPageWithUserBean postAudioDataPageWithUserBean = new PostAudioDataPageWithUserBean();
            postAudioDataPageWithUserBean.setCurrent(1);
            postAudioDataPageWithUserBean.setSize(100000);
            postAudioDataPageWithUserBean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
            postAudioDataPageWithUserBean.setKeys(etSearch.getText().toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postAudioDataPageWithUserBean));
            mPresenter.search(body);
        }
    }

    @Override
    public void audioDataPageWithUser(AudioDataPageWithUserBean audioDataPageWithUserBean, String data) {
        recycler.unVeil();
        if (!mHistoryList.isEmpty()){
            mHistoryList.clear();
        }
        if (mLitePalList != null && !mLitePalList.isEmpty()){
            for (int i = 0; i < mLitePalList.size(); i++) {
                // A title or location match is kept only when it belongs to the logged-in account.
                if ((mLitePalList.get(i).getTitle().contains(etSearch.getText().toString()) || mLitePalList.get(i).getLocation().contains(etSearch.getText().toString())) && mLitePalList.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId())){
                    mHistoryList.add(mLitePalList.get(i));
                }
            }
        }
        List<AudioUpdateUrlBean> list = LitePal.findAll(AudioUpdateUrlBean.class);
        if (list != null && !list.isEmpty()){
            for (int i = 0; i < list.size(); i++) {
                // Uploads are read from their table on every call, unlike drafts, and are filtered
                // by the same title-or-location and account rule.
                if ((list.get(i).getTitle().contains(etSearch.getText().toString()) || list.get(i).getLocation().contains(etSearch.getText().toString())) && list.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId())){
                    mHistoryList.add(list.get(i));
                }
            }
        }
        for (int i = 0; i < audioDataPageWithUserBean.getRecords().size(); i++) {
            // A server record with an empty state or state "0" is shown as a draft built from its
            // file id, info, title, duration, trans, path and position. Any other record is added
            // as it is.
            if (TextUtils.isEmpty(audioDataPageWithUserBean.getRecords().get(i).getState()) || audioDataPageWithUserBean.getRecords().get(i).getState().equals("0")){
                NewDraftLitePalBean newDraftLitePalBean = new NewDraftLitePalBean();
                newDraftLitePalBean.setFileId(audioDataPageWithUserBean.getRecords().get(i).getFileId());
                newDraftLitePalBean.setPhotoJson(audioDataPageWithUserBean.getRecords().get(i).getInfo());
                newDraftLitePalBean.setTitle(audioDataPageWithUserBean.getRecords().get(i).getTitle());
                newDraftLitePalBean.setDuration(audioDataPageWithUserBean.getRecords().get(i).getDuration());
                newDraftLitePalBean.setTrans(audioDataPageWithUserBean.getRecords().get(i).getTrans());
                newDraftLitePalBean.setPath(audioDataPageWithUserBean.getRecords().get(i).getFilePath());
                newDraftLitePalBean.setLocation(audioDataPageWithUserBean.getRecords().get(i).getPosition());
                mHistoryList.add(newDraftLitePalBean);
            }else {
                mHistoryList.add(audioDataPageWithUserBean.getRecords().get(i));
            }
        }
        // The empty view replaces the list only when nothing matched in any source.
        llEmpty.setVisibility(View.GONE);
        recycler.setVisibility(View.VISIBLE);
        if (mHistoryList.isEmpty()){
            llEmpty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }
        mAdapter.setList(mHistoryList);
    }

    @Override
    public void search(AudioDataPageWithUserBean audioDataPageWithUserBean) {
        recycler.unVeil();
        if (!mHistoryList.isEmpty()){
            mHistoryList.clear();
        }
        if (mLitePalList != null && !mLitePalList.isEmpty()){
            for (int i = 0; i < mLitePalList.size(); i++) {
                if ((mLitePalList.get(i).getTitle().contains(etSearch.getText().toString()) || mLitePalList.get(i).getLocation().contains(etSearch.getText().toString())) && mLitePalList.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId())){
                    mHistoryList.add(mLitePalList.get(i));
                }
            }
        }
        List<AudioUpdateUrlBean> list = LitePal.findAll(AudioUpdateUrlBean.class);
        if (list != null && !list.isEmpty()){
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).getTitle().contains(etSearch.getText().toString()) || list.get(i).getLocation().contains(etSearch.getText().toString())) && list.get(i).getUserId().equals(PrefsHelper.getLoginInfo().getAccountId())){
                    mHistoryList.add(list.get(i));
                }
            }
        }
        List<RecordIntentBean> intentBeanList = LitePal.findAll(RecordIntentBean.class);
        if (intentBeanList != null && !intentBeanList.isEmpty()){
            for (int i = 0; i < intentBeanList.size(); i++) {
                // Translation records match on title only and are not filtered by account, unlike
                // drafts and uploads.
                if (intentBeanList.get(i).getTitle().contains(etSearch.getText().toString())){
                    AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = new AudioDataPageWithUserTranslateBean.RecordsDTO();
                    // The numeric local id becomes a string. dataType is 1 here and 0 for entries
                    // built from server records, so the two sources can be told apart.
                    recordsDTO.setId(intentBeanList.get(i).getId()+"");
                    recordsDTO.setFilePath(intentBeanList.get(i).getPath());
                    recordsDTO.setTitle(intentBeanList.get(i).getTitle());
                    recordsDTO.setContent(intentBeanList.get(i).getPhotoJson());
                    recordsDTO.setModel(intentBeanList.get(i).getRealJson());
                    recordsDTO.setType(intentBeanList.get(i).getType());
                    recordsDTO.setDataType(1);
                    mHistoryList.add(recordsDTO);
                }
            }
        }
        for (int i = 0; i < audioDataPageWithUserBean.getRecords().size(); i++) {
            // A server record with classify "3" becomes a translation entry. The others follow the
            // same state rule as in audioDataPageWithUser: empty or "0" becomes a draft, anything
            // else is added unchanged.
            if (audioDataPageWithUserBean.getRecords().get(i).getClassify().equals("3")){
                AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTO = new AudioDataPageWithUserTranslateBean.RecordsDTO();
                recordsDTO.setId(audioDataPageWithUserBean.getRecords().get(i).getId());
                recordsDTO.setFilePath(audioDataPageWithUserBean.getRecords().get(i).getFilePath());
                recordsDTO.setTitle(audioDataPageWithUserBean.getRecords().get(i).getTitle());
                recordsDTO.setContent(audioDataPageWithUserBean.getRecords().get(i).getContent());
                recordsDTO.setModel(audioDataPageWithUserBean.getRecords().get(i).getModel());
                recordsDTO.setType(audioDataPageWithUserBean.getRecords().get(i).getType());
                recordsDTO.setDataType(0);
                mHistoryList.add(recordsDTO);
            }else {
                if (TextUtils.isEmpty(audioDataPageWithUserBean.getRecords().get(i).getState()) || audioDataPageWithUserBean.getRecords().get(i).getState().equals("0")){
                    NewDraftLitePalBean newDraftLitePalBean = new NewDraftLitePalBean();
                    newDraftLitePalBean.setFileId(audioDataPageWithUserBean.getRecords().get(i).getFileId());
                    newDraftLitePalBean.setPhotoJson(audioDataPageWithUserBean.getRecords().get(i).getInfo());
                    newDraftLitePalBean.setTitle(audioDataPageWithUserBean.getRecords().get(i).getTitle());
                    newDraftLitePalBean.setDuration(audioDataPageWithUserBean.getRecords().get(i).getDuration());
                    newDraftLitePalBean.setTrans(audioDataPageWithUserBean.getRecords().get(i).getTrans());
                    newDraftLitePalBean.setPath(audioDataPageWithUserBean.getRecords().get(i).getFilePath());
                    newDraftLitePalBean.setLocation(audioDataPageWithUserBean.getRecords().get(i).getPosition());
                    mHistoryList.add(newDraftLitePalBean);
                }else {
                    mHistoryList.add(audioDataPageWithUserBean.getRecords().get(i));
                }
            }
        }
        llEmpty.setVisibility(View.GONE);
        recycler.setVisibility(View.VISIBLE);
        // The empty view shows only when all four sources produced no row.
        if (mHistoryList.isEmpty()){
            llEmpty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }
        mAdapter.setList(mHistoryList);
    }

    @Override
    public void audioDataDelete(String fileId, int purpose, int position) {
        // Called both by the presenter after a server delete and directly for local rows. The
        // position must still point at the same row in mHistoryList, and the adapter row at that
        // position is removed as well.
        Loading.stopLoading();
        // The draft snapshot loses the row too, so a later search does not bring it back.
        mLitePalList.remove(mHistoryList.remove(position));
        mAdapter.removeAt(position);
    }

    @Override
    public void audioDataUpdate(String bean) {
        // The rename was already applied to the row, so this only stops the indicator and redraws
        // the list.
        Loading.stopLoading();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getError(String msg, int code) {
        // Only the loading veil and indicator are removed, so the list shown before the failed
        // request stays as it was.
        recycler.unVeil();
        Loading.stopLoading();
    }

    @Override
    public Context getContext() {
        return this;
    }
    /**
     * Time of the latest edit in milliseconds, 0 before any typing. The delayed checks compare it
     * with the current time to tell whether typing has paused.
     */
    private long mEditChangeTime = 0L;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag history, including keywords added in this session, is saved when the activity is
        // destroyed and reloaded by initView the next time.
        PrefsHelper.setTagList(mTagList);
    }
}
