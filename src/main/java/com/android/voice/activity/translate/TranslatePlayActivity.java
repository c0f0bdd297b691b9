/*
 * Plays one recorded audio file and shows its transcript as tappable text, with each sentence's
 * translation after it and photos placed by their timestamps. It also lets the user share the
 * result as a PDF, a Word file or the audio itself. initView reads the intent extras, or the
 * shared history record in Constants, then calls initData. initData prepares a MediaPlayer, builds
 * the tvContent text and, through initOld, the source-plus-translation text in tvOldContent.
 * Photos enter those texts as placeholder tags that asynchronous image callbacks later cover with
 * ImageSpans, and the bitmaps collected there are what createPdf and createWord export. Tapping a
 * segment seeks the shared player, while a 200 ms timer moves a single highlight span forward
 * through the segments using the shared index mCurrentPosition.
 */
package com.android.voice.activity.translate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.utils.CenterImageSpan;
import com.android.voice.utils.ClickUtil;
import com.android.voice.utils.Constants;
import com.android.voice.utils.DownloadAudio;
import com.android.voice.utils.FileUtils;
import com.android.voice.utils.ImageLoader;
import com.android.voice.utils.LogUtil;
import com.android.voice.utils.WordExportExample;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.Loading;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.io.source.ByteArrayOutputStream;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Text;
import com.itextpdf.layout.properties.TextAlignment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State is filled once by initView and initData and then changed from click handlers, player
 * callbacks, image-loader callbacks and the progress timer; the last two post their view work
 * through runOnUiThread.
 */
public class TranslatePlayActivity extends BaseActivity {

    private ImageView ivRecord;
    private EditText tvContent;
    private EditText tvOldContent;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private ProgressBar progressBar;

    private LinearLayout llOld;
    private LinearLayout llAi;

    private MediaPlayer player;
    /**
     * Segments rendered into tvContent under speaker headers; getClickableSpan and the mIsOldOrAi
     * == 1 branch of updateProgress both index it by the same position.
     */
    private List<RecordBean.DataDTO> mOldList = new ArrayList<>();
    private List<RecordBean.DataDTO> mAIList = new ArrayList<>();
    /**
     * Timed segments (bg/ed in milliseconds, text, translate) shown in tvOldContent; either the
     * list object held in Constants.newMRealTimeList or a list parsed from the history record.
     */
    private List<RecordBean.DataDTO> mRealTimeList = new ArrayList<>();
    /**
     * Photos whose time string is parsed as a long and compared with segment end times; null when
     * there is no photo bean.
     */
    private List<PhotoRectifyBean.ImageDTO> mPhotoList = new ArrayList<>();
    /**
     * Index of the next segment the timer may highlight; a tap sets it to the tapped index, and
     * preparation and completion reset it to 0, which getClickableSpan treats as "re-prepare
     * before seeking".
     */
    private int mCurrentPosition = 0;
    /**
     * Next photo index to place in tvContent; it advances only when a placeholder tag is written.
     */
    private int position = 0;
    /**
     * Next photo index to place in tvOldContent; initOld declares a local of the same name for
     * translations, so the photo counter there is always reached as this.oldPosition.
     */
    private int oldPosition = 0;
    /**
     * Role of the speaker whose header was written last; a new header is written only when a
     * segment's role differs from it.
     */
    private String mTemUser = "Jack";
    /**
     * Millisecond position that onPrepared seeks to when it is non-zero; 0 means play from the
     * start.
     */
    private int mSeekTo = 0;

    /**
     * Builders behind tvContent and tvOldContent, kept as fields because image callbacks and the
     * timer add spans to them later and set them on the views again.
     */
    private SpannableStringBuilder mSpannableString;
    private SpannableStringBuilder mOldSpannableString;

    /**
     * While true, taps on tvContent segments are ignored.
     */
    private boolean mIsEdit = false;

    /**
     * Selects the highlight source in updateProgress: 1 uses mOldList and tvContent, any other
     * value uses mRealTimeList and tvOldContent.
     */
    private int mIsOldOrAi = 2;
    private TextView tvOldTitle;
    private TextView tvAiTitle;
    private ImageView ivEdit;


    /**
     * Record taken from Constants.clickItem when the historyBean extra is 1; its model, content,
     * path, title and type override the matching intent extras in initData.
     */
    private AudioDataPageWithUserTranslateBean.RecordsDTO mHistoryBean;
    /**
     * May start with a "会议主题：" header line, which initData splits off into tvAiTitle.
     */
    private String mRemark = "";
    private TextView tvRemark;
    private ScrollView oldScrollView;
    private int needH;
    private String mTitle;
    private String mPath;
    /**
     * 1 (the default) makes initOld end sentences at "。" or "？" and keeps spaces in translations;
     * any other value ends them at "." or "?" and strips spaces from translations.
     */
    private int type;

    @Override
    public int getLayoutId() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return R.layout.activity_traslate_old_play;
    }

    /**
     * Must be registered during initView, since registerForActivityResult is only allowed before
     * the activity reaches the started state.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncher;

    @Override
    public void initView(Bundle savedInstanceState) {
        // This takes the same list object held in Constants, so the space stripping in initData
        // edits that shared list.
        if (getIntent().getIntExtra("realList", 0) == 1) {
            mRealTimeList = Constants.newMRealTimeList;
        }
        type = getIntent().getIntExtra("type", 1);

        // When the extra is absent the bean is null, and initData then leaves mPhotoList null, so
        // no photo placeholders are written.
        photoRectifyBean = (PhotoRectifyBean) getIntent().getSerializableExtra("bean");
        mPath = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        mRemark = getIntent().getStringExtra("remark");
        addnn = getIntent().getIntegerArrayListExtra("addnn");

        // initData reads this record after the extras above, so with a history record the path,
        // title and photo bean from the intent are replaced.
        if (getIntent().getIntExtra("historyBean", 0) == 1) {
            mHistoryBean = Constants.clickItem;
            mHistoryBean.setFilePath(Constants.clickItem.getFilePath());
        }
        System.out.println("播放的音频文件路径--------> " + mPath);

        ivRecord = $(R.id.iv_record);
        tvContent = $(R.id.tv_content);
        tvOldContent = $(R.id.tv_old_content);
        tvStartTime = $(R.id.tv_start_time);
        tvEndTime = $(R.id.tv_end_time);
        progressBar = $(R.id.progressbar);

        llOld = $(R.id.ll_old);
        llAi = $(R.id.ll_ai);
        tvOldTitle = $(R.id.tv_old_title);
        tvAiTitle = $(R.id.tv_ai_title);
        ivEdit = $(R.id.iv_edit);
        tvRemark = $(R.id.tv_remark);
        oldScrollView = $(R.id.oldScrollView);

        // Both texts are display-only: cursor and focus are off so no keyboard opens, while
        // LinkMovementMethod set later still delivers taps to their ClickableSpans.
        tvContent.setCursorVisible(false);
        tvContent.setFocusable(false);
        tvContent.setFocusableInTouchMode(false);
        tvOldContent.setCursorVisible(false);
        tvOldContent.setFocusable(false);
        tvOldContent.setFocusableInTouchMode(false);

        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // An empty result means the request was interrupted, and then nothing
                        // happens; otherwise both read and write must be granted before the share
                        // dialog opens.
                        if (result.size() > 0) {
                            if (result.get(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                    result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                shareDialog();
                            } else {
                                showToast("请设置权限");
                            }
                        }
                    }
                });

        // Runs after every view above is bound, because initData writes titles, texts and
        // listeners into them.
        initData();
        $(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when ClickUtil reports a repeated tap.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // On API 30 and later, sharing needs all-files access; without it the user is sent
                // to the system screen that grants it, and the dialog is not opened in this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        shareDialog();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        // When no activity handles the all-files screen, the app-details settings
                        // page for this package is opened instead, with the same request code 1.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, 1);
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 1);
                        }
                    }
                } else {
                    // Below API 30 the runtime read and write permissions are checked, and the
                    // request is launched when either is denied.
                    int checkReadSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int checkWriteSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkReadSelfPermission != PackageManager.PERMISSION_DENIED && checkWriteSelfPermission != PackageManager.PERMISSION_DENIED) {
                        shareDialog();
                    } else {
                        requestPermissionLauncher.launch(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                }
            }
        });
    }

    /**
     * Builds a bottom dialog whose PDF, Word and audio rows each dismiss it, show a loading
     * message and post the export to a main-thread Handler, so the work runs on the UI thread
     * after the delay.
     */
    private void shareDialog() {
        RDialog dialog = new RDialog(mContext, 1f, Gravity.BOTTOM);
        View view = LayoutInflater.from(TranslatePlayActivity.this).inflate(R.layout.dialog_record_share_word, null);
        LinearLayout llPdf = view.findViewById(R.id.ll_pdf);
        LinearLayout llWord = view.findViewById(R.id.ll_word);
        LinearLayout llVoice = view.findViewById(R.id.ll_voice);
        LinearLayout ll_note = view.findViewById(R.id.ll_note);
        ImageView ivDismiss = view.findViewById(R.id.iv_dismiss);

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                Loading.startLoading(TranslatePlayActivity.this, "pdf生成中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String pdfTitle = mTitle;
                        // Colons in the title become "时" in the file name, e.g. "Meeting 10:30"
                        // gives "Meeting 10时30.pdf".
                        if (mTitle.contains(":")) {
                            pdfTitle = mTitle.replaceAll(":", "时");
                        }
                        String fileName = pdfTitle + ".pdf";
                        String filePath = FileUtils.getAppPath(mContext) + fileName;
                        LogUtil.d("tvOldContent.getText()", tvOldContent.getText() + ";tvOldContent.getLineCount()" + tvOldContent.getLineCount());
                        // createPdf writes the tvOldContent text and the collected bitmaps; the
                        // returned file is passed straight to the share call.
                        PlayActivity.shareWechatFriend(TranslatePlayActivity.this, createPdf(filePath));
                    }
                }, 2000);

            }
        });
        llWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                Loading.startLoading(TranslatePlayActivity.this, "word生成中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = FileUtils.getAppPath(mContext) + mTitle + ".pdf";
                        LogUtil.d("tvOldContent.getText()", tvOldContent.getText() + ";tvOldContent.getLineCount()" + tvOldContent.getLineCount());
                        // The Word file takes the app directory and the plain tvOldContent text,
                        // which still holds the photo tags because ImageSpans cover characters
                        // without removing them.
                        createWord(FileUtils.getAppPath(mContext), tvOldContent.getText().toString());
                    }
                }, 2000);


            }
        });
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                Loading.startLoading(TranslatePlayActivity.this, "音频加载中...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A path containing "http" is downloaded before sharing; anything else is
                        // treated as a local file.
                        if (mPath.contains("http")) {
                            List<String> dIdLists = new ArrayList<>();
                            // The last path segment is the download id, e.g. ".../records/abc.wav"
                            // gives "abc.wav".
                            String path = mPath.substring(mPath.lastIndexOf("/") + 1);
                            dIdLists.add(path);

                            new DownloadAudio(new DownloadAudio.DownloadAudioListener() {
                                @Override
                                public void DownloadSuccess(String getWavPath, int mB) {
                                    File fileCap = new File(getWavPath);
                                    // The download is renamed to "<title>.wav" in the same folder;
                                    // an earlier file of that name is deleted first so the new one
                                    // can take the name.
                                    File fileResult = new File(fileCap.getParentFile(), mTitle + ".wav");
                                    if (fileResult.exists()) {
                                        fileResult.delete();
                                    }
                                    fileCap.renameTo(fileResult);
                                    PlayActivity.shareWechatFriend(TranslatePlayActivity.this.mContext, fileResult);
                                }

                                @Override
                                public void DownloadFailure(String field, int code) {
                                    showToast("下载失败");
                                }
                            }, MyApp.saveFile.getAbsolutePath(), dIdLists).isDownloadAudio(mPath, 0);
                        } else {
                            PlayActivity.shareWechatFriend(TranslatePlayActivity.this.mContext, new File(mPath));
                        }
                    }
                }, 200);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // On API 30 and later, clearing the fit-insets types and sides lets the window reach the
        // screen's bottom edge, with a transparent navigation bar behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getAttributes().setFitInsetsTypes(0);
            window.getAttributes().setFitInsetsSides(0);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Full-width layout and content are set before show so the dialog opens in its final form.
        dialog.setFullScreenWidth();
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Replaced in initView by the intent extra and again in initData from the history record's
     * content JSON.
     */
    PhotoRectifyBean photoRectifyBean = new PhotoRectifyBean();
    ArrayList<Integer> addnn = new ArrayList<>();
    /**
     * Unscaled bitmaps of photos whose tvOldContent tag was found, appended in the order the
     * loader calls back; createPdf pairs bitmaps.get(i) with the i-th text chunk, and createWord
     * receives the whole list.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Writes the title and the tvOldContent text, with photos between its chunks, to an A4 PDF at
     * dest; returns that file, or null when the output stream cannot be opened.
     */
    private File createPdf(String dest) {

        // Any old file is deleted and the parent folders are created so the stream opens on a
        // fresh file.
        File file = new File(dest);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();

        // 初始化一个PdfWriter实例，并将一个FileOutputStream（由目标PDF文件的路径创建的）传递给它的构造函数
        PdfWriter writer = null;
        try {
            writer = new PdfWriter(new FileOutputStream(dest));
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.toString());
        }
        if (writer == null) return null;
        // 创建一个PdfDocument实例（通过上一步创建的PdfWriter实例）
        PdfDocument pdf = new PdfDocument(writer);
        // 创建一个Document实例（将PdfDocument实例传递到它的构造函数中）
        Document document = new Document(pdf, PageSize.A4, true);

        PdfFont font = null;
        try {
            // STSong-Light with UniGB-UCS2-H is the iText CJK font and encoding pair needed for
            // Chinese glyphs; if creation throws, font stays null.
            font = PdfFontFactory.createFont("STSong-Light", "UniGB-UCS2-H");
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }

        DeviceRgb blackColor = new DeviceRgb(0, 0, 0);
        Text text = new Text(mTitle)
                .setFont(font)
                .setFontSize(20f)
                .setFontColor(blackColor);
        text.setBold();
        Paragraph title = new Paragraph(text).setTextAlignment(TextAlignment.LEFT);
        document.add(title);
        // Empty paragraphs act as vertical spacing after the title and after each chunk.
        document.add(new Paragraph(""));
        document.add(new Paragraph(""));



        // toString returns the raw characters, so every "r<n>x_old" tag is still in this text even
        // where an image covers it.
        String allText = tvOldContent.getText().toString();

        if (bitmaps.size() > 0) {
            // Splitting on "x_old" leaves each tag's "r<n>" at the end of its chunk, e.g.
            // "A。r0x_old\n\nB。r1x_old\n\nC" gives "A。r0", "\n\nB。r1" and "\n\nC".
            String[] allTextLong = allText.split("x_old");

            for (int i = 0; i < bitmaps.size(); i++) {

                // Removing "r"+i drops the tag remnant, so chunk 0 above prints "A。" and is
                // followed by bitmap 0.
                Text text1 = new Text(allTextLong[i].replace("r" + i, ""))
                        .setFont(font)
                        .setFontSize(16f)
                        .setFontColor(blackColor);
                Paragraph content = new Paragraph(text1);
                document.add(content);
                document.add(new Paragraph(""));
                document.add(new Paragraph(""));

                // The bitmap is encoded as PNG into memory for ImageDataFactory; the image is set
                // to A4 width less 100 points, i.e. 595 − 100 = 495 points.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(8 * 1024);
                Objects.requireNonNull(bitmaps.get(i)).compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image photo = new Image(ImageDataFactory.create(stream.toByteArray()))
                        .setWidth(PageSize.A4.getWidth() - 100)
                        .setTextAlignment(TextAlignment.CENTER);
                // Each image is wrapped in its own paragraph with a trailing space.
                document.add(new Paragraph().add(photo).add(" "));
            }

            // The chunks left when the split gave more chunks than there are bitmaps are written
            // after them, each without its tag.
            for (int i = bitmaps.size(); i < allTextLong.length; i++) {
                Text text1 = new Text(allTextLong[i].replace("r" + i, ""))
                        .setFont(font)
                        .setFontSize(16f)
                        .setFontColor(blackColor);
                Paragraph content = new Paragraph(text1);
                document.add(content);
                document.add(new Paragraph(""));
                document.add(new Paragraph(""));
            }
        }else {
            // Without any loaded bitmaps the whole text, tags included, becomes one paragraph.
            Text text1 = new Text(allText)
                    .setFont(font)
                    .setFontSize(16f)
                    .setFontColor(blackColor);
            Paragraph content = new Paragraph(text1);
            document.add(content);
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
        }
        // Closing the Document also closes the PdfDocument and the writer, so the file is complete
        // before it is returned.
        document.close();
        return file;

    }

    /**
     * Writes a .docx named after the title (colons become "时") into sendFilePath with the text and
     * bitmaps, then shares it; an IOException is rethrown unchecked and is not caught here.
     */
    private void createWord(String sendFilePath, String text) {
        String fileName = mTitle;
        if (mTitle.contains(":")) {
            fileName = mTitle.replaceAll(":", "时");
        }
        fileName = fileName + ".docx";
        File wordPath = new File(sendFilePath, fileName);
        try {
            WordExportExample.exportWordFile(wordPath, text, bitmaps);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        PlayActivity.shareWechatFriend(this, wordPath);
    }

    /**
     * Writes example.docx and converts it to example.pdf in sendFilePath through
     * WordExportExample, then shares the PDF; the fixed names mean each call reuses the same two
     * paths.
     */
    private void createPdf2(String sendFilePath, String text) {
        File wordPathFile = new File(sendFilePath, "example.docx");
        File pdfPathFile = new File(sendFilePath, "example.pdf");
        try {
            WordExportExample.exportWordFileToPDF(wordPathFile, text, bitmaps, pdfPathFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        PlayActivity.shareWechatFriend(this, pdfPathFile);
    }


    /**
     * Loads the history record if any, normalises the segments, sets titles and remark, prepares
     * the player and builds the tvContent text with speaker headers and photo tags.
     */
    private void initData() {

        if (mHistoryBean != null) {
            // The record's model is a JSON array of segments.
            mRealTimeList = new Gson().fromJson(mHistoryBean.getModel(), new TypeToken<List<RecordBean.DataDTO>>() {
            }.getType());
            // A null or empty model parses to null and stands for no segments.
            if (mRealTimeList == null) {
                mRealTimeList = new ArrayList<>();
            }
            mPath = mHistoryBean.getFilePath();
            // The content JSON is the photo bean; null content gives a null bean and, below, a
            // null mPhotoList.
            photoRectifyBean = new Gson().fromJson(mHistoryBean.getContent(), new TypeToken<PhotoRectifyBean>() {
            }.getType());
            mTitle = mHistoryBean.getTitle();

            if (mHistoryBean.getType() != null) {
                // The record's type is a numeric string; a non-numeric value throws
                // NumberFormatException.
                type = Integer.parseInt(mHistoryBean.getType());
            }
            // Entries with a non-empty btime but no beginTime are dropped; walking backwards keeps
            // removals from shifting indices not yet visited.
            for (int i = mRealTimeList.size() - 1; i > -1; i--) {
                if (mRealTimeList.get(i).getBtime() != null && !mRealTimeList.get(i).getBtime().equals("") && mRealTimeList.get(i).getBeginTime() == null) {
                    mRealTimeList.remove(i);
                }
            }
            // Whether beginTime/endTime are copied into bg/ed is decided from entry 0 alone; when
            // it already has bg, no entry is changed.
            if (mRealTimeList != null && mRealTimeList.size() > 0) {
                if (mRealTimeList.get(0).getBg() == null) {
                    for (int i = 0; i < mRealTimeList.size(); i++) {
                        mRealTimeList.get(i).setBg(mRealTimeList.get(i).getBeginTime());
                        mRealTimeList.get(i).setEd(mRealTimeList.get(i).getEndTime());
                    }
                }
            }
        }
        // For any type other than 1, all spaces are removed from each translation.
        if (type != 1) {
            if (mRealTimeList != null && mRealTimeList.size() > 0) {
                for (int i = 0; i < mRealTimeList.size(); i++) {
                    mRealTimeList.get(i).setTranslate(mRealTimeList.get(i).getTranslate().replace(" ", ""));
                }
            }
        }

        mPhotoList = photoRectifyBean == null ? null : photoRectifyBean.getImages();

        tvOldTitle.setText(mTitle);
        tvAiTitle.setText(mTitle);
        // The AI title is the text between the five-character "会议主题：" prefix and the first
        // newline, e.g. "会议主题：Plan\n..." gives "Plan"; this assumes the prefix sits at index 0.
        if (mRemark != null && mRemark.contains("会议主题：")) {
            if (mRemark.contains("会议纪要：")) {
                mRemark = mRemark.replace("会议纪要：" + "\n", "");
            }
            int end = mRemark.indexOf("\n");
            tvAiTitle.setText(mRemark.substring(5, end));
            mRemark = mRemark.replaceFirst("\n", "");
            tvRemark.setText(mRemark.substring(end + 1));
        } else {
            tvRemark.setText(mRemark);
        }


        player = new MediaPlayer();
        try {
            mSeekTo = 0;
            player.reset();

            // Uri.parse lets the same call take a local path or an http URL.
            player.setDataSource(mContext, Uri.parse(mPath));
            // Preparation reports back later on this thread's looper, so attaching the listeners
            // after prepareAsync still catches onPrepared.
            player.prepareAsync();
            ivRecord.setImageResource(R.mipmap.iv_stop_record);
        } catch (IOException e) {
            System.out.println(e.getMessage());
            throw new RuntimeException(e);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                System.out.println("MediaPlayer-------> onPrepared");
                mCurrentPosition = 0;
                // The GMT+0 zone makes a millisecond count format as elapsed time, e.g. 3723000 ms
                // shows as 01:02:03.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String time = sdf.format(player.getDuration());
                tvEndTime.setText(time);
                progressBar.setMax(player.getDuration());

                // A seek requested by a tap before preparation is applied here; onPrepared itself
                // does not call start.
                if (mSeekTo != 0) {
                    player.seekTo(mSeekTo);
                }

                try {
                    // A new Timer is created on every preparation; it cancels and replaces the one
                    // in timer.
                    updateProgress();
                } catch (Exception e) {
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                System.out.println("MediaPlayer-------> onCompletion");
                ivRecord.setImageResource(R.mipmap.iv_stop_record_translate);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String time = sdf.format(player.getDuration());
                tvStartTime.setText(time);
                progressBar.setProgress(player.getCurrentPosition());
                // Resetting to 0 restarts the highlight from the first segment and makes the next
                // tvContent tap re-prepare the player.
                mCurrentPosition = 0;
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                System.out.println("MediaPlayer-------> onError");
                // Returning false makes MediaPlayer call the completion listener next.
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                System.out.println("MediaPlayer-------> onSeekComplete");
            }
        });

        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling needs a non-empty path; starting also clears any pending mSeekTo.
                if (player != null && !TextUtils.isEmpty(mPath)) {
                    if (player.isPlaying()) {
                        ivRecord.setImageResource(R.mipmap.iv_stop_record);
                        player.pause();
                    } else {
                        player.start();
                        mSeekTo = 0;
                        ivRecord.setImageResource(R.mipmap.iv_start_record);
                    }
                }
            }
        });

        // initOld fills tvOldContent only when there are timed segments.
        if (mRealTimeList != null && !mRealTimeList.isEmpty()) {
            initOld();
        }

        mSpannableString = new SpannableStringBuilder("");
        if (mOldList != null && !mOldList.isEmpty()) {
            for (int i = 0; i < mOldList.size(); i++) {
                // A header is written when the role is non-null and differs from the last header's
                // role; three newlines separate it from earlier text.
                if (mOldList.get(i).getRole() != null && !mOldList.get(i).getRole().equals(mTemUser)) {
                    if (!TextUtils.isEmpty(mSpannableString.toString())) {
                        mSpannableString.append("\n");
                        mSpannableString.append("\n");
                        mSpannableString.append("\n");
                    }
                    // The tag text is placed first and then covered by a CenterImageSpan holding
                    // the speaker's avatar.
                    String imgTag = "人物图片" + i;
                    mSpannableString.append(imgTag);
                    int start = mSpannableString.toString().indexOf(imgTag);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), selectUserPhoto(mOldList.get(i).getRole()));

                    int newWidth = 60;
                    // The avatar is scaled to 60 px wide, keeping its aspect, e.g. 120×90 becomes
                    // 60×45.
                    int newHeight = (int) (newWidth * ((float) bitmap.getHeight() / bitmap.getWidth()));
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

                    CenterImageSpan imageSpan = new CenterImageSpan(mContext, resizedBitmap);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    // bg is in milliseconds, e.g. 65000 formats as 00:01:05.
                    String formatTime = sdf.format(mOldList.get(i).getBg());

                    String userData = "[说话人" + mOldList.get(i).getRole() + "]  " + formatTime;
                    mSpannableString.setSpan(imageSpan, start, start + imgTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableString.append("   ");
                    mSpannableString.append(userData);
                    // Only the header text after the avatar is set to 12 dip.
                    mSpannableString.setSpan(new AbsoluteSizeSpan(12, true), mSpannableString.length() - userData.length(), mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableString.append("\n");
                    mTemUser = mOldList.get(i).getRole();
                }
                String originalText = mOldList.get(i).getText();
                ClickableSpan clickableSpan = getClickableSpan(i);
                mSpannableString.append(mOldList.get(i).getText());
                // The clickable span covers exactly the segment text just appended.
                mSpannableString.setSpan(clickableSpan, mSpannableString.length() - originalText.length(), mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A photo tag "r<n>x" follows a segment that ends with "。" and whose end time is
                // after the photo's time; at most one photo is placed per segment.
                if (!(mPhotoList == null || position >= mPhotoList.size())) {
                    long time = Long.parseLong(mPhotoList.get(position).getTime());
                    if (mOldList.get(i).getEd() != null && time < mOldList.get(i).getEd() && originalText.endsWith("。")) {
                        mSpannableString.append("\n");
                        mSpannableString.append("\n");
                        mSpannableString.append("r").append(String.valueOf(position)).append("x");
                        mSpannableString.append("\n");
                        mSpannableString.append("\n");
                        position++;

                    }
                }
            }
            // Photos not yet placed are appended after the last segment in index order.
            if (mPhotoList != null && position < mPhotoList.size()) {
                for (int i = position; i < mPhotoList.size(); i++) {
                    mSpannableString.append("\n");
                    mSpannableString.append("r").append(String.valueOf(i)).append("x");
                    mSpannableString.append("\n");
                    mSpannableString.append("\n");
                }
            }
        }
        tvContent.setText(mSpannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        if (mPhotoList == null || mPhotoList.isEmpty()) {
        } else {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImages(mPhotoList, this, new ImageLoader.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, int index) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loader's index picks the tag; the span goes over its first
                            // occurrence, and a tag not found leaves the text unchanged.
                            String content = mSpannableString.toString();
                            String imgTag = "r" + index + "x";
                            if (content.contains(imgTag)) {
                                int start = content.indexOf(imgTag);
                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int screenWidth = metrics.widthPixels;
                                int newWidth = screenWidth;
                                // The photo is scaled to the screen width keeping its aspect, e.g.
                                // 800×600 on a 1080 px screen becomes 1080×810.
                                int newHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                                ImageSpan imageSpan = new ImageSpan(mContext, resizedBitmap);
                                mSpannableString.setSpan(imageSpan, start, start + imgTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Setting the builder again makes the view show the new span.
                                tvContent.setText(mSpannableString);
                            }
                        }
                    });
                }

                // A failed load leaves that photo's tag as plain text.
                @Override
                public void onImageLoadFailed(int index, Exception e) {

                }
            });
        }

        $(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Builds tvOldContent: each segment's text is a tap target, a sentence end is followed by the
     * translations of every segment since the previous sentence end, and photo tags "r<n>x_old"
     * are inserted by time; loaded photos then cover their tags and are collected in bitmaps.
     */
    private void initOld() {
        mOldSpannableString = new SpannableStringBuilder("");
        // index of the first entry whose translation has not been appended yet
        int oldPosition = 0;
        for (int i = 0; i < mRealTimeList.size(); i++) {
            String originalText = mRealTimeList.get(i).getText();
            String translateBeans = mRealTimeList.get(i).getTranslate();
            ClickableSpan clickableSpan = getOldClickableSpan(i);
            // Newlines are removed so the segment stays inline with its sentence.
            originalText = originalText.replace("\n", "");
            LogUtil.d("mOldSpannableString999", originalText);
            mOldSpannableString.append(originalText);
            mOldSpannableString.setSpan(clickableSpan, mOldSpannableString.length() - originalText.length(), mOldSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (type == 1) {
                if (originalText.contains("。") || originalText.contains("？")) {
                    if (mRealTimeList != null && mRealTimeList.size() > 0) {
                        int end;
                        if (originalText.contains("。")) {
                            end = originalText.indexOf("。");
                        } else {
                            end = originalText.indexOf("？");
                        }
                        String donotTextString = originalText.substring(0, end + 1);
                        String restChar = originalText.substring(end + 1);
                        LogUtil.d("translateBeans1111", donotTextString);
                        mOldSpannableString.append("\n");
                        // The translations of entries oldPosition..i are appended, e.g. segments
                        // "你好，" and "我是。" produce "你好，我是。" then a newline and both translations.
                        for (int j = oldPosition; j < i + 1; j++) {
                            String text = mRealTimeList.get(j).getTranslate();
                            text = text.replace("\n", "");
                            mOldSpannableString.append(text);
                            // Starting each span one character before the translation also colours
                            // the character in front of it (the newline for the first one).
                            mOldSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B36FF")), mOldSpannableString.length() - text.length() - 1, mOldSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mOldSpannableString.setSpan(new AbsoluteSizeSpan(16, true), mOldSpannableString.length() - text.length() - 1, mOldSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        oldPosition = i + 1;
                        mOldSpannableString.append("\n");
                        mOldSpannableString.append("\n");


                    }
                }

                // this.oldPosition is the photo counter, separate from the local translation
                // counter above.
                if (!(mPhotoList == null || this.oldPosition >= mPhotoList.size())) {

                    long time = Long.parseLong(mPhotoList.get(this.oldPosition).getTime());
                    if (mRealTimeList.get(i).getEd() != null) {
                        int end = mRealTimeList.get(i).getEd();
                        LogUtil.d("x_old", "time:" + time + ";end:" + end + ";text:" + originalText);
                        if (time < end && originalText.contains("。")) {
                            String donotTextString = originalText.substring(0, originalText.indexOf("。") + 1);
                            String restChar = originalText.substring(originalText.indexOf("。") + 1);
                            LogUtil.d("photo/n", donotTextString);
                            // A tag is written when the photo's time is before this segment's end
                            // and the text contains "。"; in this branch the tag has no leading
                            // newline.
                            mOldSpannableString.append("r").append(String.valueOf(this.oldPosition)).append("x_old");
                            mOldSpannableString.append("\n");
                            mOldSpannableString.append("\n");
                            this.oldPosition++;
                        }
                    }
                }

                // On the last entry the remaining translations are flushed; when the last entry
                // already ended a sentence the loop adds nothing, but the newlines are still
                // appended.
                if (i == mRealTimeList.size() - 1) {
                    mOldSpannableString.append("\n");
                    for (int j = oldPosition; j < i + 1; j++) {
                        String text = mRealTimeList.get(j).getTranslate();
                        text = text.replace("\n", "");
                        mOldSpannableString.append(text);
                        mOldSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B36FF")), mOldSpannableString.length() - text.length() - 1, mOldSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mOldSpannableString.append("\n");
                    mOldSpannableString.append("\n");
                }
            } else {
                // Any type other than 1 uses the ASCII full stop and question mark with the same
                // grouping as above, colouring translations without the size span.
                if (originalText.contains(".") || originalText.contains("?")) {
                    if (mRealTimeList != null && mRealTimeList.size() > 0) {
                        int end;
                        if (originalText.contains(".")) {
                            end = originalText.indexOf(".");
                        } else {
                            end = originalText.indexOf("?");
                        }
                        String donotTextString = originalText.substring(0, end + 1);
                        String restChar = originalText.substring(end + 1);
                        LogUtil.d("translateBeans/n", donotTextString);
                        mOldSpannableString.append("\n");
                        for (int j = oldPosition; j < i + 1; j++) {
                            String text = mRealTimeList.get(j).getTranslate();
                            text = text.replace("\n", "");
                            mOldSpannableString.append(text);
                            mOldSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B36FF")), mOldSpannableString.length() - text.length() - 1, mOldSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        oldPosition = i + 1;
                        mOldSpannableString.append("\n");
                        mOldSpannableString.append("\n");

                    }
                }

                if (!(mPhotoList == null || this.oldPosition >= mPhotoList.size())) {
                    long time = Long.parseLong(mPhotoList.get(this.oldPosition).getTime());
                    Integer end = mRealTimeList.get(i).getEd();
                    LogUtil.d("x_old", "time:" + time + ";end:" + end + ";text:" + originalText);
                    // Segments without an end time are skipped for photo placement.
                    if (end != null && time < end && originalText.contains(".")) {
                        String donotTextString = originalText.substring(0, originalText.indexOf(".") + 1);
                        String restChar = originalText.substring(originalText.indexOf(".") + 1);
                        LogUtil.d("photo/n", donotTextString);
                        mOldSpannableString.append("\n");
                        mOldSpannableString.append("r").append(String.valueOf(this.oldPosition)).append("x_old");
                        mOldSpannableString.append("\n");
                        mOldSpannableString.append("\n");
                        this.oldPosition++;
                    }
                }

                if (i == mRealTimeList.size() - 1) {
                    mOldSpannableString.append("\n");
                    for (int j = oldPosition; j < i + 1; j++) {
                        String text = mRealTimeList.get(j).getTranslate();
                        text = text.replace("\n", "");
                        mOldSpannableString.append(text);
                        mOldSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B36FF")), mOldSpannableString.length() - text.length() - 1, mOldSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mOldSpannableString.append("\n");
                    mOldSpannableString.append("\n");
                }
            }
        }
        // Photos not yet placed are appended at the end, each tag on its own line.
        if (mPhotoList != null && this.oldPosition < mPhotoList.size()) {
            for (int i = this.oldPosition; i < mPhotoList.size(); i++) {
                mOldSpannableString.append("\n");
                mOldSpannableString.append("r").append(String.valueOf(i)).append("x_old");
                mOldSpannableString.append("\n");
                mOldSpannableString.append("\n");
            }
        }
        tvOldContent.setText(mOldSpannableString);
        tvOldContent.setMovementMethod(LinkMovementMethod.getInstance());
        ImageLoader imageLoader = new ImageLoader();
        if (mPhotoList != null) {
            imageLoader.loadImages(mPhotoList, this, new ImageLoader.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, int index) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String content = mOldSpannableString.toString();
                            String imgTag = "r" + index + "x_old";
                            if (content.contains(imgTag)) {
                                int start = content.indexOf(imgTag);
                                // The unscaled bitmap is stored for export before the scaled copy
                                // is made, and only when its tag is present.
                                bitmaps.add(bitmap);
                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int screenWidth = metrics.widthPixels;
                                int newWidth = screenWidth;
                                int newHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                                ImageSpan imageSpan = new ImageSpan(mContext, resizedBitmap);
                                mOldSpannableString.setSpan(imageSpan, start, start + imgTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvOldContent.setText(mOldSpannableString);
                            }
                        }
                    });
                }

                @Override
                public void onImageLoadFailed(int index, Exception e) {

                }
            });
        }
    }

    /**
     * The only highlight span; it is removed from a builder before a new one is created, so at
     * most one segment is highlighted.
     */
    private BackgroundColorSpan mBackgroundColorSpan;

    /**
     * Returns the tap handler for mOldList entry i, capturing that entry's start time when the
     * span is created.
     */
    private ClickableSpan getClickableSpan(int i) {
        int bg;
        // A missing start time seeks to 0.
        if (mOldList.get(i).getBg() == null) {
            bg = 0;
        } else {
            bg = mOldList.get(i).getBg();
        }
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mIsEdit) {
                    return;
                }

                if (player != null) {
                    System.out.println(String.valueOf(bg));
                    if (!player.isPlaying()) {
                        // With index 0 (nothing played yet or playback completed) the player is
                        // reset and prepared again, and onPrepared seeks to mSeekTo without
                        // starting playback.
                        if (mCurrentPosition == 0) {
                            try {
                                mSeekTo = bg;
                                player.reset();
                                player.setDataSource(mContext, Uri.parse(mPath));
                                player.prepareAsync();
                                ivRecord.setImageResource(R.mipmap.iv_start_record_translate);
                            } catch (IOException e) {
                                System.out.println(e.getMessage());
                                throw new RuntimeException(e);
                            }
                        } else {
                            player.start();
                            ivRecord.setImageResource(R.mipmap.iv_start_record_translate);
                            // The SEEK_CLOSEST overload of seekTo exists from API 26.
                            player.seekTo(bg, MediaPlayer.SEEK_CLOSEST);
                        }
                    } else {
                        player.seekTo(bg, MediaPlayer.SEEK_CLOSEST);
                    }
                    tvContent.setHighlightColor(Color.parseColor("#E4BDFF"));
                    // Setting the index to i makes the timer's next highlight check start at the
                    // tapped segment.
                    mCurrentPosition = i;
                    if (mBackgroundColorSpan != null) {
                        mSpannableString.removeSpan(mBackgroundColorSpan);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);      //去掉下划线
                // The clickable text is drawn in the plain text colour, so segments look like
                // ordinary text.
                ds.setColor(Color.parseColor("#080F1B"));
            }
        };
    }

    /**
     * Returns the tap handler for mRealTimeList entry i; entries without a start time get a span
     * that does nothing.
     */
    private ClickableSpan getOldClickableSpan(int i) {
        if (mRealTimeList == null || mRealTimeList.get(i) == null || mRealTimeList.get(i).getBg() == null) {
            return new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }
            };
        }

        int bg = mRealTimeList.get(i).getBg();

        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (player != null) {
                    System.out.println(String.valueOf(bg));
                    if (!player.isPlaying()) {
                        // Both branches start playback and then seek; only the index-0 branch also
                        // stores mSeekTo.
                        if (mCurrentPosition == 0) {
                            player.start();
                            mSeekTo = bg;
                            ivRecord.setImageResource(R.mipmap.iv_start_record_translate);
                            player.seekTo(bg, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            player.start();
                            ivRecord.setImageResource(R.mipmap.iv_start_record_translate);
                            player.seekTo(bg, MediaPlayer.SEEK_CLOSEST);
                        }
                    } else {
                        player.seekTo(bg, MediaPlayer.SEEK_CLOSEST);
                    }
                    tvOldContent.setHighlightColor(Color.parseColor("#E4BDFF"));
                    mCurrentPosition = i;
                    if (mBackgroundColorSpan != null) {
                        mOldSpannableString.removeSpan(mBackgroundColorSpan);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);      //去掉下划线
                ds.setColor(Color.parseColor("#080F1B"));
            }
        };
    }

    /**
     * Single progress timer, replaced on each preparation and cancelled in onDestroy.
     */
    private Timer timer = null;

    /**
     * 更新进度条
     */
    private void updateProgress() {
        // The earlier timer is cancelled so only one task updates the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread; ticks while paused or stopped do nothing, and the
                // view work is posted to the UI thread.
                if (player != null && player.isPlaying()) {
                    int currentPosition = player.getCurrentPosition();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(currentPosition);
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            String time = sdf.format(currentPosition);
                            tvStartTime.setText(time);
                            if (mIsOldOrAi == 1) {
                                // The index is bounds-checked because it can run past the last
                                // segment after the final highlight.
                                if (mCurrentPosition < mOldList.size()) {

                                    LogUtil.d("oldbg:" + mOldList.get(mCurrentPosition).getBg() + ";olded:" + mOldList.get(mCurrentPosition).getEd() + ";currentPosition" + currentPosition + ";mOldListText:" + String.valueOf(mOldList.get(mCurrentPosition)));

                                    // A segment is highlighted when the position is in [bg, ed),
                                    // e.g. bg 5000 and ed 8000 match a position of 6200.
                                    if (mOldList.get(mCurrentPosition).getBg() <= currentPosition && currentPosition < mOldList.get(mCurrentPosition).getEd()) {
                                        if (mSpannableString != null) {

                                            tvContent.invalidate();
                                            if (mBackgroundColorSpan != null) {
                                                mSpannableString.removeSpan(mBackgroundColorSpan);
                                            }
                                            // The segment is located by its first occurrence in
                                            // the view text, so repeated wording highlights the
                                            // earliest copy.
                                            int start = tvContent.getText().toString().indexOf(mOldList.get(mCurrentPosition).getText());
                                            mBackgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#E4BDFF"));
                                            mSpannableString.setSpan(mBackgroundColorSpan, start, start + mOldList.get(mCurrentPosition).getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            tvContent.setText(mSpannableString);
                                            // The index moves on by one only in a tick whose
                                            // position falls inside that segment's window.
                                            mCurrentPosition++;
                                        }
                                    }
                                }
                            } else {
                                // Segments missing bg or ed are never highlighted, and the index
                                // stays on them until a tap moves it.
                                if (mCurrentPosition < mRealTimeList.size() && mRealTimeList.get(mCurrentPosition).getBg() != null && mRealTimeList.get(mCurrentPosition).getEd() != null) {
                                    if (mRealTimeList.get(mCurrentPosition).getBg() <= currentPosition && currentPosition < mRealTimeList.get(mCurrentPosition).getEd()) {
                                        if (mOldSpannableString != null) {

                                            tvOldContent.invalidate();
                                            if (mBackgroundColorSpan != null) {
                                                mOldSpannableString.removeSpan(mBackgroundColorSpan);
                                            }
                                            int start = tvOldContent.getText().toString().indexOf(mRealTimeList.get(mCurrentPosition).getText());
                                            mBackgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#C7D3FF"));
                                            // A segment text not found in the view (-1) gets no
                                            // span, but the index still advances.
                                            if (start > -1) {
                                                mOldSpannableString.setSpan(mBackgroundColorSpan, start, start + mRealTimeList.get(mCurrentPosition).getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            tvOldContent.setText(mOldSpannableString);
                                            mCurrentPosition++;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, 0, 200); // 每200毫秒更新一次进度条
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released so no tick reads a released player.
        if (timer != null) {
            timer.cancel(); // 取消定时器任务
            timer = null;
        }
        if (player != null) {
            // 停止音频播放
            player.stop();
            // 释放MediaPlayer对象资源
            player.release();
            player = null;
        }
    }

    /**
     * Maps roles "1" to "10" to avatar images and any other value to the first; a null role would
     * throw, so callers pass only non-null roles.
     */
    private int selectUserPhoto(String speaker) {
        switch (speaker) {
            case "1":
                return R.mipmap.iv_record_user_photo_one;
            case "2":
                return R.mipmap.iv_record_user_photo_two;
            case "3":
                return R.mipmap.iv_record_user_photo_three;
            case "4":
                return R.mipmap.iv_record_user_photo_four;
            case "5":
                return R.mipmap.iv_record_user_photo_five;
            case "6":
                return R.mipmap.iv_record_user_photo_six;
            case "7":
                return R.mipmap.iv_record_user_photo_seven;
            case "8":
                return R.mipmap.iv_record_user_photo_eight;
            case "9":
                return R.mipmap.iv_record_user_photo_nine;
            case "10":
                return R.mipmap.iv_record_user_photo_ten;
            default:
                return R.mipmap.iv_record_user_photo_one;
        }
    }

    // 获取ScrollView内容的Bitmap
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // The bitmap height is the sum of the children's heights and its width is the ScrollView's
        // width; a zero height or width makes createBitmap throw.
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // Each child's background is permanently set to white so the capture has no
            // transparent areas.
            scrollView.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(
                scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas cv = new Canvas(bitmap);
        // Drawing the ScrollView onto the canvas renders its full content into the bitmap.
        scrollView.draw(cv);
        return bitmap;

    }

    /**
     * Returns the index of the first layout line whose text contains targetString, or -1 when
     * there is no layout yet or no single line contains it; a target split across two lines is not
     * found.
     */
    public int getLineForString(EditText editText, String targetString) {
        Layout layout = editText.getLayout();
        if (layout != null) {
            int startOffset = 0;
            int endOffset;

            for (int i = 0; i < layout.getLineCount(); i++) {
                endOffset = layout.getLineEnd(i);
                // Each line's text runs from the previous line's end offset to this line's end
                // offset.
                String substring = editText.getText().subSequence(startOffset, endOffset).toString();
                if (substring.contains(targetString)) {
                    return i;
                }
                startOffset = endOffset;
            }
        }
        return -1; // 字符串未找到
    }
}
