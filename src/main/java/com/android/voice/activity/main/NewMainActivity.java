/*
 * Runs the home screen once consent and login are checked: it wires the side drawer, the feature
 * shortcuts and three list tabs held in mFragments, and owns two flows that share the presenter.
 * An import picked through ExportActivity is saved as a local draft row and uploaded in 1 MiB
 * blocks, chained through the audioUpload callback. Each block posts progress on EventBus for
 * onUploadProgress, and after the last block the file is handed to the server, whose reply drops
 * the draft. The edit sheet loads a tab's full list, merges local and server rows in mList and
 * renames or deletes the selection; list replies change the sheet only while mEditDialog is open.
 */
package com.android.voice.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.dialog.FirstAgreeDialog;
import com.android.voice.activity.dialogue.DialogueActivity;
import com.android.voice.activity.export.ExportActivity;
import com.android.voice.activity.loginoneclick.view.OneKeyLoginActivity;
import com.android.voice.activity.safe.AboutActivity;
import com.android.voice.activity.safe.QuestReportActivity;
import com.android.voice.activity.safe.SafeActivity;
import com.android.voice.activity.safe.XiYiActivity;
import com.android.voice.activity.translate.TranslateAIVoiceActivity;
import com.android.voice.activity.voice.record.RecordActivity;
import com.android.voice.activity.voice.record.draft.DraftActivity;
import com.android.voice.activity.voice.search.SearchActivity;
import com.android.voice.adapter.DialogAIVoiceAdapter;
import com.android.voice.api.MyMultiItemEntity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.AudioUploadBean;
import com.android.voice.bean.EditVoiceTitleBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.bean.event.AudioUpdateProgressBean;
import com.android.voice.bean.post.PostAudioDataPageWithUserTotalBean;
import com.android.voice.bean.post.PostVoiceHistoryBean;
import com.android.voice.fragment.main.ai.AIVoiceFragment;
import com.android.voice.fragment.main.ai.ImportFileFragment;
import com.android.voice.fragment.main.transfer.TransferFragment;
import com.android.voice.utils.GetChatSign;
import com.android.voice.utils.PrefsHelper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.Loading;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The launcher and home screen. First start asks for consent; without a saved login it hands over
 * to the one-key login. Its tabs hold the recordings, the imported files and the interpretations;
 * "编辑" opens a sheet over the current tab's list to rename or delete several rows at once.
 */
public class NewMainActivity extends BaseActivity<MainPresenter, MainModel> implements MainContract.View {
    /**
     * Key in the "voice" preferences that marks consent as given; once it is true the dialog is
     * not shown again.
     */
    private static final String AGREED = "first_agree";
    /** The classify each tab lists. */
    private static final String[] CLASSIFY = {"2", "1", "3"};
    /**
     * Indexes 0 to 2 match CLASSIFY, refresh and the order of the tab views; the fragments are
     * created once, with the activity.
     */
    private final Fragment[] mFragments = {new AIVoiceFragment(), new ImportFileFragment(), new TransferFragment()};
    private ViewPager viewPager;

    /**
     * Non-null only while the sheet is open; the list replies check it, so a reply that arrives
     * after closing changes nothing.
     */
    private RDialog mEditDialog;
    /** The tab the sheet edits. */
    private int mEditTab;
    /** The sheet's rows; the adapter shows this list. */
    private final List<MultiItemEntity> mList = new ArrayList<>();
    /**
     * The sheet's adapter and views are recreated each time editDialog runs and always refer to
     * the last sheet opened.
     */
    private DialogAIVoiceAdapter mDialogAdapter;
    private VeilRecyclerFrameView dialogRecycler;
    private TextView tvSelectNum;
    private ImageView ivEdit;
    private ImageView ivCheckAll;
    /** What the next "全选" tap does: select all, or clear. */
    private boolean mIsCheckAll;

    // 录音: the record screen once the microphone may be used
    private final ActivityResultLauncher<String> mRecordLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                // The record screen opens only when the permission is granted; the launcher is
                // registered at construction, because the result API requires registration before
                // the activity starts.
                if (granted) {
                    startActivity(RecordActivity.class);
                } else {
                    showToast("请允许录音权限，以便语音输入文字");
                }
            });

    // 导入: the audio file picked on the device goes up in blocks of this many bytes
    private static final int BLOCK = 1024 * 1024;
    /** The import list's row of each file uploading, by the time that keys its upload. */
    private final Map<String, Long> mImports = new HashMap<>();
    private final ActivityResultLauncher<Intent> mImportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    // ExportActivity returns the file's path and length; the length fixes the
                    // block count, while each block's size is read from the file itself.
                    upload(new File(result.getData().getStringExtra("path")), result.getData().getLongExtra("length", 0));
                }
            });

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered before the consent and login checks, so it is registered even when the screen
        // finishes at once; onDestroy always unregisters.
        EventBus.getDefault().register(this);
        SharedPreferences prefs = getSharedPreferences("voice", MODE_PRIVATE);
        if (prefs.getBoolean(AGREED, false)) {
            start();
            return;
        }
        FirstAgreeDialog dialog = new FirstAgreeDialog(this);
        // Consent is stored before start, so a later launch goes straight on; refusing finishes
        // this screen without storing anything.
        dialog.setsConfirm("同意", (v, sex) -> {
            prefs.edit().putBoolean(AGREED, true).apply();
            dialog.dismiss();
            start();
        }).setsCancel("不同意", v -> {
            dialog.dismiss();
            finish();
        }).show();
    }

    private void start() {
        // Without a saved login nothing below is wired; the one-key login opens and this screen
        // finishes.
        if (PrefsHelper.getLoginInfo() == null) {
            startActivity(OneKeyLoginActivity.class);
            finish();
            return;
        }
        findViewById(R.id.iv_usericon).setOnClickListener(v -> ((DrawerLayout) findViewById(R.id.swipeDrawer)).openDrawer(GravityCompat.START));
        findViewById(R.id.ll_acount).setOnClickListener(v -> startActivity(SafeActivity.class));
        findViewById(R.id.ll_about).setOnClickListener(v -> startActivity(AboutActivity.class));
        findViewById(R.id.ll_question).setOnClickListener(v -> startActivity(QuestReportActivity.class));
        findViewById(R.id.ll_private).setOnClickListener(v -> startActivity(XiYiActivity.class));
        findViewById(R.id.ll_transfer).setOnClickListener(v -> startActivity(TranslateAIVoiceActivity.class));
        findViewById(R.id.ll_dialog).setOnClickListener(v -> startActivity(DialogueActivity.class));
        findViewById(R.id.iv_search).setOnClickListener(v -> startActivity(SearchActivity.class));
        findViewById(R.id.ll_record_audio).setOnClickListener(v -> mRecordLauncher.launch(Manifest.permission.RECORD_AUDIO));
        findViewById(R.id.ll_draft).setOnClickListener(v -> openDraft());
        findViewById(R.id.iv_daoru).setOnClickListener(v -> mImportLauncher.launch(new Intent(this, ExportActivity.class)));
        viewPager = findViewById(R.id.viewPager);
        ViewGroup tabs = findViewById(R.id.tabLayout);
        // All three lists stay alive, so each can be reloaded whatever tab is shown.
        viewPager.setOffscreenPageLimit(mFragments.length - 1);
        // Only the shown tab is resumed; the others stay created because of the offscreen limit.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        // Tab views are marked selected by position, whether the page changed by a swipe or by a
        // tab click.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).setSelected(i == position);
                }
            }
        });
        for (int i = 0; i < tabs.getChildCount(); i++) {
            int tab = i;
            tabs.getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(tab));
        }
        // onPageSelected does not fire for the first page, so the first tab is marked by hand.
        tabs.getChildAt(0).setSelected(true);
        findViewById(R.id.tv_edit).setOnClickListener(v -> editDialog(viewPager.getCurrentItem()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-in and account screens point requests at the user service; the lists ask the
        // audio service.
        MyApp.setUrlType("0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Lists the file in the import tab while it uploads, and sends its first block. */
    private void upload(File file, long length) {
        // One millisecond time keys the whole import: it is the draft's time and sort, the key in
        // mImports and the identifier sent with every block.
        String time = String.valueOf(System.currentTimeMillis());
        NewDraftLitePalBean draft = new NewDraftLitePalBean();
        draft.setTitle(file.getName());
        draft.setPath(file.getPath());
        // trans "1" marks an import: the import tab and the sheet pick drafts by it, and openDraft
        // skips such rows.
        draft.setTrans("1");
        // No place is recorded; the search reads it
        draft.setLocation("");
        draft.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        draft.setTime(time);
        draft.setSort(time);
        // save assigns the draft's id, which mImports holds until the last block is sent.
        draft.save();
        mImports.put(time, draft.getId());
        // Switching to the import tab and reloading it shows the new row while the upload runs.
        viewPager.setCurrentItem(1);
        refresh(1);
        // The block count is rounded up: e.g. 2,500,000 bytes gives (2,500,000 + 1,048,575) /
        // 1,048,576 = 3 blocks, starting at index 0.
        uploadBlock(file, (length + BLOCK - 1) / BLOCK, 0, time);
    }

    private void uploadBlock(File file, long totalBlockCount, int currentBlockIndex, String time) {
        // The last block holds the remainder: for that 2,500,000-byte file, index 2 reads
        // 2,500,000 - 2,097,152 = 402,848 bytes, and the earlier blocks a full 1,048,576 each.
        byte[] block = new byte[(int) Math.min(BLOCK, file.length() - (long) currentBlockIndex * BLOCK)];
        // The file is reopened and read at the block's offset for each block, so only one block is
        // held in memory at a time; a read failure ends the chain with a toast and leaves the
        // draft row in place.
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek((long) currentBlockIndex * BLOCK);
            in.readFully(block);
        } catch (IOException e) {
            showToast("文件读取失败");
            return;
        }
        // Each request is signed afresh with its own timestamp, the method and the chunk path.
        String ts = String.valueOf(System.currentTimeMillis());
        // The block count, index, file and time are passed along so the presenter can hand them
        // back to audioUpload, which sends the next block.
        mPresenter.audioUpload("YOUR_APP_ID", ts, GetChatSign.getSign("POST", ts, "/audio/audioCount/upload/chunk"),
                MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), block)),
                RequestBody.create(MediaType.parse("text/plain"), time), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(totalBlockCount)),
                totalBlockCount, currentBlockIndex, file, time);
    }

    /** The upload's progress under the lists, shown until its last block is sent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(AudioUpdateProgressBean event) {
        // The event counts finished blocks from 1: with 3 blocks it shows 33%, then 66%, then
        // 100%, at which point both the hint and the percentage are hidden.
        TextView hint = findViewById(R.id.tv_progress_hint);
        TextView progress = findViewById(R.id.tv_progress);
        hint.setText(event.message);
        progress.setText(event.currentBlock * 100 / event.totalBlock + "%");
        hint.setVisibility(event.currentBlock < event.totalBlock ? View.VISIBLE : View.GONE);
        progress.setVisibility(hint.getVisibility());
    }

    /** Reloads the first page of a tab's list. */
    private void refresh(int tab) {
        // Each fragment is cast by its fixed index in mFragments; any tab other than 0 or 1
        // reloads the interpretations.
        if (tab == 0) {
            ((AIVoiceFragment) mFragments[0]).setRefresh();
        } else if (tab == 1) {
            ((ImportFileFragment) mFragments[1]).setRefresh();
        } else {
            ((TransferFragment) mFragments[2]).setRefresh();
        }
    }

    /**
     * The batch-edit sheet over one tab: it loads all of that tab's rows, local ones included,
     * and its changes reach the tab's list when it closes.
     */
    private void editDialog(int tab) {
        // mEditTab is read later by the list reply to choose rows and by delDialog to choose the
        // endpoint.
        mEditTab = tab;
        mEditDialog = new RDialog(mContext, 1.0f, Gravity.BOTTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_voice_edit, null);
        tvSelectNum = view.findViewById(R.id.tv_select_num);
        ivEdit = view.findViewById(R.id.iv_edit);
        ivCheckAll = view.findViewById(R.id.iv_check_all);
        dialogRecycler = view.findViewById(R.id.recycler);
        view.findViewById(R.id.tv_exit).setOnClickListener(v -> mEditDialog.dismiss());
        // Applies mIsCheckAll to every row; selectChanged then sets it for the next tap, so taps
        // alternate between all and none.
        view.findViewById(R.id.ll_check_all).setOnClickListener(v -> {
            for (MultiItemEntity item : mList) {
                setSelect(item, mIsCheckAll);
            }
            mDialogAdapter.notifyDataSetChanged();
            selectChanged();
        });
        // Rename works on exactly one selected row.
        view.findViewById(R.id.ll_exit).setOnClickListener(v -> {
            List<MultiItemEntity> selected = selected();
            if (selected.size() == 1) {
                editTitleDialog(selected.get(0));
            }
        });
        // At least one row must be selected before the confirm dialog is shown.
        view.findViewById(R.id.ll_del).setOnClickListener(v -> {
            if (selected().isEmpty()) {
                showToast("请选择删除选项");
                return;
            }
            delDialog();
        });
        // Item type 3, the interpretations, gets its own layout and binding here; types 0 to 2 are
        // bound by the base adapter.
        mDialogAdapter = new DialogAIVoiceAdapter(new ArrayList<>(), this) {
            {
                addItemType(3, R.layout.item_dialog_record_history);
            }

            @Override
            protected void convert(BaseViewHolder holder, MultiItemEntity item) {
                if (holder.getItemViewType() != 3) {
                    super.convert(holder, item);
                    return;
                }
                // Interpretations: the title, the times in content, the language icon.
                AudioDataPageWithUserTranslateBean.RecordsDTO record = (AudioDataPageWithUserTranslateBean.RecordsDTO) item;
                // content holds the times as JSON; when it is null or empty, Gson returns null and
                // the time fields are left blank.
                PhotoRectifyBean photo = new Gson().fromJson(record.getContent(), PhotoRectifyBean.class);
                holder.setText(R.id.tv_title, record.getTitle());
                holder.setText(R.id.tv_time, photo == null ? "" : photo.getRecordStart());
                holder.setText(R.id.tv_record_time, photo == null ? "" : photo.getRecordTime());
                // type "1" shows the Chinese icon; any other value shows the English one.
                holder.setImageResource(R.id.iv_type, "1".equals(record.getType()) ? R.mipmap.iv_cn : R.mipmap.iv_en);
                holder.setImageResource(R.id.iv_select, record.isSelect() ? R.mipmap.iv_voice_dialog_select : R.mipmap.iv_voice_dialog_un_select);
                holder.setGone(R.id.iv_state, true);
                holder.setGone(R.id.iv_location, true);
                holder.setText(R.id.tv_location, "");
                holder.setGone(R.id.flowLayout, true);
                // The binding position is read at click time, so it stays correct after rows above
                // it are removed.
                holder.getView(R.id.ll).setOnClickListener(v -> select(holder.getBindingAdapterPosition()));
            }
        };
        mDialogAdapter.setOnClickListener((type, position, id) -> select(position));
        dialogRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        dialogRecycler.setAdapter(mDialogAdapter);
        // Ten placeholder rows show until the list reply unveils the recycler; getError unveils it
        // too.
        dialogRecycler.addVeiledItems(10);
        dialogRecycler.veil();
        // Closing the sheet drops the reference, so late replies are ignored, and reloads the tab
        // so its list shows the renames and deletions.
        mEditDialog.setOnDismissListener(dialog -> {
            mEditDialog = null;
            refresh(tab);
        });
        // Rows from an earlier sheet are cleared before the request, so the count reads zero until
        // the reply arrives.
        mList.clear();
        selectChanged();
        // One page as large as any list, so "全选" takes every row.
        PostAudioDataPageWithUserTotalBean bean = new PostAudioDataPageWithUserTotalBean();
        bean.setCurrent(1);
        bean.setSize(100000);
        bean.setClassify(CLASSIFY[tab]);
        bean.setUserId(PrefsHelper.getLoginInfo().getAccountId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(bean));
        // The interpretations tab has its own endpoint, answered in
        // audioDataPageWithUserTranslateTotal; the other tabs are answered in
        // audioDataPageWithUserTotal.
        if (tab == 2) {
            mPresenter.audioDataPageWithUserTranslateTotal(requestBody);
        } else {
            mPresenter.audioDataPageWithUserTotal(requestBody);
        }
        mEditDialog.setFullScreenWidth();
        mEditDialog.setFullScreenHeight();
        mEditDialog.setContentView(view);
        mEditDialog.show();
    }

    private void select(int position) {
        // Toggles the row and redraws only that row, then updates the count and the buttons.
        setSelect(mList.get(position), !isSelect(mList.get(position)));
        mDialogAdapter.notifyItemChanged(position);
        selectChanged();
    }

    /** Shows the selection count, and which of rename and "全选" apply. */
    private void selectChanged() {
        int count = selected().size();
        tvSelectNum.setText("选择" + count + "个");
        ivEdit.setImageResource(count == 1 ? R.mipmap.iv_voice_dialog_edit : R.mipmap.iv_voice_dialog_un_edit);
        // all is true only for a non-empty list with every row selected: e.g. 3 of 3 selected
        // shows the filled icon and sets the next tap to clear, while an empty list leaves the
        // next tap set to select.
        boolean all = count > 0 && count == mList.size();
        ivCheckAll.setImageResource(all ? R.mipmap.iv_voice_dialog_select : R.mipmap.iv_voice_dialog_un_select);
        mIsCheckAll = !all;
    }

    private List<MultiItemEntity> selected() {
        List<MultiItemEntity> selected = new ArrayList<>();
        for (MultiItemEntity item : mList) {
            if (isSelect(item)) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** The four row kinds (item types 0 to 3) each keep their selection in their own bean. */
    private static boolean isSelect(MultiItemEntity item) {
        // Type 0 is a local draft, 1 a server row, 2 a local upload row, and any other type an
        // interpretation row.
        switch (item.getItemType()) {
            case 0:
                return ((NewDraftLitePalBean) item).isSelect();
            case 1:
                return ((AudioDataPageWithUserBean.RecordsDTO) item).isSelect();
            case 2:
                return ((AudioUpdateUrlBean) item).isSelect();
            default:
                return ((AudioDataPageWithUserTranslateBean.RecordsDTO) item).isSelect();
        }
    }

    private static void setSelect(MultiItemEntity item, boolean select) {
        switch (item.getItemType()) {
            case 0:
                ((NewDraftLitePalBean) item).setSelect(select);
                break;
            case 1:
                ((AudioDataPageWithUserBean.RecordsDTO) item).setSelect(select);
                break;
            case 2:
                ((AudioUpdateUrlBean) item).setSelect(select);
                break;
            default:
                ((AudioDataPageWithUserTranslateBean.RecordsDTO) item).setSelect(select);
        }
    }

    /**
     * Renames one row: local rows in their table at once, server rows through the request, after
     * which the sheet redraws. An empty name is ignored.
     */
    private void editTitleDialog(MultiItemEntity item) {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        EditText etName = view.findViewById(R.id.et_name);
        // The field starts with the row's current title, read from the bean that its type maps to.
        if (item.getItemType() == 0) {
            etName.setText(((NewDraftLitePalBean) item).getTitle());
        } else if (item.getItemType() == 1) {
            etName.setText(((AudioDataPageWithUserBean.RecordsDTO) item).getTitle());
        } else if (item.getItemType() == 2) {
            etName.setText(((AudioUpdateUrlBean) item).getTitle());
        } else {
            etName.setText(((AudioDataPageWithUserTranslateBean.RecordsDTO) item).getTitle());
        }
        // The same characters as the lists' rename refuses: emoji, symbols and those not allowed
        // in a file name.
        etName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                source.toString().matches("(?s).*([\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[/\\\\:*?？：“”''<>|.]).*") ? "" : null});
        view.findViewById(R.id.iv_clean).setOnClickListener(v -> etName.setText(""));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The name is trimmed; an empty one leaves the dialog open and changes nothing.
            String title = etName.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (item.getItemType() == 0) {
                // A fresh bean with only the title set is updated by id, so only the title is
                // written; the shown row is then changed in memory.
                NewDraftLitePalBean draft = new NewDraftLitePalBean();
                draft.setTitle(title);
                draft.update(((NewDraftLitePalBean) item).getId());
                ((NewDraftLitePalBean) item).setTitle(title);
            } else if (item.getItemType() == 1) {
                // The shown title changes at once; the request carries the record's id and type
                // plus the infos id with the new title, and audioDataUpdate then stops the loading
                // and redraws.
                AudioDataPageWithUserBean.RecordsDTO record = (AudioDataPageWithUserBean.RecordsDTO) item;
                record.setTitle(title);
                EditVoiceTitleBean editVoiceTitleBean = new EditVoiceTitleBean();
                editVoiceTitleBean.setId(record.getId());
                editVoiceTitleBean.setType(record.getType());
                EditVoiceTitleBean.InfosDTO infos = new EditVoiceTitleBean.InfosDTO();
                infos.setId(record.getInfosId());
                infos.setTitle(title);
                editVoiceTitleBean.setInfos(infos);
                Loading.startLoading(this, "");
                mPresenter.audioDataUpdate(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(editVoiceTitleBean)));
            } else if (item.getItemType() == 2) {
                // Uploads are local rows and are renamed in their table the same way as drafts.
                AudioUpdateUrlBean upload = new AudioUpdateUrlBean();
                upload.setTitle(title);
                upload.update(((AudioUpdateUrlBean) item).getId());
                ((AudioUpdateUrlBean) item).setTitle(title);
            } else {
                AudioDataPageWithUserTranslateBean.RecordsDTO record = (AudioDataPageWithUserTranslateBean.RecordsDTO) item;
                record.setTitle(title);
                // dataType 1 marks a local interpretation whose id is its table id as text, set
                // when the sheet's rows were built, so it is parsed back to find and save the row.
                if (record.getDataType() == 1) {
                    RecordIntentBean recordIntentBean = LitePal.find(RecordIntentBean.class, Long.parseLong(record.getId()));
                    recordIntentBean.setTitle(title);
                    recordIntentBean.save();
                } else {
                    Loading.startLoading(this, "");
                    // Server interpretations are sent whole, with the new title already set on
                    // them.
                    mPresenter.audioDataUpdateTranslate(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(record)));
                }
            }
            // The sheet redraws with the new title before any server reply, and the dialog closes
            // in every case.
            mDialogAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Deletes the selected rows once confirmed: local rows from their tables here, server rows in
     * one request (sent even when empty), whose reply takes all of them off the sheet.
     */
    private void delDialog() {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_del, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Only server rows go into the request; local rows are deleted from their tables
            // within this loop and skipped.
            List<PostVoiceHistoryBean> postList = new ArrayList<>();
            for (MultiItemEntity item : selected()) {
                PostVoiceHistoryBean post = new PostVoiceHistoryBean();
                if (item.getItemType() == 0) {
                    // A draft already listed on the server is deleted there, by its list id.
                    NewDraftLitePalBean draft = (NewDraftLitePalBean) item;
                    // A draft with no list id or no list type exists only locally.
                    if (TextUtils.isEmpty(draft.getListId()) || TextUtils.isEmpty(draft.getListType())) {
                        LitePal.delete(NewDraftLitePalBean.class, draft.getId());
                        continue;
                    }
                    post.setId(draft.getListId());
                    post.setType(draft.getListType());
                } else if (item.getItemType() == 1) {
                    post.setId(((AudioDataPageWithUserBean.RecordsDTO) item).getId());
                    post.setType(((AudioDataPageWithUserBean.RecordsDTO) item).getType());
                } else if (item.getItemType() == 2) {
                    LitePal.delete(AudioUpdateUrlBean.class, ((AudioUpdateUrlBean) item).getId());
                    continue;
                } else {
                    AudioDataPageWithUserTranslateBean.RecordsDTO record = (AudioDataPageWithUserTranslateBean.RecordsDTO) item;
                    if (record.getDataType() == 1) {
                        // Local interpretations are removed from their table by the id parsed back
                        // from text.
                        LitePal.delete(RecordIntentBean.class, Long.parseLong(record.getId()));
                        continue;
                    }
                    post.setId(record.getId());
                    post.setType(record.getType());
                    // Server interpretations also carry their dataType.
                    post.setDataType(record.getDataType());
                }
                postList.add(post);
            }
            // Only the reply calls removeSelected, which also takes the local rows deleted above
            // off the sheet; if the request fails, those rows stay listed until the sheet reloads.
            Loading.startLoading(this, "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(postList));
            // The interpretations tab deletes through its own endpoint; the other tabs pass -1 for
            // the positions, which this screen's reply ignores.
            if (mEditTab == 2) {
                mPresenter.audioDataDeleteTranslate(requestBody);
            } else {
                mPresenter.audioDataDelete(requestBody, -1, -1);
            }
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /** Takes the selected rows off the sheet once the server has deleted its share of them. */
    private void removeSelected() {
        Loading.stopLoading();
        // Walking backwards keeps the unvisited indexes valid; each row is removed from mList and
        // from the adapter at the same index, so the two keep the same order.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (isSelect(mList.get(i))) {
                mList.remove(i);
                mDialogAdapter.removeAt(i);
            }
        }
        selectChanged();
    }

    // 草稿: the newest unfinished recording (trans "2", not an import) of this account
    private void openDraft() {
        // Walks the table from its last row and takes the first draft of the signed-in account
        // with trans "2"; if none matches, the toast shows.
        List<NewDraftLitePalBean> drafts = LitePal.findAll(NewDraftLitePalBean.class);
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (PrefsHelper.getLoginInfo().getAccountId().equals(drafts.get(i).getUserId()) && "2".equals(drafts.get(i).getTrans())) {
                startActivity(new Intent(this, DraftActivity.class).putExtra("bean", drafts.get(i)));
                return;
            }
        }
        showToast("暂无草稿");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void audioUpload(AudioUploadBean audioUploadBean, long totalBlockCount, int currentBlockIndex, File fileInfo, String time) {
        // Reports finished blocks as index + 1, which onUploadProgress turns into a percentage.
        EventBus.getDefault().post(AudioUpdateProgressBean.getInstance("正在上传", totalBlockCount, currentBlockIndex + 1, time));
        // The next block is sent only after this block's reply, so blocks go one at a time and in
        // order.
        if (currentBlockIndex + 1 < totalBlockCount) {
            uploadBlock(fileInfo, totalBlockCount, currentBlockIndex + 1, time);
            return;
        }
        // The whole file is on the server: it becomes an imported record there, its speakers
        // separated while the list waits
        JsonObject body = new JsonObject();
        // The url in the last block's reply names the whole file on the server.
        body.addProperty("url", audioUploadBean.getUrl());
        body.addProperty("userId", PrefsHelper.getLoginInfo().getAccountId());
        body.addProperty("title", fileInfo.getName());
        body.addProperty("classify", "1");
        body.addProperty("trans", "1");
        // Removing the time's entry hands the draft id on to the reply, which deletes that row.
        mPresenter.audioRoleCountHandle(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString()), time, String.valueOf(mImports.remove(time)));
    }

    /** The server lists the record now, in place of the upload's row. */
    @Override
    public void audioRoleCountHandle(String result, String fileTime, String saveId) {
        // saveId is the draft id passed through from audioUpload; deleting it leaves only the
        // server's record once the tab reloads.
        LitePal.delete(NewDraftLitePalBean.class, Long.parseLong(saveId));
        refresh(1);
    }

    @Override
    public void audioDataPageWithUser(AudioDataPageWithUserBean result) {
    }

    @Override
    public void audioRoleCountHandleUrl(String result, int status, int id) {
    }

    /**
     * The sheet's rows for the recordings or the imported files: the user's drafts of that kind,
     * for the recordings also the uploads, and the server records, newest first as in the list.
     */
    @Override
    public void audioDataPageWithUserTotal(AudioDataPageWithUserBean result) {
        // A reply that arrives after the sheet closed is dropped.
        if (mEditDialog == null) {
            return;
        }
        dialogRecycler.unVeil();
        String userId = PrefsHelper.getLoginInfo().getAccountId();
        List<MyMultiItemEntity> rows = new ArrayList<>();
        for (NewDraftLitePalBean draft : LitePal.findAll(NewDraftLitePalBean.class)) {
            // A draft joins the imports tab when trans is "1" and the recordings tab otherwise:
            // e.g. on tab 0 a trans "2" draft gives false == false and is kept.
            if (draft.getUserId().equals(userId) && draft.getTrans().equals("1") == (mEditTab == 1)) {
                rows.add(draft);
            }
        }
        if (mEditTab == 0) {
            // Local upload rows belong only to the recordings tab.
            for (AudioUpdateUrlBean upload : LitePal.findAll(AudioUpdateUrlBean.class)) {
                if (upload.getUserId().equals(userId)) {
                    rows.add(upload);
                }
            }
        }
        rows.addAll(result.getRecords());
        // Sorted newest first by the sort string; for millisecond times of equal length, string
        // order matches time order.
        rows.sort((a, b) -> b.getSort().compareTo(a.getSort()));
        mList.clear();
        mList.addAll(rows);
        // mList is handed to the adapter once filled, and selectChanged shows zero selected.
        mDialogAdapter.setList(mList);
        selectChanged();
    }

    @Override
    public void audioDataUpdate(String result) {
        // The rename reply only stops the loading and redraws, since the new title is already on
        // the row.
        Loading.stopLoading();
        mDialogAdapter.notifyDataSetChanged();
    }

    @Override
    public void audioDataDelete(String result, int position, int viewPosition) {
        removeSelected();
    }

    @Override
    public void getError(String result, int code) {
        // An error from any request stops the loading, unveils the sheet if one was opened and
        // shows the message.
        Loading.stopLoading();
        if (dialogRecycler != null) {
            dialogRecycler.unVeil();
        }
        showToast(result);
    }

    /** The sheet's rows for the interpretations: the local ones first, then the server's. */
    @Override
    public void audioDataPageWithUserTranslateTotal(AudioDataPageWithUserTranslateBean result) {
        if (mEditDialog == null) {
            return;
        }
        dialogRecycler.unVeil();
        mList.clear();
        // Local interpretations are wrapped as server rows with dataType 1; inserting each at
        // index 0 puts them ahead of the server rows, in reverse table order.
        for (RecordIntentBean local : LitePal.findAll(RecordIntentBean.class)) {
            AudioDataPageWithUserTranslateBean.RecordsDTO record = new AudioDataPageWithUserTranslateBean.RecordsDTO();
            record.setId(local.getId() + "");
            record.setFilePath(local.getPath());
            record.setTitle(local.getTitle());
            record.setContent(local.getPhotoJson());
            record.setModel(local.getRealJson());
            record.setType(local.getType());
            record.setDataType(1);
            mList.add(0, record);
        }
        mList.addAll(result.getRecords());
        mDialogAdapter.setList(mList);
        selectChanged();
    }

    @Override
    public void audioDataDeleteTranslate(String result) {
        // As in audioDataDelete, the reply takes the selected rows off the sheet.
        removeSelected();
    }

    @Override
    public void audioDataUpdateTranslate(String result) {
        Loading.stopLoading();
        mDialogAdapter.notifyDataSetChanged();
    }
}
