/*
 * Collects a problem report: the user ticks one or more of seven issue-type boxes, may enter a
 * phone number or email, and picks up to four gallery images shown in a four-column grid. initView
 * binds the views and counts ticked boxes in checkInt, then initData wires the grid adapter and
 * the buttons. The post button checks the tick count and the contact format, turns the picked
 * paths in mList into File objects in mFileList, and calls postQuest, whose delayed message makes
 * mHandler stop the loading indicator and show the result toast. A touch outside a focused
 * EditText hides the keyboard.
 */
package com.android.voice.activity.safe;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.utils.MobClickAgentUtils;
import com.android.voice.web.util.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.Loading;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestReportActivity extends BaseActivity {

    private ImageView ivReturn;
    private EditText etPhone;
    private RecyclerView recycle;
    private TextView tvPost;
   private  CheckBox checkBox1;
   private  CheckBox checkBox2;
   private   CheckBox checkBox3;
   private   CheckBox checkBox4;
   private   CheckBox checkBox5;
   private   CheckBox checkBox6;
   private   CheckBox checkBox7;
   /**
    * Number of issue-type boxes currently ticked; each listener adds one on check and subtracts
    * one on uncheck, and a value of 0 blocks posting.
    */
   int checkInt=0;
    /**
     * Rebuilt from mList on every post click that passes validation, with one File per picked path
     * in the same order.
     */
    private List<File> mFileList = new ArrayList<>();
    private QuestionProposalAdapter mAdapter;
    /**
     * Real paths of the picked images; the grid shows one tile per entry, plus an add tile while
     * fewer than mMaxImages are held.
     */
    private ArrayList<String> mList=new ArrayList<>();
    /**
     * Cap on picked images; at 4 the add tile disappears and any further image tap only shows a
     * toast.
     */
    private int mMaxImages=4;
    /**
     * A post click less than this many milliseconds after the last accepted one is ignored.
     */
    private final static int FAST_CLICK_DELAY_TIME =1000;
    /**
     * Time of the last post click that passed the debounce check; the starting value of 0 lets the
     * first click through.
     */
    private long lastClickTime=0;
    /**
     * Message what 1 means success and any other value means failure; both branches stop the
     * loading indicator first.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Loading.stopLoading();
            int what = msg.what;
            switch (what) {
                case 1:
                    Toast.makeText(QuestReportActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(QuestReportActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Must run after initView, because it uses recycle, ivReturn, tvPost and etPhone, which are
     * found there.
     */
    private void initData() {
        mAdapter = new QuestionProposalAdapter();
        // Four columns match mMaxImages, so a full set of four tiles fills one row.
        recycle.setLayoutManager(new GridLayoutManager(this,4));
        recycle.setAdapter(mAdapter);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobClickAgentUtils.clickEvent(mContext,"main_my","question_report_back");
                finish();
            }
        });
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速连续点击
                if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                MobClickAgentUtils.clickEvent(mContext,"main_my","question_report_post");
                // The timestamp is set before validation, so a click rejected for a missing type
                // or a bad contact still starts the 1000 ms window; with clicks at t=0, 600 and
                // 1200 ms, the second is ignored and the third is accepted.
                lastClickTime = System.currentTimeMillis();
                String phoneNum = etPhone.getText().toString();
                if(checkInt==0){
                    Toast.makeText(QuestReportActivity.this, "请输入问题类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Contact is optional: empty text skips the check, and otherwise it must pass
                // isEmail or isMobile, for example "a.b@x-y.com" or an 11-digit number that starts
                // with 1.
                if (!TextUtils.isEmpty(phoneNum)) {
                    if (!isEmail(phoneNum)) {
                        if (!isMobile(phoneNum)) {
                            Toast.makeText(QuestReportActivity.this, "请输入正确手机号或邮箱", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Cleared first so that repeated posts do not build up files from earlier
                // attempts.
                if(mFileList.size()>0){
                    mFileList.clear();
                }
                for (int i=0;i<mList.size();i++){
                    File file=new File(mList.get(i));
                    mFileList.add(file);
                }
                postQuest();
            }
        });
    }



    /**
     * Only ACTION_DOWN is checked for keyboard hiding, and it then goes through the normal
     * activity dispatch; other actions go straight to the window and fall back to onTouchEvent
     * when nothing in the window consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // isShouldHideInput returns false for a null or non-EditText focus, so v is never
            // dereferenced in those cases.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its bounds,
     * using its location in the window and the event's x and y. The edges count as outside: for an
     * EditText at left 40 and width 200, a touch at x=240 hides the keyboard.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quest_report;
    }

    /**
     * Binds the views before wiring listeners and the adapter; reversing the two calls would leave
     * the fields null inside initData.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * Sends message 1 after 1000 ms, so mHandler takes its success branch one second later.
     */
    private void postQuest() {
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * All seven boxes get identical listeners, so checkInt tracks how many are ticked, not which
     * ones; ticking boxes 2 and 5 and then unticking 2 leaves 1.
     */
    private void initView() {
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        etPhone = (EditText) findViewById(R.id.et_phone);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        tvPost = (TextView) findViewById(R.id.tv_post);
        checkBox1 = (CheckBox) findViewById(R.id.checked1);
        checkBox2 = (CheckBox) findViewById(R.id.checked2);
        checkBox3 = (CheckBox) findViewById(R.id.checked3);
        checkBox4 = (CheckBox) findViewById(R.id.checked4);
        checkBox5 = (CheckBox) findViewById(R.id.checked5);
        checkBox6 = (CheckBox) findViewById(R.id.checked6);
        checkBox7 = (CheckBox) findViewById(R.id.checked7);
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
        checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
        checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
        checkBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkInt+=1;
                }else {
                    checkInt-=1;
                }
            }
        });
    }


    /**
     * Positions below mList.size() are image tiles, and the position equal to it is the add tile,
     * which exists only while fewer than mMaxImages images are held.
     */
    class QuestionProposalAdapter extends RecyclerView.Adapter<QuestionProposalAdapter.ViewHolder> {

        @Override
        public QuestionProposalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(QuestReportActivity.this,R.layout.item_select_picture,null);
            QuestionProposalAdapter.ViewHolder viewHolder = new QuestionProposalAdapter.ViewHolder(inflate);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(QuestionProposalAdapter.ViewHolder holder, final int position) {
            // Both branches set every property because holders are recycled: an image tile shows
            // its delete badge and a preview with 10 dp rounded corners, and the add tile hides
            // the badge and shows the add icon.
            if (position < mList.size()) {
                holder.ivDel.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions();
             RequestOptions options = requestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(QuestReportActivity.this, 10)));
             // The stored values are plain filesystem paths, so the file scheme is added before
             // they are passed to Glide.
             Glide.with(QuestReportActivity.this).load("file://" + mList.get(position)).apply(options).into(holder.image);
            } else {
                holder.ivDel.setVisibility(View.GONE);
                holder.image.setImageResource(R.mipmap.iv_select_picture_add);
            }
            // Removing an image drops it from mList and redraws the whole grid, which brings the
            // add tile back once the count falls below mMaxImages.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
            //点击图片
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItemCount equals mList.size() only when mMaxImages images are held, so at
                    // 4 images any tap just shows the limit toast.
                    if (getItemCount()==mList.size()){
                        Toast.makeText(QuestReportActivity.this, "最多选"+mMaxImages +"张图片或视频", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only the last position, the add tile, opens the picker, and taps on existing
                    // images do nothing; with 2 images the count is 3 and position 2 is the add
                    // tile.
                    if (position == getItemCount() - 1) {
                        // 检查相册权限
                        int READ_MEDIA_IMAGES = -1;
                        // API 33 and later check READ_MEDIA_IMAGES; earlier levels check
                        // READ_EXTERNAL_STORAGE.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            READ_MEDIA_IMAGES = ContextCompat.checkSelfPermission(QuestReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        } else {
                            READ_MEDIA_IMAGES = ContextCompat.checkSelfPermission(QuestReportActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
                        }
                        // If the read permission is denied, an explanation dialog appears instead
                        // of the picker; otherwise the system gallery opens for images.
                        if (READ_MEDIA_IMAGES == PackageManager.PERMISSION_DENIED) {
                            agreementDialog("请读取相册权限，以便选择问题反馈图片");
                        } else {
                            PictureSelector.create(QuestReportActivity.this)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // The new selection replaces all earlier paths instead
                                            // of being added to them.
                                            mList.clear();
                                            // 选择完成后的处理
                                            for (LocalMedia media : result) {
                                                // 在这里处理每个选择的媒体文件        
                                                mList.add(media.getRealPath());
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });

                        }
                    }

                }
            });
        }
        @Override
        public int getItemCount() {
            // For example, 0 images give 1 item, 3 images give 4, and 4 images give 4 with no add
            // tile.
            if (mList.size() >= mMaxImages) {
                return mList.size();
            } else {
                return mList.size() + 1;
            }
        }

        /**
         * Holds the preview image and the delete badge from item_select_picture.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView ivDel;
            public ViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.iv_photo);
                ivDel = (ImageView) view.findViewById(R.id.iv_del);
            }
        }
    }
    
    

    
    public static boolean isEmail(String str){
        Pattern pattern=Pattern.compile("^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        return pattern.matcher(str).matches();
    }

    /**
     * True only for exactly 11 digits that start with 1, with no spaces or other characters,
     * because matches() must cover the whole string.
     */
    public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        p = Pattern.compile("1[0-9]{10}"); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    /**
     * Shows a centred permission explanation; agreeing dismisses it and opens the system image
     * gallery, with the same replace-all handling as the add tile, while declining only dismisses
     * it.
     */
    private void agreementDialog(String hint) {
        Dialog dialog = new Dialog(this);
        View agreementView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement,null);
        TextView tvAgree = agreementView.findViewById(R.id.tv_agree);
        TextView tvNoAgree = agreementView.findViewById(R.id.tv_no_agree);
        TextView tvContent = agreementView.findViewById(R.id.tv_content);
        TextView ivTitle = agreementView.findViewById(R.id.iv_title);
        ivTitle.setText("权限申请");
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(hint);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PictureSelector.create(QuestReportActivity.this)
                        .openSystemGallery(SelectMimeType.ofImage())
                        .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        mList.clear();
                        // 选择完成后的处理
                        for (LocalMedia media : result) {
                            // 在这里处理每个选择的媒体文件  
                            mList.add(media.getRealPath());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                
            }
        });
        tvNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(agreementView);
        dialog.show();
        // The window is sized after show(): its width is 80% of the screen, for example 864 px on
        // a 1080 px wide display, and its height wraps the content.
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT); // 宽度
            lp.alpha = 1f; // 透明度
            lp.gravity = Gravity.CENTER;
            // The transparent window background leaves only the inflated layout visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(lp);
        }
      
    }
}
