/*
 * Shows a recorded session as speaker rows, text and photos, plays its audio, and lets the user
 * edit, tidy up and share it. initView wires three adapters over three row lists, each filled by
 * buildList. mList is the reading view, whose sentences are also indexed in mSegments for
 * highlighting. mEditList is a JSON copy that edit mode changes, with each change recorded as a
 * RepealBean so repeal() can undo or redo it; editBody() turns it back into a record for
 * audioDataUpdate. mOldList holds the tidied text, which arrives through the presenter chain
 * getEventId → getQaId → putInAnswerCurrent and then an EventBus RegularityBean. A MediaPlayer
 * with the mProgress loop keeps the time, the progress bar and the highlighted sentence in step.
 */
package com.android.voice.activity.voice.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.adapter.PlayAdapter;
import com.android.voice.adapter.PlayEditAdapter;
import com.android.voice.adapter.PlayOldAdapter;
import com.android.voice.adapter.PlayShareAdapter;
import com.android.voice.bean.AIRecordDetailBean;
import com.android.voice.bean.KeyWordsBean;
import com.android.voice.bean.LocationBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.PutInOrderBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.RepealBean;
import com.android.voice.bean.event.RegularityBean;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.bean.post.PostAnswerCurrentBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.Loading;
import com.example.mylibrary.utils.ToastUtils;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Transcript of one record: speakers, sentences, photos, AI summary, place and keywords, with
 * playback (a tapped sentence seeks), editing with undo and redo, and the AI tidy-up.
 */
public class PlayActivity extends BaseActivity<PlayPresenter, PlayModel> implements PlayContract.View {

    /**
     * One Gson instance does all the json parsing and every deep copy here.
     */
    private static final Gson GSON = new Gson();
    /**
     * Type of a sentence list, used when parsing tidied results and when copying a paragraph's
     * sentences.
     */
    private static final Type SEGMENTS = new TypeToken<List<RecordBean.DataDTO>>() {
    }.getType();
    /**
     * Speaker colour and avatar by the last digit of the speaker number, as the edit adapter
     * colours the speaker rows it adds.
     */
    private static final String[] COLORS = {"#FFC758", "#597DE0", "#3BBF88", "#EF7F7F", "#D381CF",
            "#71D1DC", "#80D680", "#EFA86B", "#8C92FA", "#FF7AC8"};
    /**
     * Index 0 holds the "ten" avatar, so speaker 10 (last digit 0) gets it and speaker 2 gets the
     * "two" avatar and the colour "#3BBF88".
     */
    private static final int[] PHOTOS = {R.mipmap.iv_record_user_photo_ten, R.mipmap.iv_record_user_photo_one,
            R.mipmap.iv_record_user_photo_two, R.mipmap.iv_record_user_photo_three, R.mipmap.iv_record_user_photo_four,
            R.mipmap.iv_record_user_photo_five, R.mipmap.iv_record_user_photo_six, R.mipmap.iv_record_user_photo_seven,
            R.mipmap.iv_record_user_photo_eight, R.mipmap.iv_record_user_photo_nine};

    /**
     * Server id of the record; when empty, only the local recording is played.
     */
    private String mFileId;
    private String mPath;
    /**
     * Passed as is to the tidy-up request.
     */
    private String mState;
    /**
     * The last detail loaded from the server; edit, tidy-up and share do nothing while it is null.
     */
    private AIRecordDetailBean mBean;

    /**
     * Reading rows; mSegments is filled only when buildList builds this list.
     */
    private final List<MultiItemEntity> mList = new ArrayList<>();
    /**
     * Edit rows, rebuilt from a copy of mBean on each entry into edit mode.
     */
    private final List<MultiItemEntity> mEditList = new ArrayList<>();
    /**
     * Rows of the tidied text, shown on the regularity tab.
     */
    private final List<MultiItemEntity> mOldList = new ArrayList<>();
    /**
     * Every sentence of the transcript in order; PlayAdapter reports a tapped sentence by its
     * index here.
     */
    private final List<RecordBean.DataDTO> mSegments = new ArrayList<>();
    /**
     * Edit steps: each puts back what an edit changed. Undoing one moves its reverse to the redo
     * list; a new edit clears that list.
     */
    private final List<RepealBean> mRepealList = new ArrayList<>();
    /**
     * Redo steps, filled only by undoing.
     */
    private final List<RepealBean> mNextList = new ArrayList<>();

    private PlayAdapter mAdapter;
    private PlayEditAdapter mEditAdapter;
    private PlayOldAdapter mOldAdapter;
    private RecyclerView aiRecycler;
    private RecyclerView aiEditRecycler;
    private View rlRegularity;
    private View tvStartRegularity;
    private View rlRegularityStarting;
    private TextView tvTabVoice;
    private TextView tvTabRegularity;
    private EditText etTitle;
    private ImageView ivRecord;
    private ImageView ivLastRepeal;
    private ImageView ivNextRepeal;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private ProgressBar progressBar;
    /**
     * Last edit field to take focus, used to hide the keyboard when leaving edit mode.
     */
    private EditText mFocusEdit;
    private boolean mIsEdit = false;

    private MediaPlayer player;
    /**
     * Set once prepareAsync completes; before that, play and seek requests are deferred or
     * ignored.
     */
    private boolean mPrepared = false;
    /**
     * Where to start once the player is ready, when a sentence was tapped before.
     */
    private int mSeekTo = 0;
    /**
     * Index in mSegments of the highlighted sentence.
     */
    private int mPlaying = -1;
    /**
     * Posts the progress loop on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_play;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mFileId = getIntent().getStringExtra("fileId");
        mPath = getIntent().getStringExtra("path");
        mState = getIntent().getStringExtra("state");
        aiRecycler = $(R.id.ai_recycler);
        aiEditRecycler = $(R.id.ai_edit_recycler);
        rlRegularity = $(R.id.rl_regularity);
        tvStartRegularity = $(R.id.tv_start_regularity);
        rlRegularityStarting = $(R.id.rl_regularity_starting);
        tvTabVoice = $(R.id.tv_tab_voice);
        tvTabRegularity = $(R.id.tv_tab_regularity);
        etTitle = $(R.id.et_ai_title);
        ivRecord = $(R.id.iv_record);
        ivLastRepeal = $(R.id.iv_last_repeal);
        ivNextRepeal = $(R.id.iv_next_repeal);
        tvStartTime = $(R.id.tv_start_time);
        tvEndTime = $(R.id.tv_end_time);
        progressBar = $(R.id.progressbar);
        etTitle.setText(getIntent().getStringExtra("title"));
        // Screen width minus 32 dp for the text rows, for example 1080 px at density 3 gives 1080
        // - 96 = 984.
        int width = getResources().getDisplayMetrics().widthPixels - (int) (32 * getResources().getDisplayMetrics().density);

        LinearLayoutManager aiLayoutManager = new LinearLayoutManager(this);
        aiRecycler.setLayoutManager(aiLayoutManager);
        mAdapter = new PlayAdapter(mList, this, aiLayoutManager);
        mAdapter.setWidth(width);
        // position indexes mSegments; setting mPlaying stops the progress loop from scrolling to
        // the same sentence again.
        mAdapter.setOnClickSpanListener((position, bg) -> {
            seek(bg);
            mPlaying = position;
            mAdapter.setScroll(mSegments.get(position).getText(), bg, position);
        });
        aiRecycler.setAdapter(mAdapter);

        LinearLayoutManager aiEditLayoutManager = new LinearLayoutManager(this);
        aiEditRecycler.setLayoutManager(aiEditLayoutManager);
        mEditAdapter = new PlayEditAdapter(mEditList, this, aiEditLayoutManager, aiEditRecycler);
        mEditAdapter.setWidth(width);
        mEditAdapter.setOnTextListener((position, isJump, inputPosition, oldTextBean, clickText, text) -> {
            // Backspace at the start of a paragraph comes without a snapshot.
            if (oldTextBean == null) {
                merge(position);
            } else {
                // One-row step: undoing it swaps the edited paragraph back for the snapshot taken
                // before the keystroke.
                addStep(position, 1, copy(oldTextBean));
            }
        });
        mEditAdapter.setOnRemarkListener((position, inputPosition, oldRemarkBean) -> addStep(position, 1, copy(oldRemarkBean)));
        // The adapter has put the new speaker row (without avatar) and paragraph below the split one.
        mEditAdapter.setOnNewLineListener((position, oldTextBean, clickText) -> {
            // The row below the split paragraph is the new speaker row, and it gets the avatar
            // that matches its number.
            RoleBean roleBean = (RoleBean) mEditList.get(position + 1);
            roleBean.setImage(PHOTOS[digit(roleBean.getRole())]);
            // Three rows from position (first half, new speaker, second half) make way for the old
            // paragraph on undo.
            addStep(position, 3, copy(oldTextBean));
        });
        mEditAdapter.setOnChangeImageListener((position, path, show, oldPhotoRotation) -> {
            // A copy with the previous display type and rotation written back, so undoing restores
            // how the photo looked.
            ImageBean old = copy(mEditList.get(position));
            old.getBean().setShow_type(show);
            old.getBean().setRota(String.valueOf(oldPhotoRotation));
            addStep(position, 1, old);
            mEditAdapter.notifyItemChanged(position);
        });
        mEditAdapter.setOnEditRoleListener((position, image, role, name) -> showRoleDialog(position, role, name));
        mEditAdapter.setOnImageDelListener((position, photoId) -> {
            // A zero-row step: undo removes nothing and puts the deleted photo back at its place.
            addStep(position, 0, mEditList.remove(position));
            mEditAdapter.notifyItemRemoved(position);
        });
        mEditAdapter.setOnFocusListener(editText -> mFocusEdit = editText);
        // In edit mode a tap only seeks; there is no highlight to move.
        mEditAdapter.setOnClickSpanListener((position, bg) -> seek(bg));
        aiEditRecycler.setAdapter(mEditAdapter);

        LinearLayoutManager oldLayoutManager = new LinearLayoutManager(this);
        RecyclerView oldRecycler = $(R.id.ai_regularity_recycler);
        oldRecycler.setLayoutManager(oldLayoutManager);
        mOldAdapter = new PlayOldAdapter(mOldList, this, oldLayoutManager);
        mOldAdapter.setWidth(width);
        mOldAdapter.setOnClickSpanListener((position, bg) -> {
            seek(bg);
            // The tidied list has no mSegments entries, so the row's own text is passed for
            // scrolling.
            mOldAdapter.setScroll(((TextBean) mOldList.get(position)).getContent().toString(), bg, position);
        });
        oldRecycler.setAdapter(mOldAdapter);

        $(R.id.iv_return).setOnClickListener(v -> onBackPressed());
        $(R.id.iv_ai_edit).setOnClickListener(v -> {
            if (mBean != null) {
                setEdit(true);
            }
        });
        // State "0": after saving, the screen leaves edit mode and reloads the record.
        $(R.id.iv_out_save).setOnClickListener(v -> mPresenter.audioDataUpdate(editBody(), true, "0"));
        // Undo takes from mRepealList and stores its reverse in mNextList; redo does the opposite.
        ivLastRepeal.setOnClickListener(v -> repeal(mRepealList, mNextList));
        ivNextRepeal.setOnClickListener(v -> repeal(mNextList, mRepealList));
        $(R.id.iv_share).setOnClickListener(v -> share());
        tvTabVoice.setOnClickListener(v -> showRegularity(false));
        tvTabRegularity.setOnClickListener(v -> showRegularity(true));
        tvStartRegularity.setOnClickListener(v -> {
            if (mBean == null) {
                return;
            }
            tvStartRegularity.setVisibility(View.GONE);
            rlRegularityStarting.setVisibility(View.VISIBLE);
            // Plain text as "name：text" lines, for example a speaker A saying hi gives "A：hi\n";
            // rows that are not speakers or text are skipped.
            StringBuilder text = new StringBuilder();
            for (MultiItemEntity item : mList) {
                if (item instanceof RoleBean) {
                    text.append(((RoleBean) item).getName()).append("：");
                } else if (item instanceof TextBean) {
                    text.append(((TextBean) item).getContent()).append("\n");
                }
            }
            mPresenter.getEventId(text.toString(), Long.parseLong(mBean.getId()), "", mState);
        });
        ivRecord.setOnClickListener(v -> {
            // Taps before the audio is prepared, or without any player, do nothing.
            if (player != null && mPrepared) {
                if (player.isPlaying()) {
                    player.pause();
                    ivRecord.setImageResource(R.mipmap.iv_stop_record);
                } else {
                    play();
                }
            }
        });
        showRegularity(false);
        EventBus.getDefault().register(this);

        // An offline draft ("type" "1", no fileId) has only its recording.
        if (TextUtils.isEmpty(mFileId) || "1".equals(getIntent().getStringExtra("type"))) {
            initPlayer(mPath);
        } else {
            mPresenter.audioRoleCountResultDetail(mFileId);
        }
    }

    @Override
    public void audioRoleCountResultDetail(AIRecordDetailBean result) {
        // A null result leaves the screen as it was.
        if (result == null) {
            return;
        }
        mBean = result;
        etTitle.setText(result.getTitle());
        buildList(mList, result, result.getParagraphs(), true);
        // Reset because buildList renumbered mSegments; the next progress tick highlights afresh.
        mPlaying = -1;
        mAdapter.notifyDataSetChanged();
        // The player is created only once, so the reload after a save keeps playback going.
        if (player == null) {
            initPlayer(TextUtils.isEmpty(mPath) ? result.getFilePath() : mPath);
        }
    }

    /**
     * Rows of a transcript: the place and keywords (header), the summary, then for each paragraph
     * its speaker row and text, each photo after the paragraph during which it was taken.
     */
    private void buildList(List<MultiItemEntity> list, AIRecordDetailBean bean, List<List<RecordBean.DataDTO>> paragraphs, boolean header) {
        list.clear();
        // mSegments and each paragraph's positionList refer only to the reading list; other lists
        // get no indices.
        if (list == mList) {
            mSegments.clear();
        }
        if (header && !TextUtils.isEmpty(bean.getPosition())) {
            LocationBean locationBean = new LocationBean();
            locationBean.setLocation(bean.getPosition());
            list.add(locationBean);
        }
        if (header && !TextUtils.isEmpty(bean.getKeywords())) {
            KeyWordsBean keyWordsBean = new KeyWordsBean();
            keyWordsBean.setKeywords(bean.getKeywords());
            list.add(keyWordsBean);
        }
        if (!TextUtils.isEmpty(bean.getRemark())) {
            RemarkBean remarkBean = new RemarkBean();
            remarkBean.setRemark(bean.getRemark());
            list.add(remarkBean);
        }
        List<PhotoRectifyBean.ImageDTO> photos = new ArrayList<>();
        // A record without images info, or whose images are null, gets no photo rows.
        if (!TextUtils.isEmpty(bean.getInfo()) && GSON.fromJson(bean.getInfo(), PhotoRectifyBean.class).getImages() != null) {
            photos = GSON.fromJson(bean.getInfo(), PhotoRectifyBean.class).getImages();
        }
        int photo = 0;
        // A null paragraph list gives no speaker rows, though photos are still appended below.
        for (List<RecordBean.DataDTO> paragraph : paragraphs == null ? new ArrayList<List<RecordBean.DataDTO>>() : paragraphs) {
            if (paragraph.isEmpty()) {
                continue;
            }
            RecordBean.DataDTO first = paragraph.get(0);
            // Sentences without a speaker count as speaker "1".
            String role = first.getRole() == null ? "1" : first.getRole();
            RoleBean roleBean = new RoleBean();
            roleBean.setRole(role);
            // With no name, the label is the default speaker word followed by the number.
            roleBean.setName(TextUtils.isEmpty(first.getName()) ? "说话人" + role : first.getName());
            roleBean.setColor(COLORS[digit(role)]);
            roleBean.setImage(PHOTOS[digit(role)]);
            roleBean.setTime(formatTime(first.getBg()));
            list.add(roleBean);
            TextBean textBean = new TextBean();
            textBean.setContent(new SpannableStringBuilder());
            for (RecordBean.DataDTO segment : paragraph) {
                textBean.getList().add(segment);
                textBean.getContent().append(segment.getText());
                if (list == mList) {
                    // Records where this sentence sits in mSegments before adding it, so indices
                    // run 0, 1, 2 across all paragraphs.
                    textBean.getPositionList().add(mSegments.size());
                    mSegments.add(segment);
                }
            }
            // A paragraph spans from its first sentence's start to its last sentence's end, in ms.
            textBean.setBg(first.getBg());
            textBean.setEd(paragraph.get(paragraph.size() - 1).getEd());
            list.add(textBean);
            // Photos are placed in their stored order: those taken before this paragraph ends go
            // after it, so with photos at 5000 and 12000 and paragraphs ending at 8000 and 20000,
            // one follows each paragraph.
            while (photo < photos.size() && Long.parseLong(photos.get(photo).getTime()) < textBean.getEd()) {
                list.add(imageBean(photos.get(photo++)));
            }
        }
        // Photos later than the last paragraph's end go at the bottom.
        while (photo < photos.size()) {
            list.add(imageBean(photos.get(photo++)));
        }
    }

    /**
     * The last digit of a speaker number (0 for a name without one).
     */
    private static int digit(String role) {
        // Character.digit returns -1 for a non-digit, so "12" gives 2 and "A" gives 0.
        return Math.max(Character.digit(role.charAt(role.length() - 1), 10), 0);
    }

    private static ImageBean imageBean(PhotoRectifyBean.ImageDTO dto) {
        ImageBean imageBean = new ImageBean();
        imageBean.setBean(dto);
        return imageBean;
    }

    /**
     * Edit mode works on its own copy of the record, so leaving without saving drops the edits.
     */
    private void setEdit(boolean isEdit) {
        // Entering copies mBean through json, so edits never touch mBean; undo and redo start
        // empty each time.
        mIsEdit = isEdit;
        if (isEdit) {
            AIRecordDetailBean copy = copy(mBean);
            buildList(mEditList, copy, copy.getParagraphs(), false);
            mRepealList.clear();
            mNextList.clear();
            showRegularity(false);
        } else if (mFocusEdit != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mFocusEdit.getWindowToken(), 0);
        }
        // Leaving does not clear mEditList; the next entry rebuilds it.
        mEditAdapter.notifyDataSetChanged();
        showRepeal();
        etTitle.setEnabled(isEdit);
        aiRecycler.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        aiEditRecycler.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        int editing = isEdit ? View.VISIBLE : View.GONE;
        int reading = isEdit ? View.GONE : View.VISIBLE;
        ivLastRepeal.setVisibility(editing);
        ivNextRepeal.setVisibility(editing);
        $(R.id.iv_out_save).setVisibility(editing);
        $(R.id.iv_ai_edit).setVisibility(reading);
        $(R.id.iv_share).setVisibility(reading);
        $(R.id.ll_change_old).setVisibility(reading);
    }

    /**
     * Switches between the transcript and the tidied text; the tidied panel holds its own
     * recycler.
     */
    private void showRegularity(boolean regularity) {
        tvTabVoice.setSelected(!regularity);
        tvTabRegularity.setSelected(regularity);
        aiRecycler.setVisibility(regularity ? View.GONE : View.VISIBLE);
        rlRegularity.setVisibility(regularity ? View.VISIBLE : View.GONE);
    }

    /**
     * Records an edit: undoing it takes the count rows from position on out and puts bean (if
     * any) back at position.
     */
    private void addStep(int position, int count, MultiItemEntity bean) {
        // For position 4 and count 3: removePosition is [4, 5, 6], addPosition is [4], and
        // beanList holds the one saved bean.
        RepealBean step = new RepealBean();
        step.setPosition(position);
        for (int i = 0; i < count; i++) {
            step.getRemovePosition().add(position + i);
        }
        step.getAddPosition().add(position);
        step.getBeanList().add(bean);
        addStep(step);
    }

    /**
     * Any new edit drops the redo history.
     */
    private void addStep(RepealBean step) {
        mRepealList.add(step);
        mNextList.clear();
        showRepeal();
    }

    /**
     * Applies the last step of from: removes its removePosition rows and puts its beanList back at
     * its addPosition rows. The reverse step goes to to.
     */
    private void repeal(List<RepealBean> from, List<RepealBean> to) {
        // Nothing happens with no step to apply.
        if (from.isEmpty()) {
            return;
        }
        RepealBean step = from.remove(from.size() - 1);
        RepealBean back = new RepealBean();
        // The reverse removes what this step inserts and reinserts what it removes.
        back.setRemovePosition(step.getAddPosition());
        back.setAddPosition(step.getRemovePosition());
        // Removing from the highest index down keeps the lower indices valid; prepending keeps the
        // removed rows in ascending order to match back's addPosition.
        for (int i = step.getRemovePosition().size() - 1; i >= 0; i--) {
            back.getBeanList().add(0, mEditList.remove((int) step.getRemovePosition().get(i)));
        }
        // Inserting in ascending order puts each bean at its recorded index; for example, undoing
        // remove [4, 5, 6] and add [4] takes rows 6, 5, 4 out and puts the old paragraph at 4.
        for (int i = 0; i < step.getAddPosition().size(); i++) {
            mEditList.add(step.getAddPosition().get(i), step.getBeanList().get(i));
        }
        to.add(back);
        mEditAdapter.notifyDataSetChanged();
        showRepeal();
    }

    private void showRepeal() {
        ivLastRepeal.setImageResource(mRepealList.isEmpty() ? R.mipmap.iv_last_repeal_un_select : R.mipmap.iv_last_repeal_select);
        ivNextRepeal.setImageResource(mNextList.isEmpty() ? R.mipmap.iv_next_repeal_un_select : R.mipmap.iv_next_repeal_select);
    }

    /**
     * Backspace at the start of a paragraph: it joins the paragraph above, and its speaker row
     * goes.
     */
    private void merge(int position) {
        // Searches upward past speaker and photo rows for the nearest paragraph.
        int above = position - 1;
        while (above >= 0 && !(mEditList.get(above) instanceof TextBean)) {
            above--;
        }
        // A first paragraph has nothing above it, so nothing is merged.
        if (above >= 0) {
            TextBean old = (TextBean) mEditList.get(above);
            TextBean merged = copy(old);
            TextBean moved = copy((TextBean) mEditList.get(position));
            merged.getList().addAll(moved.getList());
            merged.getContent().append(moved.getContent());
            merged.getPositionList().addAll(moved.getPositionList());
            // The joined paragraph ends where the lower one ended.
            merged.setEd(moved.getEd());
            RepealBean step = new RepealBean();
            step.getRemovePosition().add(above);
            step.getAddPosition().add(above);
            step.getBeanList().add(old);
            // The speaker row goes too, but only when it sits directly above the paragraph.
            int first = mEditList.get(position - 1) instanceof RoleBean ? position - 1 : position;
            // The undo step removes the merged row and then reinserts the old upper paragraph, the
            // speaker row and the lower paragraph at their former indices.
            for (int i = first; i <= position; i++) {
                step.getAddPosition().add(i);
                step.getBeanList().add(mEditList.get(i));
            }
            mEditList.set(above, merged);
            mEditList.subList(first, position + 1).clear();
            addStep(step);
            // Puts the cursor at the join, for example at 5 when the upper text was "Hello".
            mEditAdapter.setSelectPosition(old.getContent().length(), above);
        }
        // Also rebinds a first paragraph, whose text watcher waits for a rebind after backspace.
        mEditAdapter.notifyDataSetChanged();
    }

    /**
     * Renames the speaker of this row, or of every row with the same speaker number.
     */
    private void showRoleDialog(int position, String role, String name) {
        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_role_edit, null);
        EditText etName = view.findViewById(R.id.et_name);
        ImageView ivAll = view.findViewById(R.id.iv_change_all_role);
        etName.setText(name);
        // An array because the click lambdas must change it; it starts true, so every row with the
        // same number is renamed.
        boolean[] all = {true};
        view.findViewById(R.id.ll_role).setOnClickListener(v -> {
            all[0] = !all[0];
            ivAll.setImageResource(all[0] ? R.mipmap.iv_change_all_role : R.mipmap.iv_un_change_all_role);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            String newName = etName.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                showToast("请输入说话人名称");
                return;
            }
            RepealBean step = new RepealBean();
            for (int i = 0; i < mEditList.size(); i++) {
                // Matches the tapped row, plus, when renaming all, every speaker row with the same
                // number.
                if (mEditList.get(i) instanceof RoleBean && (i == position || all[0] && TextUtils.equals(role, ((RoleBean) mEditList.get(i)).getRole()))) {
                    RoleBean roleBean = copy(mEditList.get(i));
                    roleBean.setName(newName);
                    step.getRemovePosition().add(i);
                    step.getAddPosition().add(i);
                    // All renamed rows go into one step, so a single undo restores every name.
                    step.getBeanList().add(mEditList.set(i, roleBean));
                }
            }
            addStep(step);
            mEditAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The record as edited: title, paragraphs with the speaker of the row above each, photos in
     * their order and the summary. Emptied sentences and paragraphs are left out.
     */
    private RequestBody editBody() {
        // Built from a copy of mBean, so ids and other fields not shown in the rows are kept.
        AIRecordDetailBean body = copy(mBean);
        body.setTitle(etTitle.getText().toString().trim());
        List<List<RecordBean.DataDTO>> paragraphs = new ArrayList<>();
        List<PhotoRectifyBean.ImageDTO> images = new ArrayList<>();
        RoleBean roleBean = null;
        for (MultiItemEntity item : mEditList) {
            if (item instanceof RoleBean) {
                roleBean = (RoleBean) item;
            } else if (item instanceof TextBean) {
                List<RecordBean.DataDTO> paragraph = new ArrayList<>();
                for (RecordBean.DataDTO segment : ((TextBean) item).getList()) {
                    if (!TextUtils.isEmpty(segment.getText())) {
                        // Each sentence takes the speaker number and name of the nearest speaker
                        // row above it, as edited.
                        segment.setRole(roleBean.getRole());
                        segment.setName(roleBean.getName());
                        paragraph.add(segment);
                    }
                }
                if (!paragraph.isEmpty()) {
                    paragraphs.add(paragraph);
                }
            } else if (item instanceof ImageBean) {
                images.add(((ImageBean) item).getBean());
            } else if (item instanceof RemarkBean) {
                body.setRemark(((RemarkBean) item).getRemark());
            }
        }
        body.setParagraphs(paragraphs);
        // Other fields in info are kept; only the image list is replaced with the photo rows in
        // their current order.
        PhotoRectifyBean photo = TextUtils.isEmpty(body.getInfo()) ? new PhotoRectifyBean() : GSON.fromJson(body.getInfo(), PhotoRectifyBean.class);
        photo.setImages(images);
        body.setInfo(GSON.toJson(photo));
        return json(body);
    }

    /**
     * Serialises with the shared Gson as a UTF-8 json body.
     */
    private static RequestBody json(Object bean) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GSON.toJson(bean));
    }

    /**
     * state "1" leaves the screen after saving; otherwise it shows what the server now holds.
     */
    @Override
    public void audioDataUpdate(String result, boolean isShowSave, String state) {
        if (isShowSave) {
            showToast("保存成功");
        }
        if ("1".equals(state)) {
            // State "1" comes from the save on leaving, so the screen closes once the save
            // succeeds.
            finish();
            return;
        }
        setEdit(false);
        mPresenter.audioRoleCountResultDetail(mFileId);
    }

    @Override
    public void onBackPressed() {
        // Asks only when there are undo steps or the title changed; after undoing every edit,
        // nothing counts as changed.
        if (mIsEdit && (!mRepealList.isEmpty() || !TextUtils.equals(etTitle.getText().toString().trim(), mBean.getTitle()))) {
            RDialog dialog = new RDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save, null);
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                // Cancel throws the edits away.
                dialog.dismiss();
                finish();
            });
            view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
                dialog.dismiss();
                mPresenter.audioDataUpdate(editBody(), true, "1");
            });
            dialog.setContentView(view);
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void getEventId(String result, String text, long audioDataId, String qaId, String state) {
        // First link of the tidy-up chain; the event id goes on to the next request.
        mPresenter.getQaId(result, text, audioDataId, qaId, state);
    }

    /**
     * result is the new qa id; text is the transcript to tidy up.
     */
    @Override
    public void getQaId(String result, String eventId, String text, long audioDataId, String qaId, String state) {
        PostAnswerCurrentBean bean = new PostAnswerCurrentBean();
        bean.setEventId(eventId);
        bean.setQaId(result);
        bean.setPrompt(text);
        bean.setParentId(String.valueOf(audioDataId));
        // The answer is handled in putInAnswerCurrent.
        mPresenter.putInAnswerCurrent(eventId, result, json(bean));
    }

    @Override
    public void putInAnswerCurrent(List<PutInOrderBean> result) {
        // The result is broadcast rather than shown here; onRegularity, on this or any other
        // subscribed screen, picks it up by fileId.
        EventBus.getDefault().post(RegularityBean.getInstance(mBean.getId(), mFileId, "1", "success", GSON.toJson(result)));
    }

    /**
     * The tidied paragraphs of this record: one speaker row and text each, with the summary and
     * photos as in the transcript.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegularity(RegularityBean event) {
        // Only events for this record are used.
        if (!TextUtils.equals(event.fileId, mFileId)) {
            return;
        }
        List<List<RecordBean.DataDTO>> paragraphs = new ArrayList<>();
        for (RecordBean.DataDTO paragraph : GSON.<List<RecordBean.DataDTO>>fromJson(event.regularity, SEGMENTS)) {
            // Each tidied sentence becomes its own paragraph with its own speaker row.
            paragraphs.add(Collections.singletonList(paragraph));
        }
        buildList(mOldList, mBean, paragraphs, false);
        mOldAdapter.notifyDataSetChanged();
        rlRegularityStarting.setVisibility(View.GONE);
    }

    @Override
    public void getError(String msg, int typeValue) {
        showToast(msg);
        // If a tidy-up was running, the start button comes back so it can be tried again.
        if (rlRegularityStarting.getVisibility() == View.VISIBLE) {
            rlRegularityStarting.setVisibility(View.GONE);
            tvStartRegularity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void initPlayer(String path) {
        // Without a path no player is made, and the play and seek controls do nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            tvEndTime.setText(formatTime(mp.getDuration()));
            progressBar.setMax(mp.getDuration());
            // A sentence tapped while the audio was loading starts playback there; a tap at 0 ms
            // is not distinguished from no tap.
            if (mSeekTo != 0) {
                mp.seekTo(mSeekTo);
                play();
            }
        });
        // Only the icon resets here; the progress loop stops by itself once isPlaying is false.
        player.setOnCompletionListener(mp -> ivRecord.setImageResource(R.mipmap.iv_stop_record));
        try {
            player.setDataSource(mContext, Uri.parse(path));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            showToast("音频加载失败");
        }
    }

    private void play() {
        player.start();
        ivRecord.setImageResource(R.mipmap.iv_start_record);
        // Removing first keeps a single progress loop running.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
    }

    private void seek(int bg) {
        if (player == null) {
            return;
        }
        if (!mPrepared) {
            // Applied by the prepared listener.
            mSeekTo = bg;
            return;
        }
        player.seekTo(bg);
        if (!player.isPlaying()) {
            play();
        }
    }

    /**
     * Every 200 ms while playing: the time, the progress and the sentence being played.
     */
    private final Runnable mProgress = new Runnable() {
        // Scans mSegments in order, highlights the first sentence spanning the position, and keeps
        // the last highlight in gaps between sentences.
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            int current = player.getCurrentPosition();
            progressBar.setProgress(current);
            tvStartTime.setText(formatTime(current));
            for (int i = 0; i < mSegments.size(); i++) {
                RecordBean.DataDTO segment = mSegments.get(i);
                if (segment.getBg() <= current && current < segment.getEd()) {
                    if (i != mPlaying) {
                        mPlaying = i;
                        mAdapter.setScroll(segment.getText(), segment.getBg(), i);
                    }
                    break;
                }
            }
            if (player.isPlaying()) {
                // Stops rescheduling once paused or finished; play() restarts it.
                mHandler.postDelayed(this, 200);
            }
        }
    };

    private static String formatTime(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // GMT so that durations come out as elapsed time, for example 65000 gives 00:01:05.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(ms);
    }

    /**
     * Draws the whole transcript with PlayShareAdapter into one long picture and shares it.
     */
    private void share() {
        // Builds its own row list, so the screen's rows and mSegments stay as they are.
        if (mBean == null) {
            return;
        }
        List<MultiItemEntity> list = new ArrayList<>();
        buildList(list, mBean, mBean.getParagraphs(), true);
        int width = getResources().getDisplayMetrics().widthPixels;
        RecyclerView view = new RecyclerView(this);
        view.setLayoutManager(new LinearLayoutManager(this));
        PlayShareAdapter adapter = new PlayShareAdapter(list, this);
        adapter.setWidth(width - (int) (32 * getResources().getDisplayMetrics().density));
        view.setAdapter(adapter);
        // Exact width and unbounded height measure the full height of every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // At least one pixel high, since Bitmap.createBitmap rejects a height of zero.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Characters not allowed in file names (\ / : * ? " < > |) in the title become
        // underscores.
        File file = new File(MyApp.saveFile, etTitle.getText().toString().replaceAll("[\\\\/:*?\"<>|]", "_") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write passes null, which shareWechatFriend reports.
            file = null;
        }
        shareWechatFriend(this, file);
    }

    /**
     * Deep copy by a json round trip through the runtime class; fields Gson does not serialise are
     * lost. Arguments typed as TextBean use the overload below instead.
     */
    @SuppressWarnings("unchecked")
    private static <T> T copy(Object bean) {
        return (T) GSON.fromJson(GSON.toJson(bean), bean.getClass());
    }

    /**
     * A paragraph with its own copies of the sentences.
     */
    private static TextBean copy(TextBean bean) {
        // The text is rebuilt from a plain string, so any spans are dropped, and the sentences are
        // parsed again so edits never reach the original.
        TextBean copy = new TextBean();
        copy.setList(GSON.fromJson(GSON.toJson(bean.getList()), SEGMENTS));
        copy.setContent(new SpannableStringBuilder(bean.getContent().toString()));
        copy.setBg(bean.getBg());
        copy.setEd(bean.getEd());
        copy.setPositionList(new ArrayList<>(bean.getPositionList()));
        return copy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here, matching the register call in initView.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mProgress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Hands the file to WeChat. Ends the loading indicator the exporting screen started; a null
     * or missing file (a failed export) only says so.
     */
    public static void shareWechatFriend(Context context, File file) {
        // Stops loading first, on every path.
        Loading.stopLoading();
        if (file == null || !file.exists()) {
            ToastUtils.showToast(context, "文件生成失败");
            return;
        }
        try {
            // Checks that WeChat is installed before building the share.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showToast(context, "请安装微信");
            return;
        }
        // The authority is the package name plus ".provider".
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mm");
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets WeChat read the file; NEW_TASK allows a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
