/*
 * Binds the rows of a dialog list that mixes three kinds of history entries: local drafts, records
 * from a paged query, and uploaded audio entries. The constructor maps each type code to a row
 * layout. The base adapter then calls convert with a holder of that type, and convert casts the
 * item to the matching bean. Each branch fills the title, a start time and duration read from a
 * JSON info string, a type icon and a selection icon. A row click reports a kind code, the current
 * position and the item's id to the listener passed to setOnClickListener.
 */
package com.android.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.PhotoRectifyBean;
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

/**
 * AI声记弹窗
 */
public class DialogAIVoiceAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * convert branches on these codes through holder.getItemViewType(), so each item's
     * getItemType() must return one of the three values registered in the constructor.
     */
    public static final int TYPE_ONE = 0; // 草稿
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;

    /**
     * Used only to inflate the keyword tag views in the record branch.
     */
    private Context mContext;


    /**
     * data is the list the base adapter shows. Draft rows get their own layout, while record and
     * uploaded-audio rows share one layout, so the uploaded-audio branch has to reset reused views
     * such as the state icon itself.
     */
    public DialogAIVoiceAdapter(List<MultiItemEntity> data, Context mContext) {
        super(data);
        this.mContext = mContext;

        addItemType(TYPE_ONE, R.layout.item_dialog_record_history_draft);
        addItemType(TYPE_TWO, R.layout.item_dialog_record_history);
        addItemType(TYPE_THREE, R.layout.item_dialog_record_history);
    }

    /**
     * Runs on every bind of a possibly recycled holder, so the branches write the empty case of a
     * field as well as the filled one. Skipping an else would leave text or icons from the row the
     * holder showed before.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_ONE:
                // The cast relies on drafts being the only items whose type is 0.
                NewDraftLitePalBean draftBean = (NewDraftLitePalBean) item;
                holder.setText(R.id.tv_title, draftBean.getTitle());
                // An empty photo JSON and a JSON that Gson reads as null both blank the time and
                // duration, the same as an info object whose fields are empty.
                if (!TextUtils.isEmpty(draftBean.getPhotoJson())) {
                    // Parsed again on each bind; a malformed string makes Gson throw
                    // JsonSyntaxException.
                    PhotoRectifyBean photoRectifyBean = new Gson().fromJson(draftBean.getPhotoJson(), PhotoRectifyBean.class);
                    if (photoRectifyBean != null) {
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordStart())) {
                            holder.setText(R.id.tv_time, "");
                        } else {
                            holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                        }
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordTime())) {
                            holder.setText(R.id.tv_record_time, "");
                        } else {
                            holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                        }
                    } else {
                        holder.setText(R.id.tv_record_time, "");
                        holder.setText(R.id.tv_time, "");
                    }
                } else {
                    holder.setText(R.id.tv_record_time, "");
                    holder.setText(R.id.tv_time, "");
                }

                // A trans value of "1" shows the import icon; "2", any other value, or an empty
                // value shows the record icon.
                if (!TextUtils.isEmpty(draftBean.getTrans())) {
                    if (draftBean.getTrans().equals("1")) {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_import);
                    } else if (draftBean.getTrans().equals("2")) {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    } else {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }
                } else {
                    holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                }

                // The select flag lives on the bean and is only read here, so the caller changes a
                // selection by updating the bean and rebinding the row.
                ImageView ivSelect1 = holder.getView(R.id.iv_select);
                if (draftBean.isSelect()) {
                    ivSelect1.setImageResource(R.mipmap.iv_voice_dialog_select);
                } else {
                    ivSelect1.setImageResource(R.mipmap.iv_voice_dialog_un_select);
                }

                // Each bind sets a new listener that replaces the one from the holder's previous
                // item, so the closure always holds the current bean.
                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kind 0 marks a draft. The position is read at click time rather than at
                        // bind time, so it stays right after rows above are inserted or removed.
                        // RecyclerView returns NO_POSITION (-1) if the holder is no longer bound.
                        mOnClickListener.onClick(0, holder.getBindingAdapterPosition(), draftBean.getId());
                    }
                });
                break;
            case TYPE_TWO:
                AudioDataPageWithUserBean.RecordsDTO recordsBean = (AudioDataPageWithUserBean.RecordsDTO) item;
                if (recordsBean != null) {
                    holder.setText(R.id.tv_title, recordsBean.getTitle());
                    // Unlike the draft branch, the info string goes to Gson without an empty
                    // check. Gson returns null for null or empty input, which lands in the else
                    // that blanks both fields.
                    PhotoRectifyBean photoRectifyBean = new Gson().fromJson(recordsBean.getInfo(), PhotoRectifyBean.class);
                    if (photoRectifyBean != null) {
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordStart())) {
                            holder.setText(R.id.tv_time, "");
                        } else {
                            holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                        }
                        if (TextUtils.isEmpty(photoRectifyBean.getRecordTime())) {
                            holder.setText(R.id.tv_record_time, "");
                        } else {
                            holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                        }
                    } else {
                        holder.setText(R.id.tv_record_time, "");
                        holder.setText(R.id.tv_time, "");
                    }

                    // Uses the same icon rule as drafts: "1" shows the import icon and everything
                    // else shows the record icon.
                    if (!TextUtils.isEmpty(recordsBean.getTrans())) {
                        if (recordsBean.getTrans().equals("1")) {
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_import);
                        } else if (recordsBean.getTrans().equals("2")) {
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                        } else {
                            holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                        }
                    } else {
                        holder.setImageResource(R.id.iv_type, R.mipmap.iv_history_record);
                    }
                }

                ImageView ivSelect = holder.getView(R.id.iv_select);
                if (recordsBean.isSelect()) {
                    ivSelect.setImageResource(R.mipmap.iv_voice_dialog_select);
                } else {
                    ivSelect.setImageResource(R.mipmap.iv_voice_dialog_un_select);
                }

                // iv_state 1完成 3失败
                if (!TextUtils.isEmpty(recordsBean.getState())) {
                    // Only states "3" and "1" show a badge. Any other or empty state hides it, so
                    // a recycled holder does not keep the previous row's badge.
                    if (recordsBean.getState().equals("3")) {
                        holder.setImageResource(R.id.iv_state, R.mipmap.iv_record_fail);
                        holder.setVisible(R.id.iv_state, true);
                    } else if (recordsBean.getState().equals("1")) {
                        holder.setImageResource(R.id.iv_state, R.mipmap.record_cell_complete);
                        holder.setVisible(R.id.iv_state, true);
                    } else {
                        holder.setVisible(R.id.iv_state, false);
                    }
                } else {
                    holder.setVisible(R.id.iv_state, false);
                }

                if (TextUtils.isEmpty(recordsBean.getPosition())) {
                    //如果位置为空时，就不展示图片和位置字样
                    holder.setVisible(R.id.iv_location, false);
                    holder.setText(R.id.tv_location, "");
                } else {
                    holder.setVisible(R.id.iv_location, true);
                    // Reverses the order of the dash-separated parts and joins them again with
                    // dashes. For example, "A-B-C" splits into [A, B, C], is reversed to [C, B,
                    // A], and is shown as "C-B-A". split drops trailing empty parts, so "A-B-"
                    // gives "B-A". A leading dash keeps an empty first part, so "-A" gives "A-".
                    String[] situation = recordsBean.getPosition().split("-");
                    List<String> list = Arrays.asList(situation);
                    String lastPosition = "";
                    // Arrays.asList is a fixed-size view over the split array, so reversing it in
                    // place works, while adding or removing elements would throw.
                    Collections.reverse(list);
                    for (int i = 0; i < list.size(); i++) {
                        if (i == list.size() - 1) {
                            lastPosition = lastPosition + list.get(i);
                        } else {
                            lastPosition = lastPosition + list.get(i) + "-";
                        }
                    }
                    holder.setText(R.id.tv_location, lastPosition);
                }

                // Hidden when the keywords string is empty or parses to an empty JSON array.
                // Otherwise each bind sets a fresh TagAdapter, so the tags match this record.
                TagFlowLayout tagFlowLayout = holder.getView(R.id.flowLayout);
                if (TextUtils.isEmpty(recordsBean.getKeywords())) {
                    tagFlowLayout.setVisibility(View.GONE);
                } else {
                    List<String> mList = new Gson().fromJson(recordsBean.getKeywords(), new TypeToken<List<String>>() {
                    }.getType());
                    if (mList.isEmpty()) {
                        tagFlowLayout.setVisibility(View.GONE);
                    } else {
                        tagFlowLayout.setVisibility(View.VISIBLE);
                        tagFlowLayout.setAdapter(new TagAdapter<String>(mList) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_keywords,
                                        tagFlowLayout, false);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                                // The first tag gets a 5-pixel left margin and each later tag gets
                                // 20 pixels.
                                if (position == 0) {
                                    layoutParams.leftMargin = 5;
                                } else layoutParams.leftMargin = 20;
                                tv.setLayoutParams(layoutParams);
                                tv.setText(s);
                                return tv;
                            }
                        });
                        // Tapping a tag reports the same kind 1 event as tapping the row.
                        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public void onTagClick(View view, int position, FlowLayout parent) {
                                mOnClickListener.onClick(1, holder.getBindingAdapterPosition(), Long.parseLong(recordsBean.getId()));
                            }
                        });
                    }
                }

                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kind 1 marks a record. Its id is a string that must parse as a decimal
                        // long; otherwise Long.parseLong throws NumberFormatException when the row
                        // is clicked.
                        mOnClickListener.onClick(1, holder.getBindingAdapterPosition(), Long.parseLong(recordsBean.getId()));
                    }
                });
                break;
            case TYPE_THREE:
                // Shares the record layout, so this branch fixes the type icon to the record icon
                // and hides the state badge left by a record row.
                AudioUpdateUrlBean updateBean = (AudioUpdateUrlBean) item;
                holder.setText(R.id.tv_title, updateBean.getTitle());
                // Gson returns null for a null or empty info string, which leads to both time
                // fields being blanked.
                PhotoRectifyBean photoRectifyBean = new Gson().fromJson(updateBean.getInfo(), PhotoRectifyBean.class);
                if (photoRectifyBean != null) {
                    if (TextUtils.isEmpty(photoRectifyBean.getRecordStart())) {
                        holder.setText(R.id.tv_time, "");
                    } else {
                        holder.setText(R.id.tv_time, photoRectifyBean.getRecordStart());
                    }
                    if (TextUtils.isEmpty(photoRectifyBean.getRecordTime())) {
                        holder.setText(R.id.tv_record_time, "");
                    } else {
                        holder.setText(R.id.tv_record_time, photoRectifyBean.getRecordTime());
                    }
                } else {
                    holder.setText(R.id.tv_record_time, "");
                    holder.setText(R.id.tv_time, "");
                }
                holder.setImageResource(R.id.iv_type,R.mipmap.iv_history_record);
                holder.setVisible(R.id.iv_state,false);

                ImageView ivSelect3 = holder.getView(R.id.iv_select);
                if (updateBean.isSelect()) {
                    ivSelect3.setImageResource(R.mipmap.iv_voice_dialog_select);
                } else {
                    ivSelect3.setImageResource(R.mipmap.iv_voice_dialog_un_select);
                }

                holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kind 2 marks an uploaded-audio entry, whose id is already a long and
                        // needs no parsing.
                        mOnClickListener.onClick(2, holder.getBindingAdapterPosition(), updateBean.getId());
                    }
                });
                break;
        }
    }

    // 点击回调
    public interface onClickListener {
        /**
         * type is 0 for a draft, 1 for a record and 2 for an uploaded-audio entry. position is the
         * holder's adapter position at click time, and id is the item's numeric id.
         */
        void onClick(int type, int position, long id);
    }

    /**
     * Null until setOnClickListener is called; the row and tag click handlers call it without a
     * null check.
     */
    private onClickListener mOnClickListener;

    /**
     * Replaces any earlier listener. Rows already bound use the new one too, because their
     * handlers read this field only when clicked.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
