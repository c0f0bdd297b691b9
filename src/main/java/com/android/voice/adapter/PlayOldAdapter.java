/*
 * Binds a mixed list of role, text, image and remark rows into a RecyclerView. The edit flag set
 * by setEdit switches text and remark rows between read-only views and EditTexts. In edit mode,
 * typing writes the new text back into the row's bean and reports the row through the text
 * callback. In read mode, a tap on a text row reports its bg value through the span callback.
 * setScroll highlights the text row whose whole content equals a given string. Image rows are
 * sized to mWidth from their stored or decoded aspect ratio, and a tap opens a full-screen dialog
 * that can switch between the original and processed image. The callback fields are dereferenced
 * without null checks, so each must be set before the event that uses it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.voice.R;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.ImageLoader;
import com.android.voice.utils.MobClickAgentUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.utils.dialog.RDialog;
import com.example.mylibrary.utils.expandable.ExpandableTextView;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 * Each item's type must be one of the four TYPE_ constants. convert casts the item to the matching
 * bean class, so an item whose type and class disagree throws ClassCastException.
 */
public class PlayOldAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type keys registered in the constructor, each mapped to its own row layout.
     */
    public static final int TYPE_ROLE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_REMARK = 3;

    /**
     * A text row is highlighted only when its whole content equals this string, and the empty
     * default highlights nothing.
     */
    private String mClickText = "";
    private int bg;
    /**
     * Read at bind time to choose between the EditText and the read-only view. Role clicks read it
     * at click time.
     */
    private boolean mIsEdit = false;

    private onImageDelListener mOnImageDelListener;
    private onClickSpanListener mOnClickSpanListener;
    private onEditRoleListener mOnEditRoleListener;
    private onTextListener mOnTextListener;
    /**
     * One watcher field is shared by text and remark rows and holds only the most recently created
     * watcher. Each EditText keeps its own watcher as its tag.
     */
    private TextWatcher textWatcher = null;
    /**
     * A single flag shared by all remark rows. The last expand or collapse sets it, and every
     * remark row bound afterwards opens in that state.
     */
    private boolean mIsExpandable = false;
    /**
     * Target width in pixels for image rows, from which each row's height is derived. Until
     * setWidth is called it is 0, and so is every computed height.
     */
    private int mWidth = 0;

    private Context mContext;

    /**
     * Shared by all image rows, so an accepted tap on any image blocks taps on every image for the
     * delay.
     */
    private long lastClickTime = 0L;             //上次点击时间
    private static final long FAST_CLICK_DELAY_TIME = 2000;   //防重复点击间隔


    /**
     * Used only to scroll the list back to the top when an expanded remark collapses.
     */
    private LinearLayoutManager oldLayoutManager = null;


    public PlayOldAdapter(List<MultiItemEntity> data, Context context, LinearLayoutManager oldLayoutManager) {
        super(data);
        mContext = context;
        this.oldLayoutManager = oldLayoutManager;
        addItemType(TYPE_ROLE, R.layout.item_play_role);
        addItemType(TYPE_TEXT, R.layout.item_play_text);
        addItemType(TYPE_IMAGE, R.layout.item_play_image);
        addItemType(TYPE_REMARK, R.layout.item_play_remark);
    }

    /**
     * Rows are recycled, so every view property and listener set for one type is set again on each
     * bind, or reset explicitly, to keep an earlier item's state from showing.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_ROLE:
                RoleBean roleBean = (RoleBean) item;
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                // getImage is a drawable resource id. The same int is passed as head to the
                // role-edit callback.
                imageView.setImageResource(roleBean.getImage());

                TextView roleName = (TextView) holder.getView(R.id.tv_role);
                // The cast requires tv_role to sit in a LinearLayout. Weight 1 lets the name take
                // the spare width, so a long name ends in an ellipsis instead of pushing tv_time
                // out.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) roleName.getLayoutParams();
                params.weight = 1.0f;
                roleName.setLayoutParams(params);
                roleName.setEllipsize(TextUtils.TruncateAt.END);
                roleName.setSingleLine(true);
                roleName.setText(roleBean.getName());
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for a string it cannot parse.
                roleName.setTextColor(Color.parseColor(roleBean.getColor()));
                holder.setText(R.id.tv_time, roleBean.getTime());


                // The listener is replaced on every bind. mIsEdit and the adapter position are
                // read at click time, so toggling edit mode needs no rebind for this check.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsEdit)
                            mOnEditRoleListener.onEditRole(holder.getBindingAdapterPosition(), roleBean.getImage(), roleBean.getRole(), roleBean.getName());
                    }
                });

                break;
            case TYPE_TEXT:
                TextBean textBean = (TextBean) item;
                EditText etContent = (EditText) holder.getView(R.id.et_content);
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);

                if (mIsEdit) {
                    tvContent.setVisibility(View.GONE);
                    etContent.setVisibility(View.VISIBLE);
                    // getContent returns the bean's own builder, so clearSpans strips its stored
                    // clickable and highlight spans, and the editor shows plain text.
                    SpannableStringBuilder style = textBean.getContent();
                    style.clearSpans();
                    // Detaches this view's previous watcher before the setText below, so the
                    // rebinding does not reach an older item.
                    if (etContent.getTag() instanceof TextWatcher) {
                        etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
                    }
                    etContent.setText(style);
                    System.out.println("打印数据------->" + style);

                    // Each bind creates a new watcher that captures this holder, bean and
                    // EditText. The field keeps only the latest one, and the view tag keeps the
                    // one for this view.
                    textWatcher = new TextWatcher() {

                        int count;
                        int after;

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


                            System.out.println("afterTextChanged------>" + etContent.getSelectionStart());
                            // Only the user's edits reach this watcher, since binding detaches it
                            // before setText. A change that leaves the text as it was is skipped.
                            if (s.toString().equals(textBean.getContent().toString()))
                                return;
                            // Writes the plain text into the first entry of the bean's list, which
                            // must be non-empty, or get(0) throws IndexOutOfBoundsException.
                            textBean.getList().get(0).setText(s.toString());
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(s.toString());

                            // Replacing the content with a plain copy keeps the unchanged-text
                            // check above in step with what the user typed.
                            textBean.setContent(spannableString);
                            // The position is read when the edit happens, so it follows the row if
                            // it moves.
                            mOnTextListener.onText(holder.getBindingAdapterPosition());
                        }

                    };
                    etContent.addTextChangedListener(textWatcher);
                    // Stored so the next bind of this view can find and detach this watcher.
                    etContent.setTag(textWatcher);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    etContent.setVisibility(View.GONE);
                    // LinkMovementMethod paints this colour behind a pressed ClickableSpan. It
                    // matches the highlight span below, so a pressed row looks like a highlighted
                    // one.
                    tvContent.setHighlightColor(Color.parseColor("#8CE4BDFF")); //背景高亮色

                    SpannableStringBuilder style = textBean.getContent();

                    // Removing the earlier spans stops a clickable span and a highlight from being
                    // added again on each rebind of the same bean.
                    style.clearSpans();

                    BackgroundColorSpan bgSpan = textBean.getBgSpan();
                    if (bgSpan != null)
                        style.removeSpan(bgSpan);

                    //常规的ClickableSpan，类似超文本，点击才有高亮，颜色和字体设置只能设置文本的颜色，
                    //而BackgroundColorSpan则只能设置背景颜色，所以当使用BackgroundColorSpan配合ClickableSpan时，需要注意setHighlightColor()方法的使用
                    //setHighlightColor:设置点击后背景高亮的颜色
                    style.setSpan(getClickableSpan(holder.getBindingAdapterPosition(), textBean), 0, style.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Only an exact match counts. With mClickText "Hello", a row reading "Hello"
                    // is highlighted, but "Hello world" is not.
                    if (!TextUtils.isEmpty(mClickText) && style.toString().equals(mClickText)) {
                        BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.parseColor("#8CE4BDFF"));
                        style.setSpan(colorSpan, 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Kept on the bean so a later bind can remove this exact span object.
                        textBean.setBgSpan(colorSpan);
                        tvContent.setText(style);
                    } else {
                        tvContent.setText(style);
                    }

                    // Without a movement method, the TextView does not pass taps to the
                    // ClickableSpan.
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance()); //设置可点击
                }
                break;
            case TYPE_IMAGE:
                ImageBean imageBean = (ImageBean) item;


                ImageView ivPhoto = (ImageView) holder.getView(R.id.iv_photo);
                // Clears the drawable so a recycled view does not show an earlier image while the
                // new one loads, and cancels the earlier item's load (kept as the view's tag), so
                // it cannot land here later.
                ivPhoto.setImageDrawable(null);
                if (ivPhoto.getTag() instanceof SimpleTarget)
                    Glide.with(mContext).clear((SimpleTarget<?>) ivPhoto.getTag());

                // Without image data, convert returns before any image load or click handler is
                // set, and the earlier item's click handler goes.
                if (imageBean.getBean() == null) {
                    ivPhoto.setOnClickListener(null);
                    return;
                }

                // URL choice: with an empty show_type, image is used if set, else original_image.
                // "2" uses image and "1" uses original_image. Any other show_type leaves mUrl
                // empty and the size unchanged.
                String mUrl = "";
                if (TextUtils.isEmpty(imageBean.getBean().getShow_type())) {
                    if (!TextUtils.isEmpty(imageBean.getBean().getImage())) {
                        mUrl = imageBean.getBean().getImage();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            // parseInt throws NumberFormatException for non-integer text, and
                            // width must be non-zero for the division.
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            // The height keeps the stored aspect ratio at mWidth, using integer
                            // division. With mWidth 1080, width 800 and height 600, this gives
                            // 1080 * 600 / 800 = 810.
                            int picHeight = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
                            layoutParams.height = picHeight;
                            layoutParams.width = mWidth;
                            ivPhoto.setLayoutParams(layoutParams);
                        }
                    } else if (!TextUtils.isEmpty(imageBean.getBean().getOriginal_image())) {
                        mUrl = imageBean.getBean().getOriginal_image();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            int picHeight = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
                            layoutParams.height = picHeight;
                            layoutParams.width = mWidth;
                            ivPhoto.setLayoutParams(layoutParams);
                        }
                    }
                } else {
                    if (imageBean.getBean().getShow_type().equals("2")) {
                        mUrl = imageBean.getBean().getImage();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            int picHeight = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
                            layoutParams.height = picHeight;
                            layoutParams.width = mWidth;
                            ivPhoto.setLayoutParams(layoutParams);
                        }
                    } else if (imageBean.getBean().getShow_type().equals("1")) {
                        mUrl = imageBean.getBean().getOriginal_image();
                        // Unlike the branch for an empty show_type, this branch takes the
                        // original_width and original_height fields to match original_image.
                        if (!TextUtils.isEmpty(imageBean.getBean().getOriginal_width()) && !TextUtils.isEmpty(imageBean.getBean().getOriginal_height())) {
                            int width = Integer.parseInt(imageBean.getBean().getOriginal_width());
                            int height = Integer.parseInt(imageBean.getBean().getOriginal_height());
                            int picHeight = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
                            layoutParams.height = picHeight;
                            layoutParams.width = mWidth;
                            ivPhoto.setLayoutParams(layoutParams);
                        }
                    }

                }

                // Glide's into returns the target it was given, so the tag holds this load's
                // target for cancelling on rebind. The size set above is provisional until the
                // bitmap arrives.
                ivPhoto.setTag(Glide.with(mContext)
                        .asBitmap()
                        .load(mUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
                                // Recomputed from the decoded bitmap, which overrides any size set
                                // from the stored fields. A 400 by 300 bitmap at mWidth 1080 gives
                                // 810.
                                int picHeight = mWidth * resource.getHeight() / resource.getWidth();

                                // rota is parsed as an int and passed to
                                // ImageLoader.rotaingImageView. The height is then taken from the
                                // returned bitmap, since rotation can change its shape.
                                if (!TextUtils.isEmpty(imageBean.getBean().getRota())) {
                                    Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(imageBean.getBean().getRota()), resource);
                                    picHeight = mWidth * bitmap.getHeight() / bitmap.getWidth();
                                    resource = bitmap;
                                }
                                layoutParams.height = picHeight;
                                layoutParams.width = mWidth;
                                ivPhoto.setLayoutParams(layoutParams);
                                ivPhoto.setImageBitmap(resource);
                            }
                        }));


                // The analytics event is sent before the debounce check, so it is logged for
                // ignored taps too.
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobClickAgentUtils.clickEvent(mContext, "ai_regularity", "big_image");

                        long currentTime = System.currentTimeMillis();
                        // An ignored tap does not update lastClickTime. After an accepted tap at
                        // T, a tap at T+1500 is dropped and one at T+2500 opens the dialog.
                        if (currentTime - lastClickTime < FAST_CLICK_DELAY_TIME) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        // The position is read at click time and later passed to the delete
                        // callback.
                        BigImage(holder.getBindingAdapterPosition(), imageBean.getBean());

                    }
                });

                break;
            case TYPE_REMARK:

                RemarkBean remarkBean = (RemarkBean) item;
                EditText etRemark = (EditText) holder.getView(R.id.et_remark);
                ExpandableTextView tvRemark = (ExpandableTextView) holder.getView(R.id.tv_remark);

                tvRemark.setCmd("ai_regularity");
                String remark = remarkBean.getRemark();
                // Detaches this view's previous watcher, so the setText calls below do not reach
                // an older item.
                if (etRemark.getTag() instanceof TextWatcher) {
                    etRemark.removeTextChangedListener((TextWatcher) etRemark.getTag());
                }

                // With the topic marker, the minutes heading line is removed and the leading topic
                // line is dropped, with a blank line after it. Without a line break, indexOf gives
                // -1 and substring(0) keeps the whole remark.
                if (remark != null && remark.contains("会议主题：")) {
                    // Only the heading followed by a line break is removed. A heading with no
                    // newline after it stays.
                    if (remark.contains("会议纪要："))
                        remark = remark.replace("会议纪要：\n", "").toString();

                    // Example: for "会议主题：A\n\nBody", position points at the first newline. The
                    // next character is also a newline, so position moves past it and both views
                    // get "Body".
                    int position = remark.indexOf("\n");
                    if (remark.startsWith("\n", position + 1))
                        position++;
                    // Passing mIsExpandable restores the shared expanded or collapsed state on
                    // each rebind.
                    tvRemark.setText(remark.substring(position + 1), mIsExpandable);

                    etRemark.setText(remark.substring(position + 1));

                } else {
                    tvRemark.setText(remark, mIsExpandable);
                    etRemark.setText(remark);
                }


                // The text is set above, before the new watcher is attached, so those calls do not
                // reach it.
                if (mIsEdit) {
                    etRemark.setVisibility(View.VISIBLE);
                    tvRemark.setVisibility(View.GONE);
                    textWatcher = new TextWatcher() {

                        int count;
                        int after;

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


                            System.out.println("afterTextChanged------>" + etRemark.getSelectionStart());

                            // Same unchanged-text check as for text rows. Only the remark bean is
                            // updated here.
                            if (s.toString().equals(remarkBean.getRemark()))
                                return;
                            // The editor holds the stripped text, so after any edit the bean
                            // stores the remark without the topic and heading lines.
                            remarkBean.setRemark(s.toString());

                            mOnTextListener.onText(holder.getBindingAdapterPosition());
                        }

                    };
                    etRemark.addTextChangedListener(textWatcher);
                    etRemark.setTag(textWatcher);
                } else {
                    etRemark.setVisibility(View.GONE);
                    tvRemark.setVisibility(View.VISIBLE);
                }
                // Reset on every bind. Collapsing while the view reports getScroll() true jumps
                // the list to the top and clears that flag.
                tvRemark.setToggleListener(new ExpandableTextView.OnToggleListener() {
                    @Override
                    public void onToggle(boolean isOpen) {
                        mIsExpandable = isOpen;

                        if (!mIsExpandable && tvRemark.getScroll()) {
                            oldLayoutManager.scrollToPosition(0);
                            tvRemark.setScroll(false);
                        }
                    }
                });
                break;
        }
    }


    /**
     * Unlike the other row listeners, this span keeps the position from bind time. The bg value is
     * read from the bean when the span is tapped.
     */
    private ClickableSpan getClickableSpan(final int position, final TextBean item) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mOnClickSpanListener.onClickSpan(position, item.getBg());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline and colour, so clickable rows look like plain
                // dark text.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#080F1B"));
            }
        };

    }


    /**
     * Stores the text to match and rebinds every row, so each text row checks the highlight again.
     * An empty string clears all highlights.
     */
    public void setScroll(String text, int bg, int position) {

        mClickText = text;
        this.bg = bg;

        notifyDataSetChanged();
    }

    /**
     * Rebinding every row switches each text and remark row between its editor and read-only view
     * and attaches watchers in edit mode.
     */
    public void setEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
        notifyDataSetChanged();
    }

    public void setOnImageDelListener(onImageDelListener mOnImageDelListener) {
        this.mOnImageDelListener = mOnImageDelListener;
    }

    public void setOnClickSpanListener(onClickSpanListener mOnClickSpanListener) {
        this.mOnClickSpanListener = mOnClickSpanListener;
    }

    public void setOnEditRoleListener(onEditRoleListener mOnEditRoleListener) {
        this.mOnEditRoleListener = mOnEditRoleListener;
    }

    public void setOnTextListener(onTextListener mOnTextListener) {
        this.mOnTextListener = mOnTextListener;
    }

    /**
     * Receives the tapped text row's position and its bean's bg value.
     */
    public interface onClickSpanListener {
        void onClickSpan(int position, int bg);
    }

    /**
     * head is the role's image resource id, code is getRole and name is the displayed name.
     */
    public interface onEditRoleListener {
        void onEditRole(int position, int head, String code, String name);
    }

    /**
     * url is the original or processed image, chosen by the image's show_type.
     */
    public interface onImageDelListener {
        void onImageDel(int position, String url);
    }

    /**
     * Receives the position of the text or remark row whose bean was just updated from an edit.
     */
    public interface onTextListener {
        void onText(int position);
    }

    /**
     * Builds a full-screen dialog for one image. The first image shown is chosen by show_type, and
     * the two tabs reload the original or processed image at full size.
     */
    private void BigImage(int position, PhotoRectifyBean.ImageDTO imageDTO) {


        RDialog dialog = new RDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_big_image_deatil, null);
        PhotoView iv_photo = view.findViewById(R.id.iv_photo);
        ImageView ivDel = view.findViewById(R.id.iv_del);
        RelativeLayout rl = view.findViewById(R.id.rl);
        LinearLayout ll = view.findViewById(R.id.ll);
        TextView tv_original = view.findViewById(R.id.tv_original);
        TextView tv_image = view.findViewById(R.id.tv_image);
        ivDel.setVisibility(View.GONE);

        ll.setVisibility(View.GONE);
        // Tab label by photo_type: "1" gives AI增强, "2" gives AI高清, and anything else, including
        // null, gives 自动裁边.
        if (imageDTO.getPhoto_type() != null) {
            if (imageDTO.getPhoto_type().equals("1")) {
                tv_image.setText("AI增强");
            } else if (imageDTO.getPhoto_type().equals("2")) {
                tv_image.setText("AI高清");
            } else {
                tv_image.setText("自动裁边");
            }
        } else {
            tv_image.setText("自动裁边");
        }

        if (TextUtils.isEmpty(imageDTO.getImage()) || TextUtils.isEmpty(imageDTO.getShow_type()))
            ll.setVisibility(View.GONE);


        // With an empty show_type, the processed image loads without changing either tab's
        // background. A show_type other than empty, "1" or "2" loads nothing at first.
        if (TextUtils.isEmpty(imageDTO.getShow_type())) {

            // SIZE_ORIGINAL makes Glide decode at the image's full resolution instead of the
            // view's size.
            RequestOptions requestOptions = new RequestOptions().override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageDTO.getImage())
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!TextUtils.isEmpty(imageDTO.getRota())) {


                                // Only a rotated bitmap has its view stretched to match the
                                // parent. An unrotated one keeps the layout's own size.
                                ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                resource = ImageLoader.rotaingImageView(Integer.parseInt(imageDTO.getRota()), resource);
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                iv_photo.setLayoutParams(layoutParams);
                                iv_photo.setImageBitmap(resource);
                            } else
                                iv_photo.setImageBitmap(resource);
                        }
                    });
        } else if (imageDTO.getShow_type().equals("1")) {
            tv_original.setBackgroundResource(R.drawable.bg_detail_original_select);
            tv_image.setBackgroundResource(R.drawable.bg_detail_image_un_select);
            RequestOptions requestOptions = new RequestOptions().override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageDTO.getOriginal_image())
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!TextUtils.isEmpty(imageDTO.getRota())) {


                                ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                resource = ImageLoader.rotaingImageView(Integer.parseInt(imageDTO.getRota()), resource);
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                iv_photo.setLayoutParams(layoutParams);
                                iv_photo.setImageBitmap(resource);
                            } else
                                iv_photo.setImageBitmap(resource);
                        }
                    });
        } else if (imageDTO.getShow_type().equals("2")) {
            tv_original.setBackgroundResource(R.drawable.bg_detail_original_un_select);
            tv_image.setBackgroundResource(R.drawable.bg_detail_image_select);
            RequestOptions requestOptions = new RequestOptions().override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageDTO.getImage())
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!TextUtils.isEmpty(imageDTO.getRota())) {


                                ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                resource = ImageLoader.rotaingImageView(Integer.parseInt(imageDTO.getRota()), resource);
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                iv_photo.setLayoutParams(layoutParams);
                                iv_photo.setImageBitmap(resource);

                            } else
                                iv_photo.setImageBitmap(resource);

                        }
                    });
        }


        // Each tap starts a new full-size load of the original image and marks the original tab as
        // selected.
        tv_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_regularity", "change_original_image");

                tv_original.setBackgroundResource(R.drawable.bg_detail_original_select);
                tv_image.setBackgroundResource(R.drawable.bg_detail_image_un_select);
                RequestOptions requestOptions = new RequestOptions().override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageDTO.getOriginal_image())
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (!TextUtils.isEmpty(imageDTO.getRota())) {


                                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                    resource = ImageLoader.rotaingImageView(Integer.parseInt(imageDTO.getRota()), resource);
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    iv_photo.setLayoutParams(layoutParams);
                                    iv_photo.setImageBitmap(resource);
                                } else
                                    iv_photo.setImageBitmap(resource);
                            }
                        });
            }
        });

        // Mirrors the original tab but loads image and marks the processed tab as selected.
        tv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_regularity", "change_crop_image");

                tv_original.setBackgroundResource(R.drawable.bg_detail_original_un_select);
                tv_image.setBackgroundResource(R.drawable.bg_detail_image_select);
                RequestOptions requestOptions = new RequestOptions().override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .load(imageDTO.getImage())
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (!TextUtils.isEmpty(imageDTO.getRota())) {


                                    ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                                    resource = ImageLoader.rotaingImageView(Integer.parseInt(imageDTO.getRota()), resource);
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    iv_photo.setLayoutParams(layoutParams);
                                    iv_photo.setImageBitmap(resource);

                                } else
                                    iv_photo.setImageBitmap(resource);
                            }

                        });
            }
        });

        // Tapping the photo closes the dialog.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reports the URL that matches show_type. For any other value no callback fires, but the
        // dialog still closes.
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "ai_regularity", "del_image");
                if (imageDTO.getShow_type().equals("1"))
                    mOnImageDelListener.onImageDel(position, imageDTO.getOriginal_image());
                else if (imageDTO.getShow_type().equals("2"))
                    mOnImageDelListener.onImageDel(position, imageDTO.getImage());
                dialog.dismiss();
            }
        });

        // Full-screen mode and the content view are set before show.
        dialog.setFullScreen();
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Triggers no rebind, so a new width only applies to rows bound afterwards. Until it is set,
     * image rows get width and height 0.
     */
    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }
}
