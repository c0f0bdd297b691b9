/*
 * Binds the blocks of a shared role-play or meeting-minutes view in read-only form: speaker
 * headers, transcript text, inserted images, remark text, a location line and keyword tags. The
 * constructor registers one layout per type code, and convert casts each item to its bean
 * according to the holder's view type. Image rows size themselves from the width passed to
 * setWidth, first from stored dimensions and then from the loaded bitmap, so setWidth has to be
 * called before images are bound. The editing views in the layouts are hidden or disabled, so the
 * text is only displayed.
 */
package com.android.voice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.bean.KeyWordsBean;
import com.android.voice.bean.LocationBean;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.ImageLoader;
import com.android.voice.utils.MyEditText;
import com.android.voice.utils.flow.FlowLayout;
import com.android.voice.utils.flow.TagAdapter;
import com.android.voice.utils.flow.TagFlowLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.mylibrary.utils.expandable.ExpandableTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 角色扮演 会议纪要所有格式
 */
public class PlayShareAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Used for Glide image requests and for inflating keyword tag views.
     */
    private Context mContext;

    /**
     * Each code must match the getItemType() of the bean that the corresponding case in convert
     * casts the item to.
     */
    public static final int TYPE_ROLE = 0; // 角色
    public static final int TYPE_TEXT = 1; // 语音
    public static final int TYPE_IMAGE = 2; // 插入图片
    public static final int TYPE_REMARK = 3; // 对话文字
    public static final int TYPE_LOCATION = 4; // 定位
    public static final int TYPE_KEYWORDS = 5; // 关键词

    /**
     * Registers one row layout per block type; convert later relies on each layout holding the
     * view ids its branch looks up.
     */
    public PlayShareAdapter(List<MultiItemEntity> data, Context mContext) {
        super(data);
        this.mContext = mContext;

        addItemType(TYPE_ROLE, R.layout.item_play_role);
        addItemType(TYPE_TEXT, R.layout.item_play_text);
        addItemType(TYPE_IMAGE, R.layout.item_play_image);
        addItemType(TYPE_REMARK, R.layout.item_play_remark);
        addItemType(TYPE_LOCATION, R.layout.item_play_location);
        addItemType(TYPE_KEYWORDS, R.layout.item_play_keywords);
    }

    /**
     * Runs on every bind of a possibly recycled holder. The view type selects both the branch and
     * the bean class used for the cast.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_ROLE:
                // 角色
                RoleBean roleBean = (RoleBean) item;
                // getImage() is used as a drawable resource id. getColor() must be a string
                // Color.parseColor accepts, such as "#RRGGBB", or the call throws
                // IllegalArgumentException.
                ImageView imageView = holder.getView(R.id.iv_photo);
                imageView.setImageResource(roleBean.getImage());

                TextView textView = holder.getView(R.id.tv_role);
                // Weight 1 lets the name take the free width of its row, and single-line mode with
                // an end ellipsis cuts a long name instead of wrapping it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.weight = 1;
                textView.setLayoutParams(layoutParams);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                textView.setText(roleBean.getName());
                textView.setTextColor(Color.parseColor(roleBean.getColor()));
                holder.setText(R.id.tv_time, roleBean.getTime());
                break;
            case TYPE_TEXT:
                // 语音
                TextBean textBean = (TextBean) item;
                MyEditText myEditText = holder.getView(R.id.et_content);
                TextView tvContent = holder.getView(R.id.tv_content);
                // The layout holds both an editor and a plain text view; this read-only view shows
                // the text view and hides the editor.
                tvContent.setVisibility(View.VISIBLE);
                myEditText.setVisibility(View.GONE);
                tvContent.setHighlightColor(Color.parseColor("#8CE4BDFF"));
                tvContent.setText(textBean.getContent());
                break;
            case TYPE_IMAGE:
                // 插入图片
                ImageBean imageBean = (ImageBean) item;
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                // Clears the bitmap of a recycled holder before the asynchronous load replaces it.
                // The tag names the item the view now shows, so a late load of an earlier item is
                // dropped.
                iv_photo.setImageDrawable(null);
                iv_photo.setTag(imageBean);
                // With no bean, the row keeps the cleared image and the tag set above, so an
                // earlier load still in flight for this view is ignored.
                if (imageBean.getBean() == null) {
                    return;
                }
                String path = "";
                // With no show_type, the display image is preferred over the original, and either
                // is sized from the common width and height fields. show_type "2" picks the
                // display image, while "1" picks the original with the original's own dimensions.
                // Any other show_type leaves path empty.
                if (TextUtils.isEmpty(imageBean.getBean().getShow_type())) { // 状态判断
                    if (!TextUtils.isEmpty(imageBean.getBean().getImage())) {
                        path = imageBean.getBean().getImage();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            // Scales the stored aspect ratio to the target width. For example,
                            // mWidth 1000 with width 800 and height 600 gives 1000 * 600 / 800 =
                            // 750. Multiplying before dividing keeps the ratio from being lost to
                            // integer truncation. If mWidth is still 0, the height is 0.
                            int height2 = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams1 = iv_photo.getLayoutParams();
                            layoutParams1.height = height2;
                            layoutParams1.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams1);
                        }
                    } else if (!TextUtils.isEmpty(imageBean.getBean().getOriginal_image())) {
                        path = imageBean.getBean().getOriginal_image();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            int height2 = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams1 = iv_photo.getLayoutParams();
                            layoutParams1.height = height2;
                            layoutParams1.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams1);
                        }
                    }
                } else { // 已经更新过状态的
                    if (imageBean.getBean().getShow_type().equals("2")) {
                        path = imageBean.getBean().getImage();
                        if (!TextUtils.isEmpty(imageBean.getBean().getWidth()) && !TextUtils.isEmpty(imageBean.getBean().getHeight())) {
                            int width = Integer.parseInt(imageBean.getBean().getWidth());
                            int height = Integer.parseInt(imageBean.getBean().getHeight());
                            int height2 = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams1 = iv_photo.getLayoutParams();
                            layoutParams1.height = height2;
                            layoutParams1.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams1);
                        }
                    } else if (imageBean.getBean().getShow_type().equals("1")) {
                        path = imageBean.getBean().getOriginal_image();
                        if (!TextUtils.isEmpty(imageBean.getBean().getOriginal_width()) && !TextUtils.isEmpty(imageBean.getBean().getOriginal_height())) {
                            int width = Integer.parseInt(imageBean.getBean().getOriginal_width());
                            int height = Integer.parseInt(imageBean.getBean().getOriginal_height());
                            int height2 = mWidth * height / width;
                            ViewGroup.LayoutParams layoutParams1 = iv_photo.getLayoutParams();
                            layoutParams1.height = height2;
                            layoutParams1.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams1);
                        }
                    }
                }
                // The sizing above reserves space before the bitmap arrives; once it loads, the
                // size is computed again from the bitmap itself.
                Glide.with(mContext).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Compares references with the tag set at bind time, so only the load
                        // started for the item this view still shows is applied.
                        if (iv_photo.getTag() != imageBean) {
                            return;
                        }
                        ViewGroup.LayoutParams layoutParams = iv_photo.getLayoutParams();
                        // Applies the same scaling to the decoded pixels; for example, a 2000 by
                        // 1500 bitmap at mWidth 1000 gives a height of 750.
                        int height = mWidth * resource.getHeight() / resource.getWidth();
                        // When a rota value is set, the height comes from the bitmap that
                        // ImageLoader.rotaingImageView returns for that value, so a result with
                        // swapped sides gets the matching height. The value must parse as an int.
                        if (!TextUtils.isEmpty(imageBean.getBean().getRota())) {
                            Bitmap bitmap = ImageLoader.rotaingImageView(Integer.parseInt(imageBean.getBean().getRota()), resource);
                            height = mWidth * bitmap.getHeight() / bitmap.getWidth();
                            layoutParams.height = height;
                            layoutParams.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams);
                            iv_photo.setImageBitmap(bitmap);
                        } else {
                            layoutParams.height = height;
                            layoutParams.width = mWidth;
                            iv_photo.setLayoutParams(layoutParams);
                            iv_photo.setImageBitmap(resource);
                        }
                    }
                });
                break;
            case TYPE_REMARK:
                // 对话文字
                RemarkBean remarkBean = (RemarkBean) item;
                EditText etRemark = holder.getView(R.id.et_remark);
                // Disabled and unfocusable, so the remark shows in the EditText without accepting
                // input; the ExpandableTextView in the same layout is hidden below.
                etRemark.setEnabled(false);
                etRemark.setFocusable(false);
                ExpandableTextView tvRemark = holder.getView(R.id.tv_remark);
                tvRemark.setCmd("ai_detail");
                String data = remarkBean.getRemark();
                // For "会议主题：A\n\nB", the first newline is at index 6, so substring(7) yields
                // "\nB" and dropping its leading newline gives "B": the topic line and a blank line
                // after it are dropped. "会议主题：A\nB" gives "B" as well.
                if (data != null && data.contains("会议主题：")) {
                    // The "会议纪要：\n" header is removed before the first newline is searched for, so
                    // the topic line is the one cut off rather than that header. If there is no
                    // newline, indexOf gives -1 and substring(0) keeps the whole text.
                    if (data.contains("会议纪要：")) {
                        // 会议纪要格式修改
                        data = data.replace("会议纪要：\n", "");
                    }
                    int index = data.indexOf("\n");
                    etRemark.setText(data.substring(index + 1).replaceFirst("^\n", ""));
                } else {
                    etRemark.setText(data);
                }

                etRemark.setVisibility(View.VISIBLE);
                tvRemark.setVisibility(View.GONE);
                break;
            case TYPE_LOCATION:
                // 定位
                LocationBean locationBean = (LocationBean) item;
                // The location text is shown exactly as stored.
                holder.setText(R.id.tv_location, locationBean.getLocation());
                break;
            case TYPE_KEYWORDS:
                // 关键词
                KeyWordsBean keyWordsBean = (KeyWordsBean) item;
                // The keywords string must be a JSON array of strings; malformed JSON makes Gson
                // throw JsonSyntaxException.
                List<String> list = new Gson().fromJson(keyWordsBean.getKeywords(), new TypeToken<List<String>>() {
                }.getType());
                // An empty keyword list, or a null or blank value (which Gson reads as null),
                // leaves the flow layout as it is.
                if (list != null && !list.isEmpty()) {
                    TagFlowLayout flowLayout = (TagFlowLayout) holder.getView(R.id.flowLayout);
                    // Each bind sets a new TagAdapter, so the tags from the holder's previous item
                    // are replaced by this item's list.
                    flowLayout.setAdapter(new TagAdapter<String>(list) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_keywords,
                                    flowLayout, false);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                            // The first tag starts with no left margin and later tags get a
                            // 20-pixel margin. setTextSize(14) is read as scaled pixels (sp).
                            if (position == 0) {
                                layoutParams.leftMargin = 0;
                            } else layoutParams.leftMargin = 20;
                            textView.setLayoutParams(layoutParams);
                            textView.setTextSize(14);
                            textView.setText(s);
                            return textView;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Target width in pixels for image rows; image heights are scaled from it, so the default of 0
     * gives zero-height images until setWidth is called.
     */
    private int mWidth = 0;

    /**
     * Affects only rows bound afterwards; rows already on screen keep their old size until they
     * are bound again.
     */
    public void setWidth(int width) {
        mWidth = width;
    }
}
