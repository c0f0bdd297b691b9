/*
 * Binds a mixed list of rows (speaker header, transcript text, image, remark, location and keyword
 * tags) into a RecyclerView, picking each row's layout from the item's type code and filling it in
 * convert. Adapter-wide state shapes every row. mIsEdit swaps read-only views for editable ones,
 * mClickText and bg choose which text segment gets a highlight, mWidth scales image rows, and
 * mIsExpandable carries the remark's expanded state across rebinds. setEdit, setScroll and the
 * first setWidth change that state and then rebind all rows. User actions leave through four
 * listener interfaces, which are called directly, so each must be set before its action can
 * happen.
 */
package com.android.voice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.voice.R;
import com.android.voice.bean.KeyWordsBean;
import com.android.voice.bean.LocationBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.ImageLoader;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.utils.MyEditText;
import com.android.voice.utils.flow.FlowLayout;
import com.android.voice.utils.flow.TagAdapter;
import com.android.voice.utils.flow.TagFlowLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Each item's type must be one of the TYPE_ constants below, and the item must be the bean class
 * that convert casts it to for that type, or the cast throws ClassCastException.
 */
public class PlayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item type codes. Each is registered with a layout in the constructor and matched by a case
     * in convert.
     */
    public static final int TYPE_ROLE = 0;
    public static final int TYPE_TEXT = 1;

    /**
     * A new type needs both an addItemType call and a case in convert. Without the case, the row
     * is inflated but nothing is bound to it.
     */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_REMARK = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_KEYWORDS = 5;

    //点击的词
    private String mClickText = "";
    /**
     * Segment colour key set by setScroll. In read mode, a text segment whose getBg equals it gets
     * the highlight span, but only when mClickText is non-empty and occurs in that row's text.
     * Starts at 0.
     */
    private int bg = 0;

    //判断是否是编辑状态
    private boolean mIsEdit = false;


    /**
     * Told which segment of a text row was tapped; the clickable spans built by getClickableSpan
     * call it.
     */
    private onClickSpanListener mOnClickSpanListener;

    //删除图片的监听
    private onImageDelListener mOnImageDelListener;

    /**
     * Called when a role header is tapped, but only while the adapter is in edit mode.
     */
    private onEditRoleListener mOnEditRoleListener;

    /**
     * Told after an edit in a text or remark row, and when delete is pressed with the cursor at 0.
     * It gets the adapter position, false for isKeyboard in every call here, and the cursor index.
     */
    private onTextListener mOnTextListener;

    /**
     * Most recently created watcher, shared by text and remark rows. Text rows remove it from the
     * EditText being bound before creating a new one, while each EditText also keeps its own
     * watcher as its tag.
     */
    private TextWatcher textWatcher = null;

    //点击删除事件，监听前一个位置
    private int mBeforeSelectPosition = 0;

    /**
     * Written by the remark's toggle listener and passed back into setText on every rebind, so the
     * remark stays expanded or collapsed across notifyDataSetChanged calls.
     */
    private boolean mIsExpandable = false;

    /**
     * Width in pixels given to every image row; heights are derived from it. While it is 0, every
     * computed height is 0.
     */
    private int mWidth = 0;

    /**
     * Time of the last accepted image tap, shared by all image rows. A tap on any image within
     * 2000 ms of the last opened one is ignored, even if it is a different image.
     */
    private long lastClickTime = 0;

    /**
     * Minimum gap in milliseconds between two big-image previews.
     */
    private static final long FAST_CLICK_DELAY_TIME = 2000;   // 快速点击间隔

    private Context mContext;
    /**
     * Scrolled back to position 0 when a remark that asked for a scroll collapses.
     */
    private LinearLayoutManager aiLayoutManager;

    /**
     * The layout manager passed here must be the one driving this RecyclerView, because collapsing
     * a remark scrolls through it.
     */
    public PlayAdapter(List<MultiItemEntity> data, Context context, LinearLayoutManager layoutManager) {
        super(data);
        mContext = context;
        aiLayoutManager = layoutManager;
        // Maps each type code to its row layout; BaseMultiItemQuickAdapter inflates the layout
        // matching an item's type.
        addItemType(TYPE_ROLE, R.layout.item_play_role);
        addItemType(TYPE_TEXT, R.layout.item_play_text);
        addItemType(TYPE_IMAGE, R.layout.item_play_image);
        addItemType(TYPE_REMARK, R.layout.item_play_remark);
        addItemType(TYPE_LOCATION, R.layout.item_play_location);
        addItemType(TYPE_KEYWORDS, R.layout.item_play_keywords);
    }

    /**
     * Binds one row. It runs for each visible row on every notifyDataSetChanged, so per-view state
     * such as listeners, tags, visibility and layout size is set again here rather than assumed
     * from an earlier bind.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The holder's view type equals the item's type code, so each case can cast the item to
        // its bean class.
        switch (holder.getItemViewType()) {
            case TYPE_ROLE:
                RoleBean roleBean = (RoleBean) item;
                ImageView civ_play_img = holder.getView(R.id.iv_photo);
                // getImage is a drawable resource id, loaded straight from resources rather than
                // through Glide.
                civ_play_img.setImageResource(roleBean.getImage());
                TextView textView = holder.getView(R.id.tv_role);
                // The name takes the remaining width of its LinearLayout row and is cut to one
                // line, with an ellipsis at the end.
                LinearLayout.LayoutParams roleParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
                roleParam.weight = 1;
                textView.setLayoutParams(roleParam);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                textView.setText(roleBean.getName());
                // getColor must be a string Color.parseColor accepts, such as #RRGGBB; anything
                // else throws IllegalArgumentException while binding.
                textView.setTextColor(Color.parseColor(roleBean.getColor()));
                holder.setText(R.id.tv_time, roleBean.getTime());
                // The whole header is tappable, but a tap does something only in edit mode. The
                // position is read at tap time, so it stays correct after rows move.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsEdit) {
                            mOnEditRoleListener.onEditRole(holder.getBindingAdapterPosition(), roleBean.getImage(), roleBean.getRole(), roleBean.getName());
                        }
                    }
                });
                break;
            case TYPE_TEXT:
                TextBean textBean = (TextBean) item;
                // Both views share the row. The EditText is shown in edit mode and the TextView in
                // read mode, and only one is visible at a time.
                MyEditText et_content = holder.getView(R.id.et_content);
                TextView contentView = holder.getView(R.id.tv_content);
                // Recycled EditTexts keep their listeners, so the watcher this view was given
                // (kept as its tag) is removed before the text is set. Otherwise setText would
                // fire it against another row's bean.
                if (et_content.getTag() != null) {
                    et_content.removeTextChangedListener((TextWatcher) et_content.getTag());
                    et_content.setTag(null);
                }
                if (mIsEdit) {
                    contentView.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannableStringBuilder = textBean.getContent();
                    // clearSpans strips the bean's own builder in place, so the EditText gets
                    // plain text and the next read-mode bind starts with no old spans.
                    spannableStringBuilder.clearSpans();
                    et_content.setText(spannableStringBuilder);
                    //取消原来的监听
                    if (textWatcher != null) {
                        et_content.removeTextChangedListener(textWatcher);
                        textWatcher = null;
                    }
                    //编辑后更改数据
                    textWatcher = new TextWatcher() {
                        // Copied in beforeTextChanged: count is how many characters are being
                        // replaced, after how many replace them, and selectPosition where the edit
                        // starts.
                        int count, after;
                        int selectPosition;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            this.count = count;
                            this.after = after;
                            this.selectPosition = start;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            //通过before和count的值可以判断是增加还是删除了字段，为零的情况就是没有点击加减功能
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Equal lengths mean no net change, as when setText loads the same
                            // content, so the segments are left alone. A replacement of the same
                            // length is therefore not copied into them.
                            if (textBean.getContent().length() == s.length()) {
                                return;
                            }

                            int start = 0, end = 0;
                            // Both bounds of the match test are inclusive, so an edit exactly on a
                            // boundary goes to the earlier segment. Example: with segments "ab"
                            // and "cd", typing at position 2 matches segment 0, because 0 ≤ 2 ≤ 2.
                            for (int i = 0; i < textBean.getList().size(); i++) {
                                end = end + textBean.getList().get(i).getText().length();

                                if (start <= selectPosition && selectPosition <= end) {
                                    // Insert: the matched segment grows by after characters and is
                                    // re-read from the new text. Example: with segments "ab" and
                                    // "cd", typing one character at position 1 gives end = 2 + 1 =
                                    // 3, so segment 0 becomes s[0,3).
                                    if (after != 0) {//true表示增加了字段
                                        System.out.println("afterTextChanged-------> editable=" + s);
                                        System.out.println("afterTextChanged------> after=" + after + ", length=" + end);
                                        end = end + after;
                                        System.out.println("afterTextChanged------> end=" + end + ", start=" + start);
                                        // end is clamped to the new text length so that substring
                                        // does not run past it.
                                        if (end > s.toString().length()) {
                                            end = s.toString().length();
                                        }
                                        String str = s.toString().substring(start, end);
                                        textBean.getList().get(i).setText(str);
                                    } else if (count != 0) {//true表示删除了字段
                                        // Delete: the cursor position after the deletion picks
                                        // which character to drop from the segment's own stored
                                        // text, at offset cursor minus start.
                                        mBeforeSelectPosition = et_content.getSelectionStart();
                                        //删除一个字
                                        if (start <= mBeforeSelectPosition && mBeforeSelectPosition <= end) {
                                            String textChange = textBean.getList().get(i).getText();
                                            // A segment one character long loses its first
                                            // character and is left empty.
                                            if ((end - start) == 1) {
                                                //只有一个词直接删了
                                                String str = textChange.substring(1);
                                                textBean.getList().get(i).setText(str);
                                            } else {
                                                //多个词的情况
                                                if ((mBeforeSelectPosition - start) >= 0) {
                                                    // Drops the character at offset cursor minus start.
                                                    // Example: segment "hello" starting at 10 with the
                                                    // cursor at 12 gives "he" + "lo" = "helo".
                                                    textChange = textChange.substring(0, mBeforeSelectPosition - start) + textChange.substring(mBeforeSelectPosition - start + 1);
                                                    textBean.getList().get(i).setText(textChange);
                                                }
                                            }
                                        }
                                    }

                                    //覆盖普通的SpannableString,这样会刷新富文本的内容
                                    SpannableStringBuilder spannableString = new SpannableStringBuilder(s.toString());
                                    // The content becomes the whole new text in a fresh builder
                                    // without spans, and the listener gets the row and cursor. The
                                    // break stops the walk after the first matching segment, so
                                    // one edit changes at most one segment.
                                    textBean.setContent(spannableString);
                                    mOnTextListener.onText(holder.getBindingAdapterPosition(), false, et_content.getSelectionStart());
                                    break;
                                }
                                start = end;
                            }
                        }
                    };
                    // Added after setText, so loading the text does not trigger it. The tag lets
                    // the next bind of this view find and remove it.
                    et_content.addTextChangedListener(textWatcher);
                    et_content.setTag(textWatcher);

                    // A delete press with the cursor at 0 changes no text, so the watcher never
                    // sees it; the listener is told directly with index 0. Returning false leaves
                    // the key to the EditText's normal handling.
                    et_content.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int KeyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                                if (et_content.getSelectionStart() == 0) {
                                    mOnTextListener.onText(holder.getBindingAdapterPosition(), false, 0);
                                }
                            }
                            return false;
                        }
                    });
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    et_content.setVisibility(View.GONE);
                    // Colour drawn behind a clickable span while it is pressed.
                    contentView.setHighlightColor(Color.parseColor("#8CE4BDFF"));//背景色，关键词点击 代表选中
                    SpannableStringBuilder spannableStringBuilder = textBean.getContent();
                    // Old clickable spans and the stored background span are stripped from the
                    // bean's builder before new ones are added, so rebinding does not stack spans.
                    spannableStringBuilder.clearSpans();
                    BackgroundColorSpan backgroundColorSpan = textBean.getBgSpan();
                    if (backgroundColorSpan != null) {
                        spannableStringBuilder.removeSpan(backgroundColorSpan);
                    }
                    int start = 0, end = 0;
                    // The loop count comes from getPositionList while lengths come from getList,
                    // read at the same index, so getList must have at least as many entries as
                    // getPositionList.
                    for (int i = 0; i < textBean.getPositionList().size(); i++) {
                        end = end + textBean.getList().get(i).getText().length();
                        int spanEnd = end;
                        // Segment lengths can add up to more than the content, so each span's start
                        // and end are clamped to the content length.
                        if (spanEnd > spannableStringBuilder.length())
                            spanEnd = spannableStringBuilder.length();
                        int spanStart = Math.min(start, spanEnd);
                        // Each segment gets its own clickable span, which reports its index i when
                        // tapped.
                        spannableStringBuilder.setSpan(getClickableSpan(i, textBean), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Only the segments whose bg matches get the background span. The last
                        // such span is stored on the bean so the next bind can remove it. setText
                        // runs on every pass, so the TextView ends up with the builder after its
                        // last span.
                        if (!TextUtils.isEmpty(mClickText) && spannableStringBuilder.toString().contains(mClickText)) {
                            if (textBean.getList().get(i).getBg() == bg) {
                                BackgroundColorSpan backgroundColorSpans = new BackgroundColorSpan(Color.parseColor("#8CE4BDFF"));
                                spannableStringBuilder.setSpan(backgroundColorSpans, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textBean.setBgSpan(backgroundColorSpans);
                                contentView.setText(spannableStringBuilder);
                            } else {
                                contentView.setText(spannableStringBuilder);
                            }
                        } else {
                            contentView.setText(spannableStringBuilder);
                        }
                        start = end;
                    }
                    // Without LinkMovementMethod the TextView would not pass taps to the clickable
                    // spans.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;
            case TYPE_IMAGE:
                ImageBean imageBean = (ImageBean) item;
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                // The recycled view's previous bitmap is cleared before the asynchronous load. The
                // tag names the item the view now shows, so a late load of an earlier item is
                // dropped.
                iv_photo.setImageDrawable(null);
                iv_photo.setTag(imageBean);
                // With no bean the row stays blank, and the method returns before any load or
                // click listener is set.
                if (imageBean.getBean() == null) return;
                // The URL and size fields follow show_type. Empty uses image, or original_image
                // when image is empty; "2" uses image; "1" uses original_image with its original
                // dimensions. Any other value leaves the URL empty.
                String imageUrl = "";
                if (TextUtils.isEmpty(imageBean.getBean().getShow_type())) {
                    if (!TextUtils.isEmpty(imageBean.getBean().getImage())) {
                        imageUrl = imageBean.getBean().getImage();
                        // The view is sized before loading so the row takes its height early:
                        // height = mWidth * height / width. Example: with mWidth 1000 and a 800 by
                        // 600 image, the height is 750. Integer.parseInt throws on a non-numeric
                        // size string.
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int wid = Integer.parseInt(imageBean.getBean().getWidth());
                            int hei = Integer.parseInt(imageBean.getBean().getHeight());
                            int image_size = (mWidth * hei) / wid;
                            ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                            layoutParams.height = image_size;
                            layoutParams.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Fallback when image is empty; it still takes its size from the width and
                        // height fields.
                        if (!TextUtils.isEmpty(imageBean.getBean().getOriginal_image())) {
                            imageUrl = imageBean.getBean().getOriginal_image();
                            if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                                int wid = Integer.parseInt(imageBean.getBean().getWidth());
                                int hei = Integer.parseInt(imageBean.getBean().getHeight());
                                int image_size = (mWidth * hei) / wid;
                                ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                layoutParams.height = image_size;
                                layoutParams.width = mWidth;
                                iv_photo.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } else {
                    // For show_type "2", image is loaded with the width and height fields.
                    if (imageBean.getBean().getShow_type().equals("2")) {
                        imageUrl = imageBean.getBean().getImage();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int wid = Integer.parseInt(imageBean.getBean().getWidth());
                            int hei = Integer.parseInt(imageBean.getBean().getHeight());
                            int image_size = (mWidth * hei) / wid;
                            ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                            layoutParams.height = image_size;
                            layoutParams.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams);
                        }
                    } else {
                        if (imageBean.getBean().getShow_type().equals("1")) {
                            imageUrl = imageBean.getBean().getOriginal_image();
                            // Only this branch sizes the view from original_width and
                            // original_height.
                            if (!TextUtils.isEmpty(imageBean.getBean().getOriginal_width()) && !TextUtils.isEmpty(imageBean.getBean().getOriginal_height())) {
                                int wid = Integer.parseInt(imageBean.getBean().getOriginal_width());
                                int hei = Integer.parseInt(imageBean.getBean().getOriginal_height());
                                int image_size = (mWidth * hei) / wid;
                                ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                layoutParams.height = image_size;
                                layoutParams.width = mWidth;
                                iv_photo.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }

                // The load is asynchronous, so the callback can arrive after this view has been
                // rebound to another item.
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Reference check against the tag set at bind time. A different
                                // tag means the view now shows another item, so this bitmap is
                                // dropped.
                                if (iv_photo.getTag() != imageBean) {
                                    return;
                                }
                                ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                // The final height comes from the decoded bitmap, replacing the
                                // earlier estimate, and is worked out again after rotation because
                                // the rotated bitmap's size can differ. Example: mWidth 1000 and a
                                // 400 by 300 bitmap give 750.
                                int image_size = (mWidth * resource.getHeight()) / resource.getWidth();
                                // rota is parsed as an int and handed to
                                // ImageLoader.rotaingImageView, whose returned bitmap is shown
                                // instead.
                                if (!TextUtils.isEmpty(imageBean.getBean().getRota())) {
                                    resource = ImageLoader.rotaingImageView(Integer.parseInt(imageBean.getBean().getRota()), resource);
                                    image_size = (mWidth * resource.getHeight()) / resource.getWidth();
                                }
                                layoutParams.height = image_size;
                                layoutParams.width = mWidth;
                                iv_photo.setLayoutParams(layoutParams);
                                iv_photo.setImageBitmap(resource);
                            }
                        });

                // The analytics event is sent on every tap, before the 2000 ms check.
                iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobClickAgentUtils.clickEvent(mContext, "ai_detail", "big_image");

                        // Taps within FAST_CLICK_DELAY_TIME of the last accepted one stop here, so
                        // only one preview dialog opens per burst of taps.
                        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME)
                            return;
                        lastClickTime = System.currentTimeMillis();
                        //图片
                        BigImage(holder.getBindingAdapterPosition(), imageBean.getBean());
                    }
                });
                break;
            case TYPE_REMARK:
                RemarkBean remarkBean = (RemarkBean) item;
                EditText et_remark = holder.getView(R.id.et_remark);
                ExpandableTextView tv_remark = holder.getView(R.id.tv_remark);
                // setCmd passes "ai_detail" to the ExpandableTextView.
                tv_remark.setCmd("ai_detail");
                // A recycled EditText keeps the watcher it was given (kept as its tag). It is
                // removed before setText, which would otherwise fire it against the previous item.
                if (et_remark.getTag() != null) {
                    et_remark.removeTextChangedListener((TextWatcher) et_remark.getTag());
                    et_remark.setTag(null);
                }
                String content = remarkBean.getRemark();
                // For meeting text, the minutes header line is removed. The text up to the first
                // line break is then cut, and a blank line right after it. With no line break the
                // index is -1 and the whole text is kept.
                if (!TextUtils.isEmpty(content) && content.contains("会议主题：")) {
                    if (content.contains("会议纪要：")) {
                        content = content.replace("会议纪要：\n", "");
                    }
                    int index = content.indexOf("\n");
                    content = content.substring(index + 1).replaceFirst("^\n", "");
                    tv_remark.setText(content, mIsExpandable);
                    et_remark.setText(content);
                } else {
                    tv_remark.setText(content, mIsExpandable);
                    et_remark.setText(content);
                }

                // In edit mode the EditText is shown and a watcher is added; read mode hides it
                // and leaves it with no watcher.
                if (mIsEdit) {
                    et_remark.setVisibility(View.VISIBLE);
                    tv_remark.setVisibility(View.GONE);
                    // The remark watcher reuses the same field as the text rows.
                    textWatcher = new TextWatcher() {
                        int count, after;
                        int selectPosition;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            System.out.println("beforeTextChanged------>" + s + ",start---->" + start + ",count----->" + count + ",after------>" + after);
                            this.count = count;
                            this.after = after;
                            this.selectPosition = start;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            System.out.println("onTextChanged------>" + s + ",start---->" + start + ",count----->" + count + ",before------>" + before);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            //获取当前光标位置
                            System.out.println("afterTextChanged------>" + et_remark.getSelectionStart());
                            // Compares against the stored remark. Equal lengths mean no net
                            // change. Otherwise the whole text, which began from the trimmed copy
                            // shown above, replaces the stored remark.
                            if (remarkBean.getRemark().length() == s.length()) {
                                return;
                            }
                            remarkBean.setRemark(s.toString());
                            mOnTextListener.onText(holder.getBindingAdapterPosition(), false, et_remark.getSelectionStart());
                        }
                    };
                    // Added after setText, so loading the remark does not trigger it; the tag lets
                    // the next bind remove it.
                    et_remark.addTextChangedListener(textWatcher);
                    et_remark.setTag(textWatcher);
                } else {
                    et_remark.setVisibility(View.GONE);
                    tv_remark.setVisibility(View.VISIBLE);
                }
                // The toggle listener is set on every bind in both modes, and it writes the
                // adapter-wide mIsExpandable that the next bind reads.
                tv_remark.setToggleListener(new ExpandableTextView.OnToggleListener() {
                    @Override
                    public void onToggle(boolean isExpanded) {
                        mIsExpandable = isExpanded;
                        // On collapse, if the view has flagged a scroll, the list jumps to
                        // position 0 and the flag is cleared, so the jump happens once per flag.
                        if (!mIsExpandable && tv_remark.getScroll()) {
                            aiLayoutManager.scrollToPosition(0);
                            tv_remark.setScroll(false);
                        }
                    }
                });
                break;
            case TYPE_LOCATION:
                LocationBean locationBean = (LocationBean) item;
                TextView tv_location = holder.getView(R.id.tv_location);
                tv_location.setText(locationBean.getLocation());
                break;
            case TYPE_KEYWORDS:
                // Malformed JSON makes Gson throw JsonSyntaxException during binding.
                KeyWordsBean keyWordsBean = (KeyWordsBean) item;
                // Keywords must be a JSON array of strings. An empty array, or a null or blank
                // value (which Gson reads as null), leaves the flow layout without a new adapter.
                List<String> tags = new Gson().fromJson(keyWordsBean.getKeywords(), new TypeToken<List<String>>() {
                }.getType());
                if (tags != null && !tags.isEmpty()) {
                    TagFlowLayout flowLayout = holder.getView(R.id.flowLayout);
                    // A new TagAdapter is built on each bind; its getView inflates one
                    // item_keywords TextView per tag.
                    flowLayout.setAdapter(new TagAdapter<String>(tags) {
                        @Override
                        public View getView(FlowLayout parent, int position, String itemStr) {
                            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_keywords, flowLayout, false);
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                            // A 20 px right margin and 14 sp text size are set in code, overriding
                            // the inflated layout.
                            lp.rightMargin = 20;
                            tv.setLayoutParams(lp);
                            tv.setTextSize(14);
                            tv.setText(itemStr);
                            return tv;
                        }
                    });
                }

                break;
        }
    }

    /**
     * Builds the span for segment index of textBean. A tap reports that segment's entry from
     * getPositionList and its getBg value; drawing replaces the link look with a fixed colour and
     * no underline.
     */
    private ClickableSpan getClickableSpan(int index, TextBean textBean) {
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View textView) {
                mOnClickSpanListener.onClickSpan(textBean.getPositionList().get(index), textBean.getList().get(index).getBg());
            }

            /**
             * 点击字体的颜色
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link colour and underline first, and both are then
                // overridden below.
                super.updateDrawState(ds);

                // 设置下划线，false表示不添加
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#080F1B"));
            }
        };
        return clickableSpan;
    }

    /**
     * Stores the tapped word and its bg value for convert's highlight test, then rebinds every row
     * so the highlight moves.
     */
    public void setScroll(String text, int i, int position) {
        mClickText = text;
        bg = i;
        notifyDataSetChanged();
    }

    /**
     * Switches every row between its read and edit views by rebinding the whole list.
     */
    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * The listener is kept for the big-image dialog's delete button.
     */
    public void setOnImageDelListener(onImageDelListener onImageDelListener) {
        this.mOnImageDelListener = onImageDelListener;
    }

    public void setOnClickSpanListener(onClickSpanListener onClickSpanListener) {
        this.mOnClickSpanListener = onClickSpanListener;
    }

    public void setOnEditRoleListener(onEditRoleListener onEditRoleListener) {
        this.mOnEditRoleListener = onEditRoleListener;
    }


    public void setOnTextListener(onTextListener onTextListener) {
        this.mOnTextListener = onTextListener;
    }

    /**
     * position is the segment's entry from getPositionList, and bg is that segment's getBg value.
     */
    public interface onClickSpanListener {
        void onClickSpan(int position, int bg);
    }

    /**
     * image is the role's drawable resource id; position is the header's adapter position.
     */
    public interface onEditRoleListener {
        void onEditRole(int position, int image, String role, String name);
    }

    /**
     * path is the URL of the image version shown in the dialog.
     */
    public interface onImageDelListener {
        void onImageDel(int position, String path);
    }

    /**
     * index is the cursor position in the edited field, or 0 for a delete at the start.
     */
    public interface onTextListener {
        void onText(int position, boolean isKeyboard, int index);
    }


    /**
     * Shows a full-screen dialog with the image at full resolution. photo_type picks the label
     * text, and show_type picks which version loads first and which label looks selected. The two
     * labels switch between original_image and image, each tap starting a new load, and tapping
     * the image closes the dialog.
     */
    private void BigImage(int position, PhotoRectifyBean.ImageDTO image_detail_dto) {
        RDialog rDialog = new RDialog(mContext);
        View bigImageView = LayoutInflater.from(mContext).inflate(R.layout.dialog_big_image_deatil, null);
        PhotoView iv_photo = bigImageView.findViewById(R.id.iv_photo);
        ImageView iv_del = bigImageView.findViewById(R.id.iv_del);
        RelativeLayout rl = bigImageView.findViewById(R.id.rl);
        LinearLayout ll = bigImageView.findViewById(R.id.ll);
        TextView tv_original = bigImageView.findViewById(R.id.tv_original);
        TextView tv_image = bigImageView.findViewById(R.id.tv_image);
        // The delete button and the ll container stay hidden for the rest of this method.
        iv_del.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        // photo_type "1" and "2" get their own labels; null or any other value gets the auto-crop
        // label.
        if (image_detail_dto.getPhoto_type() != null) {
            if (image_detail_dto.getPhoto_type().equals("1")) {
                //增强
                tv_image.setText("AI增强");
            } else if (image_detail_dto.getPhoto_type().equals("2")) {
                //高清
                tv_image.setText("AI高清");
            } else {
                //裁边
                tv_image.setText("自动裁边");
            }
        } else {
            tv_image.setText("自动裁边");
        }
        // Same choice as in the row. Empty show_type loads image, or original_image when image is
        // empty; "1" loads the original and marks its label; "2" loads image and marks the other
        // label. Any other value loads nothing.
        if (TextUtils.isEmpty(image_detail_dto.getShow_type())) {
            if (!TextUtils.isEmpty(image_detail_dto.getImage())) {
                // SIZE_ORIGINAL makes Glide decode the full-resolution bitmap instead of one
                // scaled to the view.
                RequestOptions options = new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .load(image_detail_dto.getImage())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // With a rotation value the bitmap is rotated and the view set to
                                // fill its parent; without one, the bitmap is shown in the view's
                                // current layout.
                                if (!TextUtils.isEmpty(image_detail_dto.getRota())) {
                                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                    Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(image_detail_dto.getRota()), resource);
                                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    iv_photo.setLayoutParams(layoutParams);
                                    iv_photo.setImageBitmap(bitmap);
                                } else {
                                    iv_photo.setImageBitmap(resource);
                                }
                            }
                        });
            } else {
                if (!TextUtils.isEmpty(image_detail_dto.getOriginal_image())) {
                    RequestOptions options = new RequestOptions()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    Glide.with(mContext)
                            .asBitmap()
                            .load(image_detail_dto.getOriginal_image())
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (!TextUtils.isEmpty(image_detail_dto.getRota())) {
                                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                        Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(image_detail_dto.getRota()), resource);
                                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        iv_photo.setLayoutParams(layoutParams);
                                        iv_photo.setImageBitmap(bitmap);
                                    } else {
                                        iv_photo.setImageBitmap(resource);
                                    }
                                }
                            });
                }
            }
        } else {
            if (image_detail_dto.getShow_type().equals("1")) {
                //原图
                tv_original.setBackgroundResource(R.drawable.bg_detail_original_select);
                tv_image.setBackgroundResource(R.drawable.bg_detail_image_un_select);
                RequestOptions options = new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .load(image_detail_dto.getOriginal_image())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (!TextUtils.isEmpty(image_detail_dto.getRota())) {
                                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                    Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(image_detail_dto.getRota()), resource);
                                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    iv_photo.setLayoutParams(layoutParams);
                                    iv_photo.setImageBitmap(bitmap);
                                } else {
                                    iv_photo.setImageBitmap(resource);
                                }
                            }
                        });
            } else {
                if (image_detail_dto.getShow_type().equals("2")) {
                    //裁边增强图
                    tv_original.setBackgroundResource(R.drawable.bg_detail_original_un_select);
                    tv_image.setBackgroundResource(R.drawable.bg_detail_image_select);
                    RequestOptions options = new RequestOptions()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    Glide.with(mContext)
                            .asBitmap()
                            .load(image_detail_dto.getImage())
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (!TextUtils.isEmpty(image_detail_dto.getRota())) {
                                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                        Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(image_detail_dto.getRota()), resource);
                                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        iv_photo.setLayoutParams(layoutParams);
                                        iv_photo.setImageBitmap(bitmap);
                                    } else {
                                        iv_photo.setImageBitmap(resource);
                                    }
                                }
                            });
                }
            }
        }

        // Each tap starts a fresh full-size load of original_image; the PhotoView keeps the old
        // bitmap until the new one arrives.
        tv_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //原图
                MobClickAgentUtils.clickEvent(mContext, "ai_detail", "change_original_image");
                tv_original.setBackgroundResource(R.drawable.bg_detail_original_select);
                tv_image.setBackgroundResource(R.drawable.bg_detail_image_un_select);
                RequestOptions options = new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .load(image_detail_dto.getOriginal_image())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (!TextUtils.isEmpty(image_detail_dto.getRota())) {
                                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                    Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(image_detail_dto.getRota()), resource);
                                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    iv_photo.setLayoutParams(layoutParams);
                                    iv_photo.setImageBitmap(bitmap);
                                } else {
                                    iv_photo.setImageBitmap(resource);
                                }
                            }
                        });
            }
        });
        // Same as the original label, but loads image and marks this label as selected.
        tv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_detail", "change_crop_image");
                tv_original.setBackgroundResource(R.drawable.bg_detail_original_un_select);
                tv_image.setBackgroundResource(R.drawable.bg_detail_image_select);
                RequestOptions options = new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .load(image_detail_dto.getImage())
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (!TextUtils.isEmpty(image_detail_dto.getRota())) {
                                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                    Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(image_detail_dto.getRota()), resource);
                                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    iv_photo.setLayoutParams(layoutParams);
                                    iv_photo.setImageBitmap(bitmap);
                                } else {
                                    iv_photo.setImageBitmap(resource);
                                }
                            }
                        });
            }
        });
        // Tapping the photo closes the dialog.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rDialog.dismiss();
            }
        });
        // Reports the URL that matches show_type. Any other value reports nothing, but the dialog
        // still closes.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_detail", "del_image");
                //根据参数判断展示的是原图还是裁边增强图
                if (image_detail_dto.getShow_type().equals("1")) {
                    mOnImageDelListener.onImageDel(position, image_detail_dto.getOriginal_image());
                } else {
                    if (image_detail_dto.getShow_type().equals("2")) {
                        mOnImageDelListener.onImageDel(position, image_detail_dto.getImage());
                    }
                }
                rDialog.dismiss();
            }
        });
        // The view is attached after full screen is set, and show is called last.
        rDialog.setFullScreen();
        rDialog.setContentView(bigImageView);
        rDialog.show();
    }

    /**
     * Only a call made while mWidth is 0 rebinds the list, because rows bound at width 0 got
     * heights of 0. Later calls just store the width for future binds.
     */
    public void setWidth(int width) {
        if (mWidth == 0) {
            this.mWidth = width;
            notifyDataSetChanged();
        } else {
            this.mWidth = width;
        }
    }
}
