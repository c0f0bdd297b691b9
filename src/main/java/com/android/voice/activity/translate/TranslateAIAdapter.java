/*
 * Binds a list of records to rows that show a title, one of two icons chosen by the record's type,
 * and start and duration times parsed from the record's JSON content. The list is held by
 * reference and never copied, so a caller that changes it must notify the adapter; a null list
 * yields no rows. Row taps pass the adapter position to one listener stored through
 * setOnRecyclerItemClickListener. Each click reads that field at tap time, so setting the listener
 * after rows already exist still takes effect.
 */
package com.android.voice.activity.translate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.google.gson.Gson;

import java.util.List;

public class TranslateAIAdapter extends RecyclerView.Adapter<TranslateAIAdapter.MyViewHolder> {
    private List<AudioDataPageWithUserTranslateBean.RecordsDTO> dialogueBeans;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private Context context;
    public List<String> checkBoxIDList;

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(int position);
    }

    public TranslateAIAdapter(List<AudioDataPageWithUserTranslateBean.RecordsDTO> dialogueBeans, Context context) {
        this.dialogueBeans = dialogueBeans;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_record_history, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AudioDataPageWithUserTranslateBean.RecordsDTO dialogueBean = dialogueBeans.get(position);
        if(dialogueBean==null || dialogueBean==null){
            return;
        }
        holder.tv_title.setText(dialogueBean.getTitle());
        // Only the exact string "1" selects iv_cn; a null type or any other value, such as "2",
        // falls through to iv_en.
        if("1".equals(dialogueBean.getType())){
            holder.iv_type.setImageResource(R.mipmap.iv_cn);
        }else{
            holder.iv_type.setImageResource(R.mipmap.iv_en);
        }
        // the record content is JSON carrying the recording times
        try {
            // Malformed JSON makes Gson throw, which the catch below handles; otherwise recordTime
            // fills tv_record_time and recordStart fills tv_time.
            PhotoRectifyBean photoRectifyBean = new Gson().fromJson(dialogueBean.getContent(),PhotoRectifyBean.class);
            if(photoRectifyBean!=null){
                holder.tv_record_time.setText(photoRectifyBean.getRecordTime());
                holder.tv_time.setText(photoRectifyBean.getRecordStart());
            }
        } catch (Exception e) {
            // content that is not JSON leaves the times blank, not those of a recycled row
            holder.tv_record_time.setText("");
            holder.tv_time.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder with a null
        // list.
        return dialogueBeans == null ? 0 : dialogueBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_record_time;
        private ImageView iv_type;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_type = itemView.findViewById(R.id.iv_type);
            tv_record_time = itemView.findViewById(R.id.tv_record_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row
                        // that is being removed, so a listener that indexes the list with it has
                        // to allow for -1.
                        onRecyclerItemClickListener.onRecyclerItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops row taps from being forwarded.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}
