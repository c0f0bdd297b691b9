/*
 * Renders a list of DialogueBean entries as chat bubbles in a RecyclerView. Each item layout holds
 * both a right and a left bubble, and only one of them is shown. onBindViewHolder picks the side
 * from the bean's type, fills that side's two text lines and wires its voice icon to the hosting
 * DialogueActivity's playSoundForText. It then re-anchors both bubbles according to isNoChanged. A
 * click on the whole row is forwarded by position to an optional OnRecyclerItemClickListener
 * registered through setOnRecyclerItemClickListener.
 */
package com.android.voice.activity.dialogue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.bean.DialogueBean;
import com.android.voice.utils.UIUtils;

import java.util.List;

public class DialogueAdapter extends RecyclerView.Adapter<DialogueAdapter.MyViewHolder> {
    private Context context;
    private List<DialogueBean> dialogueBeans;
    //存储CheckBox选中项的值
    public List<String> checkBoxIDList;

    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    /**
     * 设置item监听的接口
     */
    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(int position);
    }


    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * The list is kept by reference, so callers that change it must notify the adapter themselves.
     * The context must be a DialogueActivity, because the voice icon click handlers cast it to
     * that class.
     */
    public DialogueAdapter(List<DialogueBean> dialogueBeans, Context context) {
        this.dialogueBeans = dialogueBeans;
        this.context = context;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_dialogue, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,  int position) {
        //设置TextView的内容
        DialogueBean dialogueBean = dialogueBeans.get(position);
        // Type 0 shows only the right bubble with text1 and text2. Any other type value, for
        // example 1, shows only the left bubble, so each row displays exactly one side.
        if (dialogueBean.getType() == 0) {
            holder.ll_right.setVisibility(View.VISIBLE);
            holder.ll_left.setVisibility(View.GONE);
            holder.textView_one.setText(dialogueBean.getText1());
            holder.textView_two.setText(dialogueBean.getText2());
            // The listener is replaced on every bind, so a recycled holder plays the sound for the
            // position it was last bound to.
            holder.iv_right_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DialogueActivity) context).playSoundForText(position);
                }
            });
        } else {
            holder.ll_left.setVisibility(View.VISIBLE);
            holder.ll_right.setVisibility(View.GONE);
            holder.textViewL_one.setText(dialogueBean.getText1());
            holder.textViewL_two.setText(dialogueBean.getText2());
            holder.iv_left_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DialogueActivity) context).playSoundForText(position);
                }
            });
        }
        // Both bubbles get fresh RelativeLayout params on every bind, the hidden one included, so
        // a recycled row never keeps the alignment of its previous item. When isNoChanged is true,
        // the left bubble sits at the parent's left edge and the right bubble at its right edge,
        // each with a 22 dp top margin converted to pixels.
        if (dialogueBean.isNoChanged()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = UIUtils.dip2px(context,22);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            holder.ll_left.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = UIUtils.dip2px(context,22);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            holder.ll_right.setLayoutParams(layoutParams2);
        } else {
            // Otherwise the anchors are swapped: the left bubble goes to the right edge and the
            // right bubble to the left edge, with the same 22 dp top margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = UIUtils.dip2px(context,22);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            holder.ll_left.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = UIUtils.dip2px(context,22);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            holder.ll_right.setLayoutParams(layoutParams2);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return dialogueBeans == null ? 0 : dialogueBeans.size();
    }



    /**
     * 自定义ViewHolder，继承Holder，绑定item中所有要显示的控件
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_left_voice,iv_right_voice;
        private TextView textView_one, textView_two, textViewL_one, textViewL_two;
        private LinearLayout ll_right, ll_left, line_right;
        public MyViewHolder(View view) {
            super(view);
            ll_right = view.findViewById(R.id.ll_right);
            ll_left = view.findViewById(R.id.ll_left);
            line_right = view.findViewById(R.id.line_right);
            textView_one = view.findViewById(R.id.text_right1);
            textView_two = view.findViewById(R.id.text_right2);
            textViewL_one = view.findViewById(R.id.text_left1);
            textViewL_two = view.findViewById(R.id.text_left2);
            iv_left_voice = view.findViewById(R.id.iv_left_voice);
            iv_right_voice = view.findViewById(R.id.iv_right_voice);


            //单击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onRecyclerItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
