/*
 * Offers two rows that each launch another installed app, picked by package id. A click first
 * checks isAppInstalled and shows a toast if the package is absent. Otherwise it lists every
 * launcher activity on the device and starts each one whose package name contains the target id,
 * in a new task. The two click handlers differ only in the package id and toast text.
 */
package com.android.voice.fragment.export.other;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.voice.R;
import com.example.mylibrary.base.BaseFragment;

import java.util.List;

public class OtherFragment extends BaseFragment {

    private LinearLayout llQQ, llWX;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_other;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        llQQ = view.findViewById(R.id.ll_qq);
        llWX = view.findViewById(R.id.ll_wx);
        llWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAppInstalled = isAppInstalled(mContext, "com.tencent.mm");
                if (!isAppInstalled) {
                    showToast("请安装微信");
                    return;
                }
                // ACTION_MAIN with CATEGORY_LAUNCHER matches the home-screen entry points;
                // queryIntentActivities returns one ResolveInfo per matching activity.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = mContext.getApplicationContext().getPackageManager();
                List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    String pkgName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;
                    // contains rather than equals, so a package whose name merely includes the id
                    // also matches. The loop does not break, so every match is started.
                    if (pkgName.contains("com.tencent.mm")) {
                        ComponentName componentName = new ComponentName(pkgName, className);
                        Intent intent1 = new Intent();
                        intent1.setComponent(componentName);
                        // Needed because the target activity belongs to another app; the flag
                        // starts it in its own task.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }
            }
        });
        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAppInstalled = isAppInstalled(mContext, "com.tencent.mobileqq");
                if (!isAppInstalled) {
                    showToast("请安装QQ");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = mContext.getApplicationContext().getPackageManager();
                List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    String pkgName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;
                    // Same matching rule as the other handler: substring test on the package name,
                    // with no break after the first start.
                    if (pkgName.contains("com.tencent.mobileqq")) {
                        ComponentName componentName = new ComponentName(pkgName, className);
                        Intent intent1 = new Intent();
                        intent1.setComponent(componentName);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }
            }
        });
    }

    /**
     * Uses getPackageInfo only as an existence probe: flags 0 requests no extra detail. A
     * NameNotFoundException is the only outcome mapped to false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
