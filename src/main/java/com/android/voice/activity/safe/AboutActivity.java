/*
 * Shows the installed version name and checks for a newer release when the update row is tapped.
 * The check posts a JSON body with a fixed product id through OkHttp, and Gson parses the reply
 * into bean1. If the reply's code is "200" and its version number is above the local version code,
 * an update dialog is shown. Its confirm button calls goToAppMarket, which opens this app's page
 * in the device brand's store when one is installed, and otherwise starts a background download of
 * the file URL. bean1 and dialog are shared fields: after a trip to notification settings, the
 * launcher callback reuses the last bean1 to show the dialog again.
 */
package com.android.voice.activity.safe;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.android.voice.R;
import com.android.voice.bean.AppUpdateInfoBean;
import com.android.voice.bean.post.PostAppUpdateBean;
import com.android.voice.utils.MobClickAgentUtils;
import com.example.mylibrary.base.BaseActivity;
import com.example.mylibrary.utils.AppUtils;
import com.example.mylibrary.utils.ToastUtils;
import com.example.mylibrary.utils.dialog.RDialog;
import com.google.gson.Gson;
import com.king.app.updater.AppUpdater;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AboutActivity extends BaseActivity {
    TextView tv_version;
    /**
     * Latest update dialog built by dialog(); the cancel button and goToAppMarket both dismiss it
     * through this field.
     */
    private RDialog dialog;
    /**
     * Last parsed update reply, written on the UI thread after a check; it stays null until a
     * check parses a non-empty body.
     */
    private AppUpdateInfoBean bean1;
    /**
     * Opens the app's notification settings; its callback runs when the user comes back from that
     * screen.
     */
    private ActivityResultLauncher<Intent> requestNotificationLauncher;
    private RelativeLayout rl_update;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aboout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_version = findViewById(R.id.tv_version);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "main_my", "about_back");
                finish();
            }
        });
        // If the package lookup fails, the trace is printed and the version text keeps whatever
        // the layout gives it.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickAgentUtils.clickEvent(mContext, "main_my", "about_update");
                appUpdate();
            }
        });
        // AndroidX requires this registration before the activity reaches STARTED. Keeping it here
        // rather than in a click handler meets that only as long as initView runs during creation.
        requestNotificationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                NotificationManager notificationManager =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The result code is ignored; only the current notification setting decides what
                // happens next.
                boolean enabled = notificationManager.areNotificationsEnabled();
                if (!enabled) {
                    showToast("请开启通知权限");
                } else {
                    // Without an earlier successful check there is nothing to show, so returning
                    // from settings then does nothing.
                    if (bean1 != null) {
                        dialog(bean1.getData());
                    }
                }
            }
        });
    }

    /**
     * Sends one update check per tap; a new client and Gson are built on each call.
     */
    private void appUpdate() {
        OkHttpClient client = new OkHttpClient();
        PostAppUpdateBean appUpdateBean = new PostAppUpdateBean();
        appUpdateBean.setProductId("app_voiceking_android");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        // 将Java对象转换为JSON字符串
        String json = gson.toJson(appUpdateBean);
        Log.i("OkHttp", "appUpdate=====>" + json);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(System.getProperty("voice.update.url", "https://api.update-service.example/account/api/user/getsoftversion"))
                .post(body)
                .build();
        // enqueue calls back on an OkHttp worker thread, so every toast and dialog below is posted
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("OkHttp", "appUpdate=====>请求失败");
                // A network failure only shows a toast; bean1 keeps its previous value.
                runOnUiThread(() -> ToastUtils.showToast(AboutActivity.this, "检查更新失败"));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the main thread, which may not touch the network.
                final String responseJson = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("OkHttp", "appUpdate=====>请求成功：" + responseJson);
                            Gson gson = new Gson();
                            // An empty body parses to null, which takes the "already latest"
                            // branch below.
                            bean1 = gson.fromJson(responseJson, AppUpdateInfoBean.class);
                            if (bean1 != null) {
                                // The code is compared as a string; a reply without a code throws
                                // here and ends in the catch below.
                                if (bean1.getCode().equals("200")) {
                                    // The server version is a numeric string compared with the
                                    // local version code: local 12 and server "13" shows the
                                    // dialog, while server "12" shows the "latest version" toast.
                                    // A non-numeric version throws NumberFormatException, which
                                    // the catch turns into the failure toast.
                                    if (AppUtils.getAppVersionCode(AboutActivity.this) < Integer.parseInt(bean1.getData().getVersion())) {
                                        dialog(bean1.getData());
                                    } else {
                                        ToastUtils.showToast(AboutActivity.this, "当前已是最新版本。");
                                    }
                                } else {
                                    ToastUtils.showToast(AboutActivity.this, "当前已是最新版本。");
                                }
                            } else {
                                ToastUtils.showToast(AboutActivity.this, "当前已是最新版本。");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(AboutActivity.this, "检查更新失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * The result comes back through requestNotificationLauncher, which may reopen the update
     * dialog.
     */
    public void openNotificationSettingsForApp(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        requestNotificationLauncher.launch(intent);
    }


    private void dialog(AppUpdateInfoBean.DataDTO bean) {
        // The version test is repeated here because the notification callback calls this with a
        // stored bean1 and skips the check in appUpdate.
        if (AppUtils.getAppVersionCode(this) < Integer.parseInt(bean.getVersion())) {
            // Each call builds a new dialog and overwrites the field, so dismiss calls reach only
            // the newest one.
            dialog = new RDialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.dialog_update, null);
            TextView tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
            TextView tvDialogContent = view.findViewById(R.id.tvDialogContent);
            TextView btnDialogCancel = view.findViewById(R.id.btnDialogCancel);
            TextView btnDialogConfirm = view.findViewById(R.id.btnDialogConfirm);
            TextView tvVersionNew = view.findViewById(R.id.tvVersionNew);
            tvVersionNew.setText("v" + bean.getVersionName());
            // A force-update flag of 1 hides the cancel button, leaving confirm as the only
            // button.
            if (bean.getIsForceUpdate().intValue() == 1) {
                btnDialogCancel.setVisibility(View.GONE);
            }
            tvDialogContent.setText(bean.getUpdateDescription());
            btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnDialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean carries the file URL that goToAppMarket falls back to when no store
                    // matches.
                    goToAppMarket(AboutActivity.this, bean);
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Explains that notifications are needed; the neutral button only closes the prompt, and the
     * positive one opens the settings screen.
     */
    public void alertDialog1() {
        // 提示框
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher)// 图标
                .setTitle("权限不足！")// 标题
                .setMessage("请打开通知以便更新")// 内容
                .setNeutralButton("取消",// 左侧按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setPositiveButton("确定",// 右侧按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int i) {
                                openNotificationSettingsForApp(AboutActivity.this);
                            }
                        }).create().show();
    }

    /**
     * 根据手机品牌跳转到对应的应用市场更新，找不到匹配的应用市场时后台下载安装包
     *
     * @param context     上下文
     * @param bean        更新信息
     */
    public void goToAppMarket(Context context, AppUpdateInfoBean.DataDTO bean) {
        try {
            String marketPkg = "";
            //获取手机品牌
            String brand = Build.BRAND;
            // Upper-casing makes the brand match case-insensitive, for example "Xiaomi" becomes
            // "XIAOMI".
            brand = brand.toUpperCase();
            //根据手机品牌区分应用商店
            if ("HUAWEI".equals(brand) || "HONOR".equals(brand)) {
                marketPkg = "com.huawei.appmarket";//华为应用商店
            } else if ("OPPO".equals(brand)) {
                // API 29及以上的包名是 com.heytap.market
                // API 29以下的包名是 com.oppo.market
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    marketPkg = "com.heytap.market";
                } else {
                    marketPkg = "com.oppo.market";
                }
            } else if ("VIVO".equals(brand)) {
                marketPkg = "com.bbk.appstore";
            } else if ("XIAOMI".equals(brand) || "REDMI".equals(brand)) {
                marketPkg = "com.xiaomi.market";
            } else if ("MEIZU".equals(brand)) {
                marketPkg = "com.meizu.mstore";
            } else if ("SAMSUNG".equals(brand)) {
                marketPkg = "com.sec.android.app.samsungapps";
            }
            // 本应用包名
            String packageName = getPackageName();
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the start work even when the context passed in is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 获取能显示给定Intent的应用Activity。
            PackageManager packageManager = context.getPackageManager();
            //queryIntentActivities:返回能处理给定Intent的Activity信息列表
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            if (infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    ResolveInfo info = infos.get(i);
                    ActivityInfo activityInfo = info.activityInfo;
                    String packName = activityInfo.packageName;
                    // Package names are lower-cased before comparing. Only the first match is
                    // launched, and setComponent makes the intent open that exact store and no
                    // other.
                    if (packName.toLowerCase().equals(marketPkg)) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        marketIntent.setComponent(new ComponentName(packName, activityInfo.name));
                        context.startActivity(marketIntent);
                        // This uses the dialog field, so the method expects dialog() to have run
                        // first, as it does when called from the confirm button.
                        dialog.dismiss();
                        return;
                    }
                }
            }
            // 没有找到匹配的应用市场，后台下载更新
            new AppUpdater.Builder().setUrl(bean.getFileUrl()).build(mContext).start();
            dialog.dismiss();
            showToast("后台更新中...");
        } catch (Exception e) {
            e.printStackTrace();
            new AppUpdater.Builder().setUrl(bean.getFileUrl()).build(mContext).start();
            dialog.dismiss();
            showToast("后台更新中...");
        }
    }
}
