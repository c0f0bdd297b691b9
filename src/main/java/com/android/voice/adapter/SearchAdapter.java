/*
 * Binds a mixed search-result list in which each row is one of four record kinds: a local draft, a
 * server recording, a local uploaded recording or a translation record. convert casts each item to
 * the bean its view type implies and fills the title, start time, duration, location and type
 * icon. It then wires taps that open PlayActivity or TranslatePlayActivity. Rename and delete taps
 * for the first three kinds go to the two registered listeners with the row's current adapter
 * position. Views are recycled, so every branch sets each field's text and visibility both ways.
 */
package com.android.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.activity.translate.TranslatePlayActivity;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.event.MessageWrap;
import com.android.voice.utils.Constants;
import com.android.voice.utils.flow.FlowLayout;
import com.android.voice.utils.flow.TagAdapter;
import com.android.voice.utils.flow.TagFlowLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each item's MultiItemEntity.getItemType must return one of the TYPE_* constants and match its
 * bean class, or the cast in convert throws ClassCastException. For example, an item reporting
 * TYPE_TWO must be an AudioDataPageWithUserBean.RecordsDTO.
 */
public class SearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Held for inflating tag views, loading animations, Glide requests and starting activities, so
     * it must be able to start an Activity.
     */
    private Context mContext;

    /**
     * TYPE_ONE and TYPE_THREE share the draft row layout, and TYPE_TWO and TYPE_FOUR share the
     * history row layout. RecyclerView still pools the four view types separately, so a recycled
     * view is only rebound as the type it was created for.
     */
    public SearchAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        mContext = context;
        addItemType(TYPE_ONE, R.layout.item_record_history_draft);
        addItemType(TYPE_TWO, R.layout.item_record_history);
        addItemType(TYPE_THREE, R.layout.item_record_history_draft);
        addItemType(TYPE_FOUR, R.layout.item_record_history);
    }

    /**
     * Values are the keys passed to addItemType, so each must stay distinct.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;
    public static final int TYPE_FOUR = 3;

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Dispatch uses the holder's view type, which the base adapter takes from the item's
        // getItemType.
        switch (holder.getItemViewType()) {
            case TYPE_ONE:
                // A recycled draft row still carries the attach listener added on its previous
                // bind, stored in the view tag. It is removed here so listeners do not pile up,
                // one per bind, each restarting the animation on attach.
                if (holder.itemView.getTag() != null) {
                    holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                }
                // Draft rows read start time and duration from a JSON string in getPhotoJson, not
                // from plain fields.
                NewDraftLitePalBean newDraftLitePalBean = (NewDraftLitePalBean) item;
                holder.setText(R.id.tv_title, newDraftLitePalBean.getTitle());

                // An empty or null photoJson skips parsing and falls to the branch that blanks and
                // hides both time rows.
                if (!TextUtils.isEmpty(newDraftLitePalBean.getPhotoJson())) {
                    Gson gson = new Gson();
                    PhotoRectifyBean photoRectifyBean = gson.fromJson(newDraftLitePalBean.getPhotoJson(), PhotoRectifyBean.class);
                    if (photoRectifyBean != null) {
                        // Start time and duration are handled separately, so a draft can show one
                        // and hide the other. Each case sets text and visibility so nothing is
                        // left from the row's previous item.
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordStart())) {
                            holder.setText(R.id.tv_time, "");
                            holder.getView(R.id.iv_time).setVisibility(View.GONE);
                            holder.getView(R.id.tv_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                            holder.setVisible(R.id.iv_time, true);
                            holder.setVisible(R.id.tv_time, true);
                        }
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordTime())) {
                            holder.setText(R.id.tv_record_time, "");
                            holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                            holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                            holder.setVisible(R.id.tv_record_time, true);
                            holder.setVisible(R.id.iv_record_time, true);
                        }
                    } else {
                        holder.setText(R.id.tv_record_time, "");
                        holder.setText(R.id.tv_time, "");
                        holder.getView(R.id.iv_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                    }

                } else {
                    holder.setText(R.id.tv_record_time, "");
                    holder.setText(R.id.tv_time, "");
                    holder.getView(R.id.iv_time).setVisibility(View.GONE);
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                    holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                }

                // The location row uses GONE for the icon only, while tv_location is just cleared,
                // so its text view keeps whatever visibility the last bind gave it.
                if (TextUtils.isEmpty(newDraftLitePalBean.getLocation())) {
                    holder.getView(R.id.iv_location).setVisibility(View.GONE);
                    holder.setText(R.id.tv_location, "");
                } else {
                    holder.setVisible(R.id.iv_location, true);
                    // Location parts are joined by "-" and shown in reverse order. For example,
                    // "A-B-C" splits to [A, B, C], reverses to [C, B, A] and is rebuilt as
                    // "C-B-A". String.split drops trailing empty parts, so "A-B-" shows as "B-A",
                    // while "-A" gives ["", "A"] and shows as "A-".
                    List<String> list = Arrays.asList(newDraftLitePalBean.getLocation().split("-"));
                    // Arrays.asList is backed by the split array and supports set, so
                    // Collections.reverse works in place here.
                    Collections.reverse(list);
                    String locations = "";
                    // The last part gets no trailing separator, so N parts yield N-1 dashes.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == list.size() - 1) {
                            locations += list.get(i);
                        } else {
                            locations += list.get(i) + "-";
                        }

                    }
                    holder.setText(R.id.tv_location, locations);
                }

                // Only trans "1" picks the iv_history_import icon. "2", any other value, empty and
                // null all show iv_history_record.
                if (!TextUtils.isEmpty(newDraftLitePalBean.getTrans())) {
                    if (newDraftLitePalBean.getTrans().equals("1")) {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_import);
                    } else if (newDraftLitePalBean.getTrans().equals("2")) {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    } else {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }
                } else {
                    holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                }
                //条目附着到窗口时启动加载动画
                View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // The animation is loaded fresh on every attach and set on R.id.iv, so a
                        // row scrolled back into view starts it again. setAnimation only schedules
                        // it to run when the view is next drawn.
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
                        LinearInterpolator lin = new LinearInterpolator();
                        animation.setInterpolator(lin);
                        holder.getView(R.id.iv).setAnimation(animation);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                };
                // The listener is also kept as the view tag so the next bind of this recycled view
                // can remove exactly this instance.
                holder.itemView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
                holder.itemView.setTag(mOnAttachStateChangeListener);


                // Draft taps pass the local path along with fileId, title and trans. startType
                // repeats trans.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        intent.putExtra("fileId", newDraftLitePalBean.getFileId());
                        intent.putExtra("title", newDraftLitePalBean.getTitle());
                        intent.putExtra("path", newDraftLitePalBean.getPath());
                        intent.putExtra("trans", newDraftLitePalBean.getTrans());
                        // Drafts always open with state "0", whatever their data holds.
                        intent.putExtra("state", "0");
                        intent.putExtra("startType", newDraftLitePalBean.getTrans());
                        mContext.startActivity(intent);
                    }
                });
                holder.getView(R.id.btn_edit_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not at bind time, so it stays
                        // right after earlier rows are inserted or removed. It can be
                        // RecyclerView.NO_POSITION (-1) if the row is being removed. Neither
                        // listener is null-checked, so both setters must be called before rows can
                        // be tapped.
                        mOnEditNameListener.onEditName(holder.getBindingAdapterPosition());
                    }
                });
                holder.getView(R.id.btn_edit_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEditDelListener.onDel(holder.getBindingAdapterPosition());
                    }
                });
                break;
            // Server records also take their times from JSON, here the info field, and add a state
            // badge and keyword tags.
            case TYPE_TWO:
                AudioDataPageWithUserBean.RecordsDTO recordsDTO = (AudioDataPageWithUserBean.RecordsDTO) item;
                if (recordsDTO != null) {
                    holder.setText(R.id.tv_title, recordsDTO.getTitle());
                    Gson gson = new Gson();
                    // Gson returns null for a null info string, which sends the row to the branch
                    // that hides both times. Malformed JSON throws JsonSyntaxException out of
                    // convert, since this branch has no try.
                    PhotoRectifyBean photoRectifyBean = gson.fromJson(recordsDTO.getInfo(), PhotoRectifyBean.class);
                    if (photoRectifyBean != null) {
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordStart())) {
                            holder.setText(R.id.tv_time, "");
                            holder.getView(R.id.iv_time).setVisibility(View.GONE);
                            holder.getView(R.id.tv_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                            holder.setVisible(R.id.iv_time, true);
                            holder.setVisible(R.id.tv_time, true);
                        }
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordTime())) {
                            holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                            holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                            holder.setVisible(R.id.iv_record_time, true);
                            holder.setVisible(R.id.tv_record_time, true);
                        }
                    } else {
                        holder.setText(R.id.tv_time, "");
                        holder.setText(R.id.tv_record_time, "");
                        holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.iv_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    }

                    // Same icon rule as drafts: only "1" shows the import icon.
                    if (!TextUtils.isEmpty(recordsDTO.getTrans())) {
                        if (recordsDTO.getTrans().equals("1")) {
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_import);
                        } else if (recordsDTO.getTrans().equals("2")) {
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                        } else {
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                        }

                    } else {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }

                    // State "3" shows the iv_record_fail badge and "1" the record_cell_complete
                    // badge. Any other value, empty or null hides the badge with GONE.
                    if (!TextUtils.isEmpty(recordsDTO.getState())) {
                        if (recordsDTO.getState().equals("3")) {
                            holder.setImageResource(R.id.iv_state, R.mipmap.iv_record_fail);
                            holder.setVisible(R.id.iv_state, true);
                        } else if (recordsDTO.getState().equals("1")) {
                            holder.setImageResource(R.id.iv_state, R.mipmap.record_cell_complete);
                            holder.setVisible(R.id.iv_state, true);
                        } else {
                            holder.getView(R.id.iv_state).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.iv_state).setVisibility(View.GONE);
                    }

                    // Uses getPosition as the location string, joined and reversed the same way as
                    // the draft branch.
                    if (TextUtils.isEmpty(recordsDTO.getPosition())) {
                        holder.getView(R.id.iv_location).setVisibility(View.GONE);
                        holder.setText(R.id.tv_location, "");
                    } else {
                        holder.setVisible(R.id.iv_location, true);
                        List<String> list = Arrays.asList(recordsDTO.getPosition().split("-"));
                        Collections.reverse(list);
                        String locations = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                locations += list.get(i);
                            } else {
                                locations += list.get(i) + "-";
                            }

                        }
                        holder.setText(R.id.tv_location, locations);
                    }
                    TagFlowLayout flowLayout = (TagFlowLayout) holder.getView(R.id.flowLayout);
                    // Keywords are a JSON array of strings. If the field is empty or the parsed
                    // list is empty, the flow layout is GONE.
                    if (TextUtils.isEmpty(recordsDTO.getKeywords())) {
                        flowLayout.setVisibility(View.GONE);
                    } else {
                        // A TypeToken is needed because List<String> loses its element type at
                        // runtime. Without it Gson could not build a typed list. For example,
                        // ["a","b"] yields two tags.
                        List<String> tagList = gson.fromJson(recordsDTO.getKeywords(), new TypeToken<List<String>>() {
                        }.getType());
                        // A fresh TagAdapter and click listener are set on every bind, replacing
                        // those from the row's previous item.
                        if (tagList.isEmpty()) {
                            flowLayout.setVisibility(View.GONE);
                        } else {
                            flowLayout.setVisibility(View.VISIBLE);
                            TagAdapter<String> adapter = new TagAdapter<String>(tagList) {

                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    // Passing flowLayout as the root lets the inflater build
                                    // layout params from the item XML, which the
                                    // MarginLayoutParams cast below relies on. attachToRoot is
                                    // false so the view comes back unattached for the adapter to
                                    // return.
                                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_keywords,
                                            flowLayout, false);

                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();

                                    // Margins are in pixels. The first tag gets 5 and every later
                                    // tag gets 20 as spacing from its left neighbour. The value is
                                    // set on every call because inflated params are new each time.
                                    if (position == 0) {
                                        params.leftMargin = 5;
                                    } else {
                                        params.leftMargin = 20;
                                    }
                                    tv.setLayoutParams(params);
                                    tv.setText(s);
                                    return tv;
                                }
                            };

                            flowLayout.setAdapter(adapter);
                            // Tapping any tag opens the same player as tapping the row. The tapped
                            // position is ignored and no path is sent, only server fields.
                            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public void onTagClick(View view, int position, FlowLayout parent) {
                                    Intent intent = new Intent(mContext, PlayActivity.class);
                                    intent.putExtra("fileId", recordsDTO.getFileId());
                                    intent.putExtra("title", recordsDTO.getTitle());
                                    intent.putExtra("trans", recordsDTO.getTrans());
                                    intent.putExtra("state", recordsDTO.getState());
                                    intent.putExtra("startType", recordsDTO.getTrans());
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }

                }
                // The click listener is set even when recordsDTO is null. In that case the player
                // starts with none of the extras.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        // state comes from the record here, unlike drafts, which always send "0".
                        if (recordsDTO != null) {
                            intent.putExtra("fileId", recordsDTO.getFileId());
                            intent.putExtra("title", recordsDTO.getTitle());
                            intent.putExtra("trans", recordsDTO.getTrans());
                            intent.putExtra("state", recordsDTO.getState());
                            intent.putExtra("startType", recordsDTO.getTrans());

                        }
                        mContext.startActivity(intent);
                    }
                });
                // Rename and delete use the same position rule and listeners as the draft branch.
                holder.getView(R.id.btn_edit_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEditNameListener.onEditName(holder.getBindingAdapterPosition());
                    }
                });
                holder.getView(R.id.btn_edit_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEditDelListener.onDel(holder.getBindingAdapterPosition());
                    }
                });
                break;
            // Uploaded local recordings reuse the draft layout but read their times from getInfo
            // and their location from getLocation.
            case TYPE_THREE:
                AudioUpdateUrlBean aiVoiceBean = (AudioUpdateUrlBean) item;
                holder.setText(R.id.tv_title, aiVoiceBean.getTitle());
                Gson gson3 = new Gson();
                // As in TYPE_TWO, a null info gives a null bean and hides both time rows, and
                // malformed JSON is not caught here.
                PhotoRectifyBean photoRectifyBean3 = gson3.fromJson(aiVoiceBean.getInfo(), PhotoRectifyBean.class);

                if (photoRectifyBean3 != null) {
                    if (TextUtils.isEmpty(photoRectifyBean3.getRecordStart())) {
                        holder.setText(R.id.tv_time, "");
                        holder.getView(R.id.iv_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_time, photoRectifyBean3.getRecordStart());
                        holder.setVisible(R.id.iv_time, true);
                        holder.setVisible(R.id.tv_time, true);
                    }
                    if (TextUtils.isEmpty(photoRectifyBean3.getRecordTime())) {
                        holder.setText(R.id.tv_record_time, "");
                        holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_record_time, photoRectifyBean3.getRecordTime());
                        holder.setVisible(R.id.iv_record_time, true);
                        holder.setVisible(R.id.tv_record_time, true);
                    }
                } else {
                    holder.setText(R.id.tv_record_time, "");
                    holder.setText(R.id.tv_time, "");
                    holder.getView(R.id.iv_time).setVisibility(View.GONE);
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                    holder.getView(R.id.iv_record_time).setVisibility(View.GONE);

                }
                // Same reversed "-" join as the other branches. For example, "X-Y" shows as "Y-X".
                if (TextUtils.isEmpty(aiVoiceBean.getLocation())) {
                    holder.getView(R.id.iv_location).setVisibility(View.GONE);
                    holder.setText(R.id.tv_location, "");
                } else {
                    holder.setVisible(R.id.iv_location, true);
                    List<String> list = Arrays.asList(aiVoiceBean.getLocation().split("-"));
                    Collections.reverse(list);
                    String locations = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (i == list.size() - 1) {
                            locations += list.get(i);
                        } else {
                            locations += list.get(i) + "-";
                        }

                    }
                    holder.setText(R.id.tv_location, locations);

                }
                // This type always shows the iv_history_record icon. It has no trans field check.
                holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                // This row does not get the attach animation listener that draft rows use.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        // fileId is sent as an empty string and path is the local URL, with type
                        // "1" and startType fixed at "2", unlike the other branches, which derive
                        // startType from trans.
                        intent.putExtra("fileId", "");
                        intent.putExtra("title", aiVoiceBean.getTitle());
                        intent.putExtra("path", aiVoiceBean.getLocalUrl());
                        intent.putExtra("type", "1");
                        intent.putExtra("startType", "2");
                        mContext.startActivity(intent);
                        Log.e("WS", "发送MessageWrap为4的AIVoiceAdapter time------->" + aiVoiceBean.getTime());
                        // Right after the launch request, an event with code "4" and this item's
                        // time is posted on the default EventBus for whichever subscribers are
                        // registered at that moment.
                        EventBus.getDefault().post(MessageWrap.getInstance("4", aiVoiceBean.getTime(), ""));
                    }
                });

                holder.getView(R.id.btn_edit_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEditNameListener.onEditName(holder.getBindingAdapterPosition());
                    }
                });
                holder.getView(R.id.btn_edit_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEditDelListener.onDel(holder.getBindingAdapterPosition());
                    }
                });

                break;
            // Translation rows show no location and no edit or delete handlers, and their times
            // come from the content JSON.
            case TYPE_FOUR:
                AudioDataPageWithUserTranslateBean.RecordsDTO recordsDTOTranslate = (AudioDataPageWithUserTranslateBean.RecordsDTO) item;
                if (recordsDTOTranslate != null) {
                    if (recordsDTOTranslate != null) {
                        holder.setText(R.id.tv_title, recordsDTOTranslate.getTitle());

                        // The null check comes first so equals is never called on null. Type "1"
                        // loads iv_cn and anything else, null included, loads iv_en into iv_type.
                        if (recordsDTOTranslate.getType() != null && recordsDTOTranslate.getType().equals("1")) {
                            Glide.with(mContext).load(R.mipmap.iv_cn).into((ImageView) holder.getView(R.id.iv_type));
                        } else {
                            Glide.with(mContext).load(R.mipmap.iv_en).into((ImageView) holder.getView(R.id.iv_type));
                        }
                        // Both location views are switched off on every bind because this layout
                        // is shared with TYPE_TWO rows but belongs to a separate pool, so only
                        // this type's state carries over.
                        holder.setVisible(R.id.iv_location, false);
                        holder.setVisible(R.id.tv_location, false);
                        // Both times are blanked first, so a parse failure leaves them empty.
                        holder.setText(R.id.tv_record_time, "");
                        holder.setText(R.id.tv_time, "");
                        // Any exception from parsing, including malformed JSON, is swallowed,
                        // leaving the blanked times. Parsed values are set as-is, so a missing
                        // field leaves the text null and visibility unchanged.
                        try {
                            Gson gson1 = new Gson();
                            PhotoRectifyBean photoRectifyBean = gson1.fromJson(recordsDTOTranslate.getContent(), PhotoRectifyBean.class);
                            if (photoRectifyBean != null) {
                                holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                                holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());

                            }
                        } catch (Exception e) {

                        }

                    }
                    // The listener is attached only inside the non-null check, so a null record
                    // leaves this view's previous listener in place.
                    holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, TranslatePlayActivity.class);
                            // The whole record goes through the static Constants.clickItem rather
                            // than the intent, which only carries historyBean = 1. The field must
                            // be assigned before startActivity, and each tap overwrites it.
                            Constants.clickItem = recordsDTOTranslate;
                            intent.putExtra("historyBean", 1);
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Receives the row position when the rename button is tapped in the first three types. It
     * stays null until setOnEditNameListener is called.
     */
    private onEditNameListener mOnEditNameListener;

    public void setOnEditNameListener(onEditNameListener onEditNameListener) {
        mOnEditNameListener = onEditNameListener;
    }

    /**
     * Callback for rename taps. position is the binding adapter position at tap time.
     */
    public interface onEditNameListener {
        void onEditName(int position);
    }

    /**
     * Receives the row position when the delete button is tapped. It must be set before the first
     * tap because the click handlers call it directly.
     */
    private onEditDelListener mOnEditDelListener;

    public void setOnEditDelListener(onEditDelListener onEditDelListener) {
        mOnEditDelListener = onEditDelListener;
    }

    /**
     * Callback for delete taps. The callee is responsible for removing the item and notifying the
     * adapter.
     */
    public interface onEditDelListener {
        void onDel(int position);
    }

}
