/*
 * Binds three kinds of history rows in a RecyclerView list: local drafts, processed recording
 * records and offline transcription drafts. Each row is a MultiItemEntity whose item type picks a
 * layout registered in the constructor. convert casts the item to its bean, fills in the title,
 * start time, duration and a reversed location from JSON info or bean fields, and sets a type
 * icon. Tapping a row opens PlayActivity with extras taken from that bean. The rename and delete
 * buttons pass the current adapter position to listeners that the host registers through the two
 * setters, and it must do so before those buttons are tapped.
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
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.event.MessageWrap;
import com.android.voice.utils.flow.FlowLayout;
import com.android.voice.utils.flow.TagAdapter;
import com.android.voice.utils.flow.TagFlowLayout;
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
 * BaseMultiItemQuickAdapter calls convert once per bind with a holder whose view was inflated from
 * the layout registered for the item's type.
 */
public class AIVoiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * Used to inflate keyword tags, load the loading animation and start PlayActivity; starting an
     * activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK fails, so an Activity
     * context is expected.
     */
    private Context mContext;

    /**
     * Read inside the click handlers at tap time, so a listener set after binding still takes
     * effect.
     */
    private onEditNameListener mOnEditNameListener;
    private onEditDelListener mOnEditDelListener;
    /**
     * Each item's getItemType must return one of these three values; any other value has no layout
     * registered and no branch in convert.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;

    /**
     * Types zero and two share the draft layout, so those two cases can look up the same view ids;
     * the data list itself is handed to the base adapter.
     */
    public AIVoiceAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        mContext = context;
        addItemType(TYPE_ONE, R.layout.item_record_history_draft);//本地草稿
        addItemType(TYPE_TWO, R.layout.item_record_history);//一部转写记录
        addItemType(TYPE_THREE, R.layout.item_record_history_draft);//离线转写草稿
    }


    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Only the branch that shows a location appends to this, and it starts empty on every
        // bind, so one row's location never carries over to another.
        String location="";
        switch (holder.getItemViewType()) {
            case TYPE_ONE://本地草稿
                // The tag holds the attach listener added the last time this recycled view was
                // bound as a draft. Removing it first stops listeners from piling up at one per
                // bind.
                if (holder.itemView.getTag() != null) {
                    holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                }
                NewDraftLitePalBean draftBean = (NewDraftLitePalBean) item;
                holder.setText(R.id.tv_title, draftBean.getTitle());
                // An empty photo JSON and one that parses to null both lead to the same hidden
                // time views.
                if (!TextUtils.isEmpty(draftBean.getPhotoJson())) {
                    PhotoRectifyBean photo = new Gson().fromJson(draftBean.getPhotoJson(), PhotoRectifyBean.class);
                    if (photo!=null){
                        // Text is cleared and hidden together with its icon, because a recycled
                        // holder may still show the values of a different row.
                        if (TextUtils.isEmpty(photo.getRecordStart())) {
                            holder.setText(R.id.tv_time, "");
                            holder.getView(R.id.iv_time).setVisibility(View.GONE);
                            holder.getView(R.id.tv_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_time, photo.getRecordStart());
                            holder.setVisible(R.id.iv_time,true);
                            holder.setVisible(R.id.tv_time,true);
                        }
                        if (TextUtils.isEmpty(photo.getRecordTime())) {
                            holder.setText(R.id.tv_record_time, "");
                            holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                            holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_record_time, photo.getRecordTime());
                            holder.setVisible(R.id.tv_record_time,true);
                            holder.setVisible(R.id.iv_record_time,true);
                        }
                    }else{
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
                if (TextUtils.isEmpty(draftBean.getLocation())) {
                    holder.getView(R.id.iv_location).setVisibility(View.GONE);
                    holder.setText(R.id.tv_location, "");
                } else {
                    holder.setVisible(R.id.iv_location, true);
                    // split takes a regex and drops trailing empty parts. Arrays.asList is backed
                    // by the array, so reverse works in place. For example, "a-b-c" becomes [c, b,
                    // a], and the loop joins it to "c-b-a", adding a dash after every part but the
                    // last.
                    String[] split = draftBean.getLocation().split("-");
                    List<String> list = Arrays.asList(split);
                    Collections.reverse(list);
                    for (int i = 0; i < list.size(); i++) {
                        if (i==list.size()-1){
                            location += list.get(i);
                        }else{
                            location += list.get(i) + "-";
                        }

                    }
                    holder.setText(R.id.tv_location, location);
                }

                // Trans only picks the icon here; the raw value is also passed to PlayActivity as
                // both trans and startType when the row is opened.
                if (!TextUtils.isEmpty(draftBean.getTrans())) {
                    if (draftBean.getTrans().equals("1")){
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_import);
                    }else if (draftBean.getTrans().equals("2")){
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }else{
                        holder. setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }

                } else {
                    holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                }
                // Each time the row is attached to the window, a fresh loading animation with a
                // linear interpolator is assigned to the iv view. Nothing is done on detach.
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
                        LinearInterpolator lin = new LinearInterpolator();
                        animation.setInterpolator(lin);
                        holder.getView(R.id.iv).setAnimation(animation);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                };
                holder.itemView.addOnAttachStateChangeListener(listener);
                // Storing the listener as the tag is what lets the next bind of this view find it
                // and remove it.
                holder.itemView.setTag(listener);

                // Draft rows pass their stored local path and a fixed state of "0"; fileId and
                // trans come straight from the draft.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        intent.putExtra("fileId", draftBean.getFileId());
                        intent.putExtra("title", draftBean.getTitle());
                        intent.putExtra("path", draftBean.getPath());
                        intent.putExtra("trans", draftBean.getTrans());
                        intent.putExtra("state", "0");
                        intent.putExtra("startType", draftBean.getTrans());
                        mContext.startActivity(intent);
                    }
                });

                //编辑
                holder.getView(R.id.btn_edit_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is tapped, not when the row is
                        // bound, so it follows later inserts and removals. It is -1
                        // (RecyclerView.NO_POSITION) if the holder is no longer bound.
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
            case TYPE_TWO://录音片段处理记录
                // Unlike the other cases, every field access below is guarded by a null check on
                // the cast bean.
                AudioDataPageWithUserBean.RecordsDTO recordsBean = (AudioDataPageWithUserBean.RecordsDTO) item;
                if (recordsBean != null) {
                    holder.setText(R.id.tv_title, recordsBean.getTitle());
                    // Gson returns null for a null or empty info string, and that lands in the
                    // else branch that clears and hides both time rows.
                    PhotoRectifyBean photo = new Gson().fromJson(recordsBean.getInfo(), PhotoRectifyBean.class);
                    if (photo!=null){
                        if (TextUtils.isEmpty(photo.getRecordStart())) {
                            holder.setText(R.id.tv_time, "");
                            holder.getView(R.id.iv_time).setVisibility(View.GONE);
                            holder.getView(R.id.tv_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_time, photo.getRecordStart());
                            holder.setVisible(R.id.iv_time,true);
                            holder.setVisible(R.id.tv_time,true);
                        }
                        if (TextUtils.isEmpty(photo.getRecordTime())) {
                            holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                            holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tv_record_time, photo.getRecordTime());
                            holder.setVisible(R.id.iv_record_time,true);
                            holder.setVisible(R.id.tv_record_time,true);
                        }
                    }else{
                        holder.setText(R.id.tv_time, "");
                        holder.setText(R.id.tv_record_time, "");
                        holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.iv_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    }

                    // "1" means imported and "2" means recorded. Any other value, or an empty
                    // value, shows the record icon.
                    if (!TextUtils.isEmpty(recordsBean.getTrans())) {
                        if (recordsBean.getTrans().equals("1")){//导入
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_import);
                        }else if (recordsBean.getTrans().equals("2")){//录音
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                        }else{
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                        }
                    } else {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }
                    // Only "3" (failure icon) and "1" (complete icon) show a state marker; any
                    // other state, or none, hides the marker.
                    if (!TextUtils.isEmpty(recordsBean.getState())) {
                        if (recordsBean.getState().equals("3")){//失败
                            holder. setImageResource(R.id.iv_state, R.mipmap.iv_record_fail);
                            holder.setVisible(R.id.iv_state,true);
                        }else if (recordsBean.getState().equals("1")){//完成
                            holder. setImageResource(R.id.iv_state, R.mipmap.record_cell_complete);
                            holder.setVisible(R.id.iv_state, true);
                        }else {
                            holder.getView(R.id.iv_state).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.iv_state).setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(recordsBean.getPosition())) {
                        holder.getView(R.id.iv_location).setVisibility(View.GONE);
                        holder.setText(R.id.tv_location, "");
                    } else {
                        holder.setVisible(R.id.iv_location, true);
                        // Same reversal as for drafts: a position "x-y" is shown as "y-x".
                        String[] s = recordsBean.getPosition().split("-");
                        List<String> list = Arrays.asList(s);
                        Collections.reverse(list);
                        for (int i = 0; i < list.size(); i++) {
                            if (i==list.size()-1){
                                location += list.get(i);
                            }else{
                                location += list.get(i) + "-";
                            }
                        }
                        holder.setText(R.id.tv_location, location);
                    }

                    TagFlowLayout flowLayout = holder.getView(R.id.flowLayout);
                    // Keywords are stored as a JSON array of strings. For example, ["a","b"]
                    // yields two tags, and an empty array hides the flow layout just as an empty
                    // string does.
                    if (TextUtils.isEmpty(recordsBean.getKeywords())) {
                        flowLayout.setVisibility(View.GONE);
                    } else {
                        List<String> list = new Gson().fromJson(recordsBean.getKeywords(), new TypeToken<List<String>>() {
                        }.getType());
                        if (!list.isEmpty()) {
                            flowLayout.setVisibility(View.VISIBLE);
                            flowLayout.setAdapter(new TagAdapter<String>(list) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    // Inflating against the flow layout without attaching gives
                                    // the tag layout params of the parent's type, which the cast
                                    // to MarginLayoutParams relies on.
                                    TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_keywords, flowLayout, false);
                                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tag.getLayoutParams();
                                    // The first tag gets a 5 pixel left margin and every later tag
                                    // gets 20, so only the gaps between tags are wide.
                                    if (position==0){
                                        lp.leftMargin = 5;
                                    }else {
                                        lp.leftMargin = 20;
                                    }
                                    tag.setLayoutParams(lp);
                                    tag.setText(s);
                                    return tag;
                                }
                            });

                            // Tapping any tag opens the same screen with the same extras as
                            // tapping the row. The tag position is not used.
                            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public void onTagClick(View view, int position, FlowLayout parent) {
                                    Intent intent = new Intent(mContext, PlayActivity.class);
                                    intent.putExtra("fileId", recordsBean.getFileId());
                                    intent.putExtra("title", recordsBean.getTitle());
                                    intent.putExtra("trans", recordsBean.getTrans());
                                    intent.putExtra("state", recordsBean.getState());
                                    intent.putExtra("startType", recordsBean.getTrans());
                                    mContext.startActivity(intent);
                                }
                            });
                        } else {
                            flowLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // The handler is set even when the bean is null. In that case PlayActivity starts
                // with no extras.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        if (recordsBean != null) {
                            intent.putExtra("fileId", recordsBean.getFileId());
                            intent.putExtra("title", recordsBean.getTitle());
                            intent.putExtra("trans", recordsBean.getTrans());
                            intent.putExtra("state", recordsBean.getState());
                            intent.putExtra("startType", recordsBean.getTrans());
                        }
                        mContext.startActivity(intent);
                    }
                });

                //编辑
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
            case TYPE_THREE://离线转写草稿
                // The offline draft has no server file, so it carries a local URL, a location and
                // a time value used for the event below.
                AudioUpdateUrlBean updateBean = (AudioUpdateUrlBean) item;
                holder.setText(R.id.tv_title, updateBean.getTitle());
                PhotoRectifyBean photoMap = new Gson().fromJson(updateBean.getInfo(), PhotoRectifyBean.class);
                if (photoMap!=null){
                    if (TextUtils.isEmpty(photoMap.getRecordStart())) {
                        holder.setText(R.id.tv_time, "");
                        holder.getView(R.id.iv_time).setVisibility(View.GONE);
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_time, photoMap.getRecordStart());
                        holder.setVisible(R.id.iv_time,true);
                        holder.setVisible(R.id.tv_time,true);
                    }

                    if (TextUtils.isEmpty(photoMap.getRecordTime())) {
                        holder.setText(R.id.tv_record_time, "");
                        holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                        holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_record_time, photoMap.getRecordTime());
                        holder.setVisible(R.id.iv_record_time,true);
                        holder.setVisible(R.id.tv_record_time,true);
                    }
                }else{
                    holder.setText(R.id.tv_record_time, "");
                    holder.setText(R.id.tv_time, "");
                    holder.getView(R.id.iv_time).setVisibility(View.GONE);
                    holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    holder.getView(R.id.tv_record_time).setVisibility(View.GONE);
                    holder.getView(R.id.iv_record_time).setVisibility(View.GONE);
                }


                if (TextUtils.isEmpty(updateBean.getLocation())) {
                    holder.getView(R.id.iv_location).setVisibility(View.GONE);
                    holder.setText(R.id.tv_location, "");
                } else {
                    holder.setVisible(R.id.iv_location, true);
                    String[] s = updateBean.getLocation().split("-");
                    List<String> list = Arrays.asList(s);
                    Collections.reverse(list);
                    for (int i = 0; i < list.size(); i++) {
                        if (i==list.size()-1){
                            location += list.get(i);
                        }else{
                            location += list.get(i) + "-";
                        }
                    }
                    holder.setText(R.id.tv_location, location);
                }

                // Offline drafts always show the record icon, whatever their content.
                holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fileId is sent empty and the local URL goes in as path. type "1" and
                        // startType "2" are fixed, and no state extra is sent.
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        intent.putExtra("fileId", "");
                        intent.putExtra("title", updateBean.getTitle());
                        intent.putExtra("path", updateBean.getLocalUrl());
                        intent.putExtra("type", "1");
                        intent.putExtra("startType", "2");
                        mContext.startActivity(intent);
                        Log.e("WS","发送MessageWrap为4的AIVoiceAdapter time------->"+updateBean.getTime());
                        // The event is posted right after startActivity returns, carrying code "4"
                        // and this draft's time. EventBus subscribers get it on the posting thread
                        // unless their own thread mode says otherwise.
                        EventBus.getDefault().post(MessageWrap.getInstance("4", updateBean.getTime(), ""));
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
        }
    }
    /**
     * Replaces any earlier delete listener; the adapter holds only one.
     */
    public void setOnEditDelListener(onEditDelListener onEditDelListener){
        this.mOnEditDelListener=onEditDelListener;
    }
    /**
     * Replaces any earlier rename listener; the same instance serves all three row types.
     */
    public void setOnEditNameListener(onEditNameListener onEditNameListener){
        this.mOnEditNameListener=onEditNameListener;
    }

    /**
     * Receives the binding adapter position at tap time, which can be -1 if the row was removed
     * before the tap.
     */
    public interface onEditDelListener{
        void onDel(int position);
    }

    /**
     * Called from every row type with the position read at tap time. The listener maps it back to
     * the data list itself.
     */
    public interface onEditNameListener{
        void onEditName(int position);
    }
}
