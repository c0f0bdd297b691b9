/*
 * Binds a mixed RecyclerView list of speaker headers, transcript paragraphs, photos and a remark,
 * and reports each user edit through listener callbacks. Each transcript paragraph is a list of
 * timed segments joined into one editable field. A TextWatcher maps each edit back onto the
 * segment at the cursor, and an Enter that adds only a newline splits the paragraph into a new
 * header and a new text item inserted into the data list. The fields mClickText, bg and ed track
 * the underlined segment, and mSelectPosition and mPosition carry a cursor to restore on the next
 * bind. setWidth must be called before images bind, because image heights are scaled from mWidth.
 */
package com.android.voice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.ImageLoader;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.utils.MyEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.utils.dialog.RDialog;
import com.example.mylibrary.utils.expandable.ExpandableTextView;
import com.github.chrisbanes.photoview.PhotoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each item is a MultiItemEntity whose item type picks the layout registered in the constructor
 * and the branch taken in convert.
 */
public class PlayEditAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View-type ids, compared against holder.getItemViewType() in convert. ROLE, TEXT, IMAGE and
     * REMARK are the ones given layouts by addItemType in the constructor.
     */
    public static final int TYPE_ROLE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_REMARK = 3;
    public static final int TYPE_TITLE = 4;
    public static final int TYPE_REPLACE = 5;
    private onTextListener mOnTextListener;
    private onRemarkListener mOnRemarkListener;
    private onNewLineListener mOnNewLineListener;
    /**
     * Guard for the text watcher. It is true while the adapter writes text itself, so
     * afterTextChanged returns at once. After a handled edit it is set back to true, and it
     * becomes false again only after the next bind's setText. Further watcher events are ignored
     * until the item is rebound.
     */
    private boolean mIsChange = true;
    private boolean mIsChangeImage = true;
    private onChangeImageListener mOnChangeImageListener;
    /**
     * Show type of the photo when the big-image dialog opened. It is passed unchanged to
     * onChangeImage on save.
     */
    private String mShowType="";
    /**
     * Rotation of the photo when the dialog opened, or 0 if it had none. It is reported as
     * oldPhotoRotation on save.
     */
    private int mOldPhotoRotation=0;
    /**
     * Shared by role-header taps and image taps. A tap on either kind within FAST_CLICK_DELAY_TIME
     * of the last accepted tap of either kind is dropped.
     */
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds for header and image taps.
     */
    private static final long FAST_CLICK_DELAY_TIME = 2000;
    private RecyclerView aiEditRecycler;
    private onFocusListener mOnFocusListener;
    private onImageDelListener mOnImageDelListener;
    private onEditRoleListener mOnEditRoleListener;
    /**
     * Grows by two entries each time a text or remark field gains focus: the cursor index, then
     * the adapter position. Nothing here clears it, and getSelectList returns this same list.
     */
    private List<Integer> selectList = new ArrayList<>();
    private LinearLayoutManager aiEditLayoutManager;
    /**
     * Text of the segment currently marked as selected. It is matched on bind to decide where the
     * underline goes, and it is also passed to onText and onNewLine as the previous click text.
     */
    private String mClickText = "";
    /**
     * Start value (bg) of the selected segment. The underline is drawn only on a segment whose bg
     * equals it.
     */
    private int bg=0;
    private onClickSpanListener mOnClickSpanListener;
    /**
     * End value (ed) of the selected segment, refreshed when the underline is drawn or a segment
     * is picked from the cursor.
     */
    private int ed=0;
    /**
     * Cursor offset read just after a deletion. The deleted segment is cut at this offset.
     */
    private int mBeforeSelectPosition=0;
    /**
     * Expanded state passed to every remark's ExpandableTextView on bind, and updated from its
     * toggle listener.
     */
    private boolean mIsExpandable=false;
    /**
     * Set by a tap without movement on a text field, and consumed by the selection callback of the
     * tapped item. Any user text edit clears it, so a pending tap does not move the selection
     * after typing.
     */
    private boolean mIsSelectChange = false;
    /**
     * When true, the selection callback calls notifyDataSetChanged once after picking a segment,
     * so the underline is redrawn. It is cleared right after use.
     */
    private boolean mIsNotify = false;
    /**
     * The list handed to super. The split logic inserts into it directly and then calls
     * notifyItemInserted, which relies on it being the list the base adapter displays.
     */
    private List<MultiItemEntity> data;

    /**
     * Maps each supported item type to its row layout. Listeners and setWidth are supplied later
     * through setters.
     */
    public PlayEditAdapter(List<MultiItemEntity> data, Context mContext, LinearLayoutManager aiEditLayoutManager,RecyclerView aiEditRecycler) {
        super(data);
        this.data = data;
        this.mContext = mContext;
        this.aiEditLayoutManager = aiEditLayoutManager;
        this.aiEditRecycler = aiEditRecycler;
        addItemType(TYPE_ROLE, R.layout.item_play_role);
        addItemType(TYPE_TEXT, R.layout.item_play_text);
        addItemType(TYPE_IMAGE, R.layout.item_play_image);
        addItemType(TYPE_REMARK, R.layout.item_play_remark);
    }

    /**
     * Used for Glide requests, layout inflation, analytics events and dialogs.
     */
    private Context mContext;

    /**
     * Display width in pixels for list images. Heights are scaled as mWidth * height / width, so
     * while it is 0 every computed height is 0 too.
     */
    private int mWidth = 0;

    /**
     * The listeners below are called directly, with no null check. Each one that a bound item type
     * uses must be set before the user can interact with that item.
     */
    public void setOnFocusListener(onFocusListener mOnFocusListener) {
        this.mOnFocusListener = mOnFocusListener;
    }

    public void setOnImageDelListener(onImageDelListener mOnImageDelListener) {
        this.mOnImageDelListener = mOnImageDelListener;
    }

    public void setOnEditRoleListener(onEditRoleListener mOnEditRoleListener) {
        this.mOnEditRoleListener = mOnEditRoleListener;
    }

    public void setOnTextListener(onTextListener mOnTextListener) {
        this.mOnTextListener = mOnTextListener;
    }

    public void setOnRemarkListener(onRemarkListener mOnRemarkListener) {
        this.mOnRemarkListener = mOnRemarkListener;
    }

    public void setOnNewLineListener(onNewLineListener mOnNewLineListener) {
        this.mOnNewLineListener = mOnNewLineListener;
    }

    public void setOnChangeImageListener(onChangeImageListener mOnChangeImageListener) {
        this.mOnChangeImageListener = mOnChangeImageListener;
    }

    /**
     * Fills one row by view type. TEXT builds the editable paragraph and its watchers, ROLE shows
     * a speaker header, IMAGE loads a scaled photo, and REMARK shows the editable remark. Holders
     * are recycled, so every listener and tag is replaced on each bind.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        switch (holder.getItemViewType()) {
            case TYPE_TEXT:
                TextBean textBean = (TextBean) multiItemEntity;
                // The bean's live segment list. The watcher below edits these same objects.
                List<RecordBean.DataDTO> list = textBean.getList();
                // Snapshot of the paragraph as it was at bind time, with a fresh DataDTO per
                // segment. It is passed to onText and onNewLine as the old state, and after each
                // text edit the watcher brings it up to date.
                TextBean odlTextBean=new TextBean();
                odlTextBean.setBg(textBean.getBg());
                // stringBuilder holds the plain text for the snapshot. stringBuilder1 is the text
                // shown in the field, carrying the underline span.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
                SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder("");//带下划线
                int sumLength = 0;
                for (int i = 0; i < list.size(); i++) {
                    RecordBean.DataDTO dataDTO = new RecordBean.DataDTO();
                    dataDTO.setMode(list.get(i).getMode());
                    dataDTO.setEd(list.get(i).getEd());
                    dataDTO.setBg(list.get(i).getBg());
                    dataDTO.setText(list.get(i).getText());
                    dataDTO.setName(list.get(i).getName());
                    dataDTO.setRole(list.get(i).getRole());
                    odlTextBean.getList().add(dataDTO);
                    stringBuilder.append(list.get(i).getText());
                    stringBuilder1.append(list.get(i).getText());
                    // The item at adapter position 0 is never underlined.
                    if(holder.getBindingAdapterPosition()!=0){
                        // A segment is underlined when its bg equals the stored bg and the text
                        // accumulated so far contains mClickText. Example: segments "Hi " (bg 100)
                        // and "there" (bg 900), mClickText "there", bg 900. At i=0 "Hi " does not
                        // contain it; at i=1 "Hi there" does and bg matches, so the span covers
                        // offsets 3 to 8.
                        if(!TextUtils.isEmpty(mClickText)&&stringBuilder1.toString().contains(mClickText)&&list.get(i).getBg()==bg){
                            Log.e("下划线","stringBuilder----->"+stringBuilder1+", length------>"+stringBuilder1.length());
                            // SPAN_EXCLUSIVE_INCLUSIVE extends the underline over text typed at
                            // the span's end, but not at its start.
                            stringBuilder1.setSpan(new UnderlineSpan(), sumLength, stringBuilder1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ed=list.get(i).getEd();
                        }
                    }
                    // sumLength becomes the start offset of the next segment in the joined text.
                    sumLength += list.get(i).getText().length();
                }
                odlTextBean.setContent(stringBuilder);
                odlTextBean.setEd(textBean.getEd());
                odlTextBean.setBgSpan(textBean.getBgSpan());
                odlTextBean.setPositionList(textBean.getPositionList());
                MyEditText editText = holder.getView(R.id.et_content);
                TextView tv_content = holder.getView(R.id.tv_content);
                tv_content.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                // The previous bind's watcher is still attached at this point, because it is
                // removed only further down. Raising mIsChange around setText makes that watcher
                // ignore this programmatic change.
                mIsChange=true;
                editText.setText(stringBuilder1);
                mIsChange=false;
                // Rejects any inserted chunk that contains a character in the two surrogate-pair
                // ranges or in U+2600 to U+27FF. Returning "" drops the whole chunk, and returning
                // null accepts it as typed. The pattern is compiled on every call.
                editText.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                        Matcher emojiMatcher = emoji.matcher(source);
                        if (emojiMatcher.find()) {
                            return "";
                        }
                        return null;
                    }
                }});
                // Picks the segment under the cursor, but only when a tap in this same item is
                // pending (mIsSelectChange and mClickPosition). If the list is scrolling or laying
                // out, the work is delayed 500 ms. The runnable checks again and does nothing if
                // the list is still busy.
                editText.setOnSelectionChanged(holder.getBindingAdapterPosition(), new MyEditText.onSelectionChanged() {
                    @Override
                    public void onSelection(int selStart, int selEnd) {
                        if(mIsSelectChange&&mClickPosition==holder.getBindingAdapterPosition()){
                            int delay=0;
                            if (!(aiEditRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !aiEditRecycler.isComputingLayout())) {
                               delay=500;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (aiEditRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !aiEditRecycler.isComputingLayout()) {
                                        // Walks the segments with half-open ranges [sLength, end).
                                        // Example: segment lengths 3 and 5 with the cursor at 4
                                        // give i=1, because 3 <= 4 < 8. A cursor at 8 matches no
                                        // range and falls to the last-segment branch.
                                        int sLength = 0;
                                        //判断光标落在哪一句
                                        for (int i = 0; i < list.size(); i++) {
                                            int end = sLength + list.get(i).getText().length();
                                            if (editText.getSelectionStart() >= sLength && editText.getSelectionStart() < end) {
                                                Log.e("下划线","未赋值下划线----->"+mClickText+", position------->"+holder.getBindingAdapterPosition());
                                                mClickText = list.get(i).getText();
                                                bg = list.get(i).getBg();
                                                ed=list.get(i).getEd();
                                                Log.e("下划线","赋值下划线----->"+mClickText+", position------->"+holder.getBindingAdapterPosition());
                                                // Remembers the cursor and this position so the next
                                                // bind of this item restores focus and selection
                                                // there.
                                                mSelectPosition = selStart;
                                                mPosition = holder.getBindingAdapterPosition();
                                                setSelectPosition(selStart, holder.getBindingAdapterPosition());
                                                // Reports the adapter position and the chosen
                                                // segment's bg. mOnClickSpanListener must be set
                                                // before any tap.
                                                mOnClickSpanListener.onClickSpan(holder.getBindingAdapterPosition(), bg);
                                                mIsSelectChange=false;
                                                // mIsNotify was raised by the tap. The full refresh
                                                // redraws the underline on the newly chosen segment,
                                                // and it happens only once per tap.
                                                if(mIsNotify){
                                                    Log.e("下划线","中间画下划线刷新----->"+mClickText+", position------->"+holder.getBindingAdapterPosition());
                                                    mIsNotify=false;
                                                    notifyDataSetChanged();
                                                }
                                                break;
                                            } else if (i==list.size()-1 && editText.getSelectionStart() == end) {
                                                mClickText = list.get(i).getText();
                                                bg = list.get(i).getBg();
                                                ed=list.get(i).getEd();
                                                Log.e("下划线","最后一句----->"+mClickText+", position------->"+holder.getBindingAdapterPosition());
                                                mSelectPosition = selStart;
                                                mPosition = holder.getBindingAdapterPosition();
                                                setSelectPosition(end, holder.getBindingAdapterPosition());
                                                mOnClickSpanListener.onClickSpan(holder.getBindingAdapterPosition(), bg);
                                                mIsSelectChange=false;
                                                if(mIsNotify){
                                                    Log.e("下划线","最后一句刷新----->"+mClickText+", position------->"+holder.getBindingAdapterPosition());
                                                    mIsNotify=false;
                                                    notifyDataSetChanged();
                                                }
                                                break;
                                            }
                                            sLength = end;
                                        }
                                    }
                                }
                            },delay);
                        }else{
                            Log.e("下划线","返回");
                        }

                    }
                });
                // Tells a tap from a drag. A move of more than TOUCH_SLOP (10 px) on either axis
                // cancels the tap. On ACTION_UP a tap records this position and arms
                // mIsSelectChange and mIsNotify for the selection callback. Returning false leaves
                // normal cursor placement and focus handling to the EditText.
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startX = motionEvent.getX();
                                startY = motionEvent.getY();
                                isClick = true;
                                Log.e("下划线","ACTION_DOWN----->");
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float stopX = motionEvent.getX();
                                float stopY = motionEvent.getY();
                                float absX = Math.abs(stopX - startX);
                                float absY = Math.abs(stopY - startY);
                                if (absX > TOUCH_SLOP || absY > TOUCH_SLOP) {
                                    isClick = false;
                                    Log.e("下划线","ACTION_MOVE----->");
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (isClick) {
                                    MobClickAgentUtils.clickEvent(mContext, "ai_detail", "edit_click_text");
                                    Log.e("下划线","ACTION_UP position----->"+holder.getBindingAdapterPosition());
                                    mClickPosition=holder.getBindingAdapterPosition();
                                    mIsSelectChange=true;
                                    mIsNotify=true;
                                }
                                break;
                        }
                        return false;
                    }
                });
                // On gaining focus, records the cursor and this position in selectList, then hands
                // the field to mOnFocusListener.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            EditText editText1= (EditText) v;
                            //获光标位置
                            int index = editText1.getSelectionStart();
                            // The cursor index is stored first and the adapter position second.
                            // Readers of selectList depend on that pair order.
                            selectList.add(index);
                            selectList.add(holder.getBindingAdapterPosition());
                            mOnFocusListener.onFocus(editText);
                        }
                    }
                });
                // The watcher from the item this recycled view showed before is kept in the tag.
                // It must be removed, or edits here would also change that item's bean.
                if (editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                }
                // beforeTextChanged records where the change starts (selectPosition), how many
                // characters it replaces (count) and how many it inserts (after). afterTextChanged
                // uses these with the segment lengths from before the edit.
                TextWatcher watcher = new TextWatcher() {
                    int selectPosition;
                    int count;
                    int after;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        this.count = count;
                        this.after = after;
                        selectPosition = start;
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Changes made by the adapter itself are skipped. A user edit cancels any
                        // pending tap selection.
                        if (mIsChange) {
                            return;
                        }else{
                            mIsSelectChange=false;
                        }
                        if (s.toString().contains("\n")) {
                            //edittext中输入了回车换行符\n
                            int index = s.toString().indexOf("\n");
                            String s1 = s.toString().replace("\n", "");
                            // The field's text with its newline removed is compared with the
                            // stored paragraph content.
                            if (!textBean.getContent().toString().equals(s1)) {
                                //除换行符外内容也有变动时不拆分
                                return;
                            }
                            if (index != -1) {
                                // The click text from before the split, passed to onNewLine.
                                String str = mClickText;
                                List<RecordBean.DataDTO> list1 = new ArrayList<>();
                                List<RecordBean.DataDTO> list2 = new ArrayList<>();
                                RoleBean roleBean = new RoleBean();
                                Log.i("换行", "editable----->" + s);
                                int length = 0;
                                boolean isFind = true;
                                // Segments are copied into list1 until the one containing the
                                // newline offset. That segment is split, and the rest go to list2
                                // for the new paragraph.
                                for (int i = 0; i < textBean.getList().size(); i++) {
                                    if (isFind) {
                                        list1.add(textBean.getList().get(i));
                                        length += textBean.getList().get(i).getText().length();
                                        if (index < length) {
                                            String text = textBean.getList().get(i).getText();
                                            // n1 is the newline's offset inside the current
                                            // segment. Example: segments "abc" and "defg" with the
                                            // newline at 5. At i=1 length is 7, so n1 = 4 - (7 -
                                            // 5) = 2: "de" stays and "fg" moves. A newline at 3
                                            // gives n1 = 0, and the whole segment moves.
                                            int n1 = text.length() - (length - index);
                                            Log.i("换行", "newLineIndex----->" + index + ", length------>" + length + ", i------->" + i + ", position------>" + holder.getBindingAdapterPosition());
                                            // The newline sits at the segment's start, so the
                                            // whole segment moves to the new paragraph and is
                                            // taken back out of list1.
                                            if (n1 == 0) {
                                                Log.i("换行", "text----->" + text);
                                                mClickText = text;
                                                // Formats the segment's bg as milliseconds of
                                                // elapsed time in GMT. For example, bg 65000 shows
                                                // as 00:01:05. Values of 24 hours or more wrap
                                                // around.
                                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                                // 设置时区为 GMT+0
                                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                                // 使用 SimpleDateFormat 将毫秒转换为日期时间字符串
                                                String dateTimeString = formatter.format(textBean.getList().get(i).getBg());
                                                // The new header takes the segment's role and a
                                                // colour picked from the role's last character. If
                                                // the segment has no name, the name is a fixed
                                                // prefix followed by the role.
                                                roleBean.setColor(selectUserColor(textBean.getList().get(i).getRole()));
                                                roleBean.setRole(textBean.getList().get(i).getRole());
                                                if(TextUtils.isEmpty(textBean.getList().get(i).getName())){
                                                    roleBean.setName("说话人"+textBean.getList().get(i).getRole());
                                                }else{
                                                    roleBean.setName(textBean.getList().get(i).getName());
                                                }
                                                roleBean.setTime(dateTimeString);
                                                list2.add(textBean.getList().get(i));
                                                list1.remove(list1.size() - 1);
                                                // The current paragraph keeps only the text before
                                                // the newline.
                                                SpannableStringBuilder builder=new SpannableStringBuilder(s.toString().substring(0,index));
                                                textBean.setContent(builder);
                                            } else {
                                                // s2 is the head kept in this paragraph, and s4 is
                                                // the tail that starts the new one.
                                                String s2 = text.substring(0, n1);
                                                String s4 = text.substring(n1);
                                                Log.i("换行", "前s----->" + s2);
                                                Log.i("换行", "后s1----->" + s4);
                                                mClickText = s2;
                                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                                                // 设置时区为 GMT+0
                                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                                // 使用 SimpleDateFormat 将毫秒转换为日期时间字符串
                                                String dateTimeString = formatter.format(textBean.getList().get(i).getBg());
                                                roleBean.setColor(selectUserColor(textBean.getList().get(i).getRole()));
                                                roleBean.setRole(textBean.getList().get(i).getRole());
                                                if(TextUtils.isEmpty(textBean.getList().get(i).getName())){
                                                    roleBean.setName("说话人"+textBean.getList().get(i).getRole());
                                                }else{
                                                    roleBean.setName(textBean.getList().get(i).getName());
                                                }
                                                roleBean.setTime(dateTimeString);
                                                // The tail segment copies the role, name, bg and ed
                                                // of the original segment, so both halves share the
                                                // same time bounds.
                                                RecordBean.DataDTO dataDTO = new RecordBean.DataDTO();
                                                dataDTO.setRole(textBean.getList().get(i).getRole());
                                                dataDTO.setName(textBean.getList().get(i).getName());
                                                dataDTO.setBg(textBean.getList().get(i).getBg());
                                                dataDTO.setEd(textBean.getList().get(i).getEd());
                                                dataDTO.setText(s4);
                                                list2.add(dataDTO);
                                                // list1's last entry is the same object held in the
                                                // bean's list, so it is shortened in place to the
                                                // head text.
                                                list1.get(list1.size() - 1).setText(s2);
                                                SpannableStringBuilder builder=new SpannableStringBuilder(s.toString().substring(0,index));
                                                textBean.setContent(builder);
                                            }
                                            isFind = false;
                                        }

                                    } else {
                                        // Every segment after the split point moves unchanged to
                                        // the new paragraph.
                                        list2.add(textBean.getList().get(i));
                                    }
                                }
                                // list2 stays empty when the newline falls at or past the end of
                                // all segments. In that case nothing is inserted, textBean is left
                                // unchanged and the newline is taken out of the field again.
                                if (!list2.isEmpty()) {
                                    // The header goes directly below this item and the new text
                                    // item below that. Both are inserted after this position, so
                                    // getBindingAdapterPosition() stays valid for the following
                                    // calls.
                                    textBean.setList(list1);
                                    data.add(holder.getBindingAdapterPosition() + 1, roleBean);
                                    notifyItemInserted(holder.getBindingAdapterPosition() + 1);
                                    TextBean textBean1 = new TextBean();
                                    // The new paragraph's bg comes from its first segment and its
                                    // ed from its last segment.
                                    textBean1.setBg(list2.get(0).getBg());
                                    textBean1.setEd(list2.get(list2.size()-1).getEd());
                                    textBean1.setList(list2);
                                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                                    for (int i = 0; i < list2.size(); i++) {
                                        stringBuilder.append(list2.get(i).getText());
                                    }
                                    textBean1.setContent(stringBuilder);
                                    data.add(holder.getBindingAdapterPosition() + 2, textBean1);
                                    // Reports the position, the snapshot from before the split and
                                    // the earlier click text.
                                    mOnNewLineListener.onNewLine(holder.getBindingAdapterPosition(),odlTextBean,str);
                                    // Blocks further watcher events until this item is rebound.
                                    // The cursor is then queued at offset 0 of the new paragraph,
                                    // two rows down.
                                    mIsChange = true;
                                    notifyItemInserted(holder.getBindingAdapterPosition() + 2);
                                    notifyItemChanged(holder.getBindingAdapterPosition());
                                    setSelectPosition(0, holder.getBindingAdapterPosition() + 2);
                                } else {
                                    // The guard stops the delete from re-entering this watcher
                                    // while the newline is removed.
                                    mIsChange = true;
                                    s.delete(index, index + 1);
                                    mIsChange = false;
                                }
                            }
                        } else {
                            //edittext中没有输入换行符
                            int start = 0;
                            // Walks the segments using their lengths from before the edit, and
                            // updates only the first segment the edit point touches.
                            for (int i = 0; i < textBean.getList().size(); i++) {
                                int end = start + textBean.getList().get(i).getText().length();
                                if (after != 0) {
                                    // The change start must lie from one character before a
                                    // segment's start up to its end. Because the loop runs in
                                    // order, a point on a boundary goes to the earlier segment.
                                    // Example: with lengths 3 and 5, typing at offset 3 matches
                                    // i=0, since 0 <= 4 and 3 <= 3.
                                    if (start <= selectPosition + 1 && selectPosition <= end) {
                                        //selectPosition光标改变开始位置 after输入字符数，且选中的句子是当前操作字符的句子
                                        System.out.println("afterTextChanged-------> editable=" + s); //需要处理的文本
                                        System.out.println("afterTextChanged------> after=" + after+ ", length=" + end);

                                        // The segment's end moves by the net change. Example:
                                        // segment [0,3) "abc" with "X" typed at 3 gives after 1
                                        // and count 0, so newEnd is 4 and the segment becomes
                                        // "abcX". The value is clamped to the text length.
                                        int newEnd = end + after-count;
                                        System.out.println("afterTextChanged------> end=" + newEnd+ ", start=" + start);
                                        if(newEnd>s.toString().length()){
                                            newEnd = s.toString().length();
                                        }
                                        String s4 = s.toString().substring(start, newEnd);
                                        textBean.getList().get(i).setText(s4);
                                        SpannableStringBuilder builder=new SpannableStringBuilder(s.toString());
                                        textBean.setContent(builder);
                                        // The listener receives the snapshot before this segment
                                        // is updated. The snapshot is then advanced, so the next
                                        // edit reports this state as old.
                                        mOnTextListener.onText(holder.getBindingAdapterPosition(), false, editText.getSelectionStart() + 1, odlTextBean, mClickText, s4);
                                        odlTextBean.getList().get(i).setText(s4);
                                        odlTextBean.setContent(builder);
                                        // Blocks the watcher and rebinds this row. The cursor is
                                        // restored just past the inserted text, and only one
                                        // segment is updated per edit.
                                        mIsChange = true;
                                        mClickText = s4;

                                        notifyItemChanged(holder.getBindingAdapterPosition());
                                        setSelectPosition(selectPosition + after, holder.getBindingAdapterPosition());
                                        return;
                                    }
                                } else {
                                    // This handles deletion (after is 0, count is not 0). The
                                    // segment loses the count deleted characters at the cursor
                                    // offset taken after the delete. Example: segment "abcd"
                                    // starting at 0 with the cursor at 1 and one character deleted
                                    // becomes "a" + "cd" = "acd".
                                    if (count != 0) {
                                        // For deletions the change start must lie strictly before
                                        // the segment's end.
                                        if (start <= selectPosition + 1 && selectPosition < end) {
                                            mBeforeSelectPosition=editText.getSelectionStart();
                                            String text = textBean.getList().get(i).getText();
                                            String s2 = "";
                                            String s3 = "";
                                            // For a one-character segment this leaves an empty
                                            // string, and the segment stays in the list.
                                            if (end - start == 1) {
                                                s2 = text.substring(1);
                                                textBean.getList().get(i).setText(s2);
                                            } else if (mBeforeSelectPosition - start >= 0) {
                                                // s2 is the segment text before the cursor. The
                                                // count deleted characters are skipped, and s3 is
                                                // whatever follows them.
                                                s2 = text.substring(0, mBeforeSelectPosition - start);
                                                // When the deleted characters reach the segment's
                                                // end, only the prefix is kept.
                                                if((mBeforeSelectPosition - start)+count>=text.length()){
                                                    textBean.getList().get(i).setText(s2);
                                                }else{
                                                    s3 = text.substring((mBeforeSelectPosition - start)+count);
                                                    textBean.getList().get(i).setText(s2 + s3);
                                                }
                                            }
                                            // The paragraph content becomes the full field text,
                                            // the listener is told, and the row is rebound. The
                                            // cursor is then put back where the deleted range
                                            // began.
                                            SpannableStringBuilder builder=new SpannableStringBuilder(s.toString());
                                            textBean.setContent(builder);
                                            mOnTextListener.onText(holder.getBindingAdapterPosition(), false, editText.getSelectionStart() + 1, odlTextBean, mClickText, textBean.getList().get(i).getText());
                                            odlTextBean.getList().get(i).setText(s2 + s3);
                                            odlTextBean.setContent(builder);
                                            mClickText = textBean.getList().get(i).getText();
                                            mIsChange = true;
                                            notifyItemChanged(holder.getBindingAdapterPosition());
                                            setSelectPosition(selectPosition, holder.getBindingAdapterPosition());
                                            return;
                                        }
                                    }
                                }
                                start = end;
                            }
                        }
                    }
                };
                // The watcher is kept in the tag so the next bind of this view can remove it.
                editText.addTextChangedListener(watcher);
                editText.setTag(watcher);
                // Key events are handled here. Every key ACTION_UP is consumed. Delete with the
                // cursor at 0 is consumed and reported as onText with input position 0, a null
                // bean and empty strings. Enter at the very start or end of the paragraph is
                // consumed, so a split only happens inside the text.
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            int index = editText.getSelectionStart();
                            Log.i("光标", "getSelectionStart------->" + index);
                            if (index == 0) {
                                mIsChange = true;
                                mOnTextListener.onText(holder.getBindingAdapterPosition(), false, 0, null, "", "");
                                return true;
                            }
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            int index = editText.getSelectionStart();
                            if (index == textBean.getContent().length() || index == 0) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Applies a cursor queued by setSelectPosition for this position, clamped to the
                // text length. For example, a queued 12 on a 10-character text gives 10. It is
                // then reset to -1, so only the first bind after queuing applies it.
                if (mSelectPosition != -1 && mPosition == holder.getBindingAdapterPosition()) {
                    editText.requestFocus();
                    if (mSelectPosition >= editText.length()) {
                        editText.setSelection(editText.length());
                    } else {
                        editText.setSelection(mSelectPosition);
                    }
                    mSelectPosition = -1;
                }
                break;
            // The header shows the speaker image, the underlined name in the role colour and the
            // time. Weight 1 plus a single ellipsized line keeps a long name from pushing the time
            // off the row.
            case TYPE_ROLE:
                RoleBean roleBean = (RoleBean) multiItemEntity;
                ImageView iv_photo1 = holder.getView(R.id.iv_photo);
                iv_photo1.setImageResource(roleBean.getImage());
                TextView tvRole=holder.getView(R.id.tv_role);
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) tvRole.getLayoutParams();
                textParams.weight = 1.0f;
                tvRole.setLayoutParams(textParams);
                tvRole.setEllipsize(TextUtils.TruncateAt.END);
                tvRole.setSingleLine(true);
                tvRole.setText(Html.fromHtml("<u>"+roleBean.getName()+"</u>"));
                tvRole.setTextColor(Color.parseColor(roleBean.getColor()));
                holder.setText(R.id.tv_time, roleBean.getTime());
                // Header taps are debounced through the shared lastClickTime, then passed to
                // onEditRole with the header's image, role and name.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        mOnEditRoleListener.onEditRole(holder.getBindingAdapterPosition(), roleBean.getImage(),roleBean.getRole(),roleBean.getName());
                    }
                });
                break;
            case TYPE_IMAGE:
                // Rows with no photo bean return before any clearing or loading.
                ImageBean imageBean = (ImageBean) multiItemEntity;
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                if(imageBean.getBean()==null){
                    return;
                }
                // The old bitmap is cleared so a recycled view does not show the previous image
                // while loading, and the previous item's load (kept as the view's tag) is cancelled
                // so it cannot land here later.
                iv_photo.setImageDrawable(null);
                if (iv_photo.getTag() instanceof SimpleTarget) {
                    Glide.with(mContext).clear((SimpleTarget<?>) iv_photo.getTag());
                }
                // The source depends on show type. An empty show type uses image if present,
                // otherwise original_image. "2" uses image with width and height, and "1" uses
                // original_image with original_width and original_height. Any other value leaves
                // path empty.
                String path="";
                if(TextUtils.isEmpty(imageBean.getBean().getShow_type())){
                    if(!TextUtils.isEmpty(imageBean.getBean().getImage())){
                        path=imageBean.getBean().getImage();
                        if(!TextUtils.isEmpty(imageBean.getBean().getWidth())&&!TextUtils.isEmpty(imageBean.getBean().getHeight())){
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            // The row is sized before loading. Example: mWidth 1000, width 800 and
                            // height 600 give a height of 750.
                            int realHeight = mWidth * height / width;
                            ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
                            params.height = realHeight;
                            params.width = mWidth;
                            iv_photo.setLayoutParams(params);
                        }
                    }else if(!TextUtils.isEmpty(imageBean.getBean().getOriginal_image())){
                        path=imageBean.getBean().getOriginal_image();
                        if(!TextUtils.isEmpty(imageBean.getBean().getWidth())&&!TextUtils.isEmpty(imageBean.getBean().getHeight())){
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            int realHeight = mWidth * height / width;
                            ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
                            params.height = realHeight;
                            params.width = mWidth;
                            iv_photo.setLayoutParams(params);
                        }
                    }
                }else if(imageBean.getBean().getShow_type().equals("2")){
                    path=imageBean.getBean().getImage();
                    if(!TextUtils.isEmpty(imageBean.getBean().getWidth())&&!TextUtils.isEmpty(imageBean.getBean().getHeight())){
                        int width = Integer.parseInt(imageBean.getBean().getWidth());
                        int height = Integer.parseInt(imageBean.getBean().getHeight());
                        int realHeight = mWidth * height / width;
                        ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
                        params.height = realHeight;
                        params.width = mWidth;
                        iv_photo.setLayoutParams(params);
                    }
                }else if(imageBean.getBean().getShow_type().equals("1")){
                    path=imageBean.getBean().getOriginal_image();
                    if(!TextUtils.isEmpty(imageBean.getBean().getOriginal_width())&&!TextUtils.isEmpty(imageBean.getBean().getOriginal_height())){
                        int width = Integer.parseInt(imageBean.getBean().getOriginal_width());
                        int height = Integer.parseInt(imageBean.getBean().getOriginal_height());
                        int realHeight = mWidth * height / width;
                        ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
                        params.height = realHeight;
                        params.width = mWidth;
                        iv_photo.setLayoutParams(params);
                    }
                }
                // into() returns the Glide target, which is kept in the tag so the next bind can
                // clear it.
                iv_photo.setTag(Glide.with(mContext).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams params = iv_photo.getLayoutParams();
                        // Once loaded, the height is recomputed from the bitmap actually received.
                        // If a rotation is set, the bitmap returned by
                        // ImageLoader.rotaingImageView is shown and its size is used. Example: a
                        // returned bitmap 600 wide and 800 high with mWidth 1000 gives 1000 * 800
                        // / 600 = 1333.
                        int realHeight = mWidth * resource.getHeight() / resource.getWidth();
                        if(!TextUtils.isEmpty(imageBean.getBean().getRota())){
                            Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(imageBean.getBean().getRota()),resource);
                            realHeight = mWidth * bitmap.getHeight() / bitmap.getWidth();
                            resource=bitmap;
                        }
                        params.height = realHeight;
                        params.width = mWidth;
                        iv_photo.setLayoutParams(params);
                        iv_photo.setImageBitmap(resource);
                    }
                }));
                // The analytics event is logged before the debounce check, so it counts taps that
                // are then dropped.
                iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobClickAgentUtils.clickEvent(mContext, "ai_detail", "edit_big_image");
                        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        BigImage(holder.getBindingAdapterPosition(),imageBean.getBean());
                    }
                });
                break;
            case TYPE_REMARK:
                // oldRemarkBean holds the remark as last reported. Each change is sent with it and
                // then copied into it.
                RemarkBean remarkBean = (RemarkBean) multiItemEntity;
                RemarkBean oldRemarkBean = new RemarkBean();
                oldRemarkBean.setRemark(remarkBean.getRemark());
                EditText et_remark = holder.getView(R.id.et_remark);
                ExpandableTextView tv_remark = holder.getView(R.id.tv_remark);
                tv_remark.setCmd("ai_detail");
                String remark=remarkBean.getRemark();
                // Views are recycled, so the watcher from the previous bind, kept in the tag, is
                // removed before the setText below, which would otherwise reach it.
                if (et_remark.getTag() instanceof TextWatcher) {
                    et_remark.removeTextChangedListener((TextWatcher) et_remark.getTag());
                }
                // Only remarks that contain the topic label are trimmed, with the cut point taken
                // from the first line break and a blank line after it. Other remarks are shown
                // unchanged.
                if(!TextUtils.isEmpty(remark)&&remark.contains("会议主题：")){
                    // Only remark text that contains the topic label is trimmed. The summary
                    // heading line is removed first.
                    if(remark.contains("会议纪要：")){
                        remark=remark.replace("会议纪要：\n","");
                    }
                    // Cuts after the first line break, and after a second one if a blank line
                    // follows. Example: "AB\n\nCD" gives i=2, then i=3, and shows "CD". With no
                    // line break i is -1 and the whole remark is kept.
                    int i = remark.indexOf("\n");
                    if(remark.startsWith("\n",i+1)){
                        i++;
                    }
                    tv_remark.setText(remark.substring(i+1),mIsExpandable);
                    et_remark.setText(remark.substring(i+1));
                }else {
                    tv_remark.setText(remark,mIsExpandable);
                    et_remark.setText(remark);
                }
                // The editable field is shown and the expandable view hidden, though both get the
                // text and the toggle listener.
                et_remark.setVisibility(View.VISIBLE);
                tv_remark.setVisibility(View.GONE);
                // Same emoji filter as the transcript field: the whole inserted chunk is dropped
                // if any character matches.
                et_remark.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                        Matcher emojiMatcher = emoji.matcher(source);
                        if (emojiMatcher.find()) {
                            return "";
                        }
                        return null;
                    }
                }});
                // Records the cursor and position in selectList and hands the remark field to the
                // focus listener.
                et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            EditText editText1= (EditText) v;
                            //获光标位置
                            int index = editText1.getSelectionStart();
                            selectList.add(index);
                            selectList.add(holder.getBindingAdapterPosition());
                            mOnFocusListener.onFocus(et_remark);
                        }
                    }
                });
                // Unlike the transcript watcher, this one has no mIsChange guard and does not
                // rebind the row after reporting a change.
                TextWatcher result = new TextWatcher() {

                    int count;
                    int selectPosition;
                    int after;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        System.out.println("beforeTextChanged------>" + s+",start---->" + start+",count----->" + count+",after------>" + after);
                        this.count = count;
                        this.after = after;
                        selectPosition = start;
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        System.out.println("onTextChanged------>" + s+",start---->" + start+",count----->" + count+",before------>" + before);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Logs the cursor position after each change.
                        System.out.println("afterTextChanged------>" +et_remark.getSelectionStart());
                        // Binding removes the watcher before its setText, so only the user's edits
                        // arrive here. A change that leaves the remark as it was is skipped, except
                        // that a field that ends up empty is reported.
                        if (s.toString().equals(remarkBean.getRemark())){
                            if(TextUtils.isEmpty(s.toString())){
                                remarkBean.setRemark("");
                                mOnRemarkListener.onRemark(holder.getBindingAdapterPosition(),et_remark.getSelectionStart(),oldRemarkBean);
                                oldRemarkBean.setRemark(s.toString());
                            }
                        } else{
                            // Stores the new text in the bean, reports it with the cursor and the
                            // previous text, then updates the snapshot.
                            remarkBean.setRemark(s.toString());
                            mOnRemarkListener.onRemark(holder.getBindingAdapterPosition(),et_remark.getSelectionStart(),oldRemarkBean);
                            oldRemarkBean.setRemark(s.toString());
                        }
                    }
                };
                et_remark.addTextChangedListener(result);
                et_remark.setTag(result);
                // Keeps the shared expanded flag in step with the view. Collapsing scrolls the
                // list back to the top.
                tv_remark.setToggleListener(new ExpandableTextView.OnToggleListener() {
                    @Override
                    public void onToggle(boolean expand) {
                        mIsExpandable=expand;
                        if (!mIsExpandable) {
                            aiEditLayoutManager.scrollToPosition(0);
                        }
                    }
                });
                // Same one-shot cursor restoration as the transcript field.
                if (mSelectPosition != -1 && mPosition == holder.getBindingAdapterPosition()) {
                    et_remark.requestFocus();
                    if (mSelectPosition >= et_remark.length()) {
                        et_remark.setSelection(et_remark.length());
                    } else {
                        et_remark.setSelection(mSelectPosition);
                    }
                    mSelectPosition = -1;
                }
                break;
        }
    }

    /**
     * Opens a full-screen viewer for one photo with switch-source, rotate, save and delete
     * actions. Its working state lives in the adapter fields mShowType, mSelectType, path,
     * mPhotoRotation and mOldPhotoRotation, and each opening resets them. The photo bean is
     * changed only when Save is pressed.
     */
    private void BigImage(int position,PhotoRectifyBean.ImageDTO bean) {
        mShowType=bean.getShow_type();
        mSelectType=bean.getShow_type();
        path="";
        // The stored rotation is parsed as an int. An empty value starts both the working and the
        // original rotation at 0.
        if(!TextUtils.isEmpty(bean.getRota())){
            mPhotoRotation=Integer.parseInt(bean.getRota());
            mOldPhotoRotation=Integer.parseInt(bean.getRota());
        }else{
            mPhotoRotation=0;
            mOldPhotoRotation=0;
        }
        mIsChangeImage=true;
        RDialog dialog = new RDialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_big_image_record, null);
        ImageView iv_finish = inflate.findViewById(R.id.iv_finish);
        TextView tv_save = inflate.findViewById(R.id.tv_save);
        PhotoView iv_photo = inflate.findViewById(R.id.iv_photo);
        TextView tv_time = inflate.findViewById(R.id.tv_time);
        LinearLayout ll_original = inflate.findViewById(R.id.ll_original);
        LinearLayout ll_ai = inflate.findViewById(R.id.ll_ai);
        ImageView iv_ai = inflate.findViewById(R.id.iv_ai);
        TextView tv_ai = inflate.findViewById(R.id.tv_ai);
        LinearLayout ll_left_rotate = inflate.findViewById(R.id.ll_left_rotate);
        LinearLayout ll_right_rotate = inflate.findViewById(R.id.ll_right_rotate);
        LinearLayout ll_del = inflate.findViewById(R.id.ll_del);
        // The capture time string is read as milliseconds and shown as HH:mm:ss in GMT. For
        // example, "3725000" shows as 01:02:05.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // 设置时区为 GMT+0
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        tv_time.setText("拍摄时间："+formatter.format(Long.parseLong(bean.getTime())));
        // The processed-image button shows an enhance or HD label for photo types "1" and "2". It
        // is hidden for any other type, for a null type, or when there is no processed image.
        if (bean.getPhoto_type() != null) {
            if (bean.getPhoto_type().equals("1")) {
                iv_ai.setImageResource(R.mipmap.iv_record_photo_enhance);
                tv_ai.setText("AI增强");
            } else if (bean.getPhoto_type().equals("2")) {
                iv_ai.setImageResource(R.mipmap.iv_record_photo_hd);
                tv_ai.setText("AI高清");
            }else{
                ll_ai.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(bean.getImage())){
                ll_ai.setVisibility(View.GONE);
            }
        } else {
            ll_ai.setVisibility(View.GONE);
        }
        // Picks the initial source the same way the list row does. The selected-source highlight
        // is set only when the show type is "1" or "2".
        if(TextUtils.isEmpty(bean.getShow_type())){
            if(!TextUtils.isEmpty(bean.getImage())){
                path=bean.getImage();
                // SIZE_ORIGINAL loads the full-resolution bitmap.
                RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext).asBitmap().load(bean.getImage()).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        // Every load passes the rotation current when it completes, so a rotation
                        // changed while loading still applies.
                        Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv_photo.setLayoutParams(layoutParams);
                        iv_photo.setImageBitmap(bitmap);
                    }
                });
            }else if(!TextUtils.isEmpty(bean.getOriginal_image())){
                path=bean.getOriginal_image();
                RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext).asBitmap().load(bean.getOriginal_image()).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv_photo.setLayoutParams(layoutParams);
                        iv_photo.setImageBitmap(bitmap);
                    }
                });
            }
        }else if(bean.getShow_type().equals("1")){
            path=bean.getOriginal_image();
            ll_original.setBackgroundResource(R.drawable.bg_oval_dialog_photo_select);
            ll_ai.setBackgroundResource(0);
            RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(mContext).asBitmap().load(bean.getOriginal_image()).apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                    Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    iv_photo.setLayoutParams(layoutParams);
                    iv_photo.setImageBitmap(bitmap);
                }
            });
        }else if(bean.getShow_type().equals("2")){
            path=bean.getImage();
            ll_original.setBackgroundResource(0);
            ll_ai.setBackgroundResource(R.drawable.bg_oval_dialog_photo_select);
            RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(mContext).asBitmap().load(bean.getImage()).apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                    Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    iv_photo.setLayoutParams(layoutParams);
                    iv_photo.setImageBitmap(bitmap);
                }
            });
        }
        // Closing discards the pending source choice and rotation, because only Save writes them
        // to the bean.
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // path is switched so later rotations reload this source. mSelectType records the choice,
        // which Save applies.
        ll_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_detail", "edit_change_original_image");
                path=bean.getOriginal_image();
                ll_original.setBackgroundResource(R.drawable.bg_oval_dialog_photo_select);
                ll_ai.setBackgroundResource(0);
                RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext).asBitmap().load(bean.getOriginal_image()).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv_photo.setLayoutParams(layoutParams);
                        iv_photo.setImageBitmap(bitmap);
                    }
                });
                mSelectType="1";
            }
        });
        ll_ai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_detail", "edit_change_crop_image");
                path=bean.getImage();
                ll_original.setBackgroundResource(0);
                ll_ai.setBackgroundResource(R.drawable.bg_oval_dialog_photo_select);
                RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext).asBitmap().load(bean.getImage()).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv_photo.setLayoutParams(layoutParams);
                        iv_photo.setImageBitmap(bitmap);
                    }
                });
                mSelectType="2";
            }
        });
        // Save writes the chosen show type, if any, and the rotation as a string. At 90 or 270 it
        // also rewrites height as h * 400 / w: width 800 and height 600 give 600 * 400 / 800 =
        // 300. When both size pairs are present, the value from the original pair is the one kept.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsChangeImage=true;
                if(!TextUtils.isEmpty(mSelectType)){
                    bean.setShow_type(mSelectType);
                }
                bean.setRota(String.valueOf(mPhotoRotation));
                if(mPhotoRotation==90||mPhotoRotation==270){
                    if(!TextUtils.isEmpty(bean.getHeight())&&!TextUtils.isEmpty(bean.getWidth())){
                        int width = Integer.parseInt(bean.getHeight());
                        int height = Integer.parseInt(bean.getWidth());
                        int realHeight = width * 400 / height;
                        bean.setHeight(String.valueOf(realHeight));
                    }
                    if(!TextUtils.isEmpty(bean.getOriginal_height())&&!TextUtils.isEmpty(bean.getOriginal_width())){
                        int width = Integer.parseInt(bean.getOriginal_height());
                        int height = Integer.parseInt(bean.getOriginal_width());
                        int realHeight = width * 400 / height;
                        bean.setHeight(String.valueOf(realHeight));
                    }
                }
                dialog.dismiss();
                // The bean has already been changed in place. The listener receives the position,
                // an empty path, the show type at opening and the rotation at opening.
                mOnChangeImageListener.onChangeImage(position, "",mShowType,mOldPhotoRotation);
            }
        });

        ll_left_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the rotation by -90 and wraps it into [0, 360). Example: 0 - 90 = -90, and
                // (-90 % 360 + 360) % 360 = 270.
                mPhotoRotation -= 90;
                mPhotoRotation = (mPhotoRotation % 360 + 360) % 360;
                RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Reloads the current source from path so the new rotation is applied to a fresh
                // bitmap.
                Glide.with(mContext).asBitmap().load(path).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv_photo.setLayoutParams(layoutParams);
                        iv_photo.setImageBitmap(bitmap);
                    }
                });
            }
        });
        ll_right_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the rotation by +90. The wrap turns 270 + 90 into 0.
                mPhotoRotation += 90;
                mPhotoRotation = (mPhotoRotation % 360 + 360) % 360;
                RequestOptions options = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext).asBitmap().load(path).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        Bitmap bitmap = ImageLoader.rotaingImageView(mPhotoRotation,resource);
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv_photo.setLayoutParams(layoutParams);
                        iv_photo.setImageBitmap(bitmap);
                    }
                });
            }
        });
        // Opens a confirmation dialog on top of this one. That dialog closes both only if the user
        // confirms.
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_detail", "edit_del_image");
                delDialog(position,dialog);
            }
        });
        // Full-screen mode is set before the content view and show().
        dialog.setFullScreen();
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Dialog state: mSelectType is the pending source choice, mPhotoRotation is the working
     * rotation kept in [0, 360) by the rotate handlers, and path is the source that rotation
     * reloads from.
     */
    private String mSelectType="";
    private int mPhotoRotation=0;
    private String path="";

    /**
     * Must be called before image rows bind. Rows already bound keep the heights they were given.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Queues a cursor offset for one adapter position. It takes effect and is cleared on that
     * row's next bind, and it does not trigger a refresh itself.
     */
    public void setSelectPosition(int position, int pos) {
        this.mSelectPosition = position;
        this.mPosition = pos;
    }

    /**
     * Arms a one-time full refresh after the next segment picked by a tap.
     */
    public void setNotify(boolean notify) {
        mIsNotify = notify;
    }

    /**
     * Returns the live list, so the caller sees later additions and its changes reach the adapter.
     */
    public List<Integer> getSelectList() {
        return selectList;
    }

    public void setSelectChange(boolean selectChange) {
        mIsSelectChange = selectChange;
    }

    /**
     * Every call in this adapter passes false for isJump. inputPosition is the cursor plus one, or
     * 0 for delete at the very start. oldTextBean is null in that case.
     */
    public interface onTextListener {
        void onText(int position,boolean isJump,int inputPosition,TextBean oldTextBean,String clickText,String text);
    }

    /**
     * inputPosition is the remark field's cursor after the change. oldRemarkBean carries the text
     * before it.
     */
    public interface onRemarkListener {
        void onRemark(int position,int inputPosition,RemarkBean oldRemarkBean);
    }

    /**
     * Fired after the split items are already inserted into the data list, with the pre-split
     * snapshot of the paragraph.
     */
    public interface onNewLineListener {
        void onNewLine(int position,TextBean oldTextBean,String clickText);
    }

    /**
     * Called by the image dialog's Save with an empty path string.
     */
    public interface onChangeImageListener {
        void onChangeImage(int position, String path, String show , int oldPhotoRotation);
    }

    /**
     * Called for a debounced header tap with that header's image resource, role and name.
     */
    public interface onEditRoleListener {
        void onEditRole(int position,int image,String role,String name);
    }

    /**
     * Called from the delete confirmation with an empty photo_id string.
     */
    public interface onImageDelListener {
        void onImageDel(int position,String photo_id);
    }

    public interface onFocusListener {
        void onFocus(EditText editText);
    }

    /**
     * Receives the position of the tapped paragraph and the bg of the segment under the cursor.
     */
    public interface onClickSpanListener {
        void onClickSpan(int position, int bg);
    }

    /**
     * -1 means no cursor is queued. Otherwise it is the offset to restore on the next bind of
     * mPosition.
     */
    private int mSelectPosition = -1;
    private int mPosition = 0;
    /**
     * Position of the last item tapped without movement. Only that item's selection callback acts
     * on the tap.
     */
    private int mClickPosition=0;
    private float startX;
    private float startY;
    private boolean isClick = false;
    /**
     * Pixels a touch may move on either axis and still count as a tap.
     */
    private static final int TOUCH_SLOP = 10;

    /**
     * Sets the selected segment from outside and rebinds every row, so the underline moves on the
     * next bind.
     */
    public void setClickText(String clickText, int bg) {
        this.mClickText = clickText;
        this.bg=bg;
        Log.e("下划线","setClickText----->"+mClickText);
        notifyDataSetChanged();
    }
    public String getClickText() {
        return mClickText;
    }

    public int getBg() {
        return bg;
    }

    /**
     * Holds the ed of the last segment underlined on bind or picked from the cursor.
     */
    public int getEd() {
        return ed;
    }

    public void setOnClickSpanListener(onClickSpanListener onClickSpanListener) {
        mOnClickSpanListener = onClickSpanListener;
    }

    //按说话人编号末位数字选择颜色
    private String selectUserColor(String role) {
        // Uses the last character of role. For example, a role ending in "3" maps to "#EF7F7F",
        // and any non-digit maps to "#333333". An empty role makes substring(-1) throw, so role
        // must be non-empty.
        String color="";
        String substring = role.substring(role.length() - 1);
        switch (substring) {
            case "0":
                color = "#FFC758";
                break;
            case "1":
                color = "#597DE0";
                break;
            case "2":
                color = "#3BBF88";
                break;
            case "3":
                color = "#EF7F7F";
                break;
            case "4":
                color = "#D381CF";
                break;
            case "5":
                color = "#71D1DC";
                break;
            case "6":
                color = "#80D680";
                break;
            case "7":
                color = "#EFA86B";
                break;
            case "8":
                color = "#8C92FA";
                break;
            case "9":
                color = "#FF7AC8";
                break;
            default:
                color="#333333";
                break;
        }
        return color;
    }

    /**
     * Confirms deletion in a non-cancellable-by-outside-touch dialog. Cancel closes only this
     * dialog. Confirm closes both dialogs and calls onImageDel with the photo's position.
     */
    private void delDialog(int position,RDialog bigDialog){
        /**
         * 删除图片
         */
        RDialog mDialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_del, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView surePhoto = view.findViewById(R.id.tv_sure);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("确认删除图片吗？删除后图片将无法恢复");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击取消，销毁View
                mDialog.dismiss();
            }
        });
        surePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears mIsChangeImage before the listener runs.
                mIsChangeImage=false;
                mDialog.dismiss();
                bigDialog.dismiss();
                mOnImageDelListener.onImageDel(position,"");
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        mDialog.show();
    }


}
