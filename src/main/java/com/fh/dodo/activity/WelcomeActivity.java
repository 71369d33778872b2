/*
 * Splash screen that decides where the app goes at launch. After a short hold on the welcome
 * image, it asks the server for the current app version. If that differs from the installed
 * versionName, a mandatory update dialog opens. If it matches, the saved or device-derived
 * language is applied and the user goes through IM login to the main screen, or to the login
 * screen. The update path requests storage permission if needed, downloads the APK with a progress
 * dialog, checks that its package name and signing certificates match the installed app, then
 * hands it to the system installer and exits the process. appUrl is written by the version check
 * and read later by the download, so the check must run first.
 */
package com.fh.dodo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.bean.Version;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.chat.ExceptionUtils;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.ExDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.Call;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends Activity {

    /**
     * Same object as this, passed where a Context is needed for the permission check and
     * FileProvider.
     */
    Context ctx = this;

    /**
     * Version string and relative download path from the server's version response; both stay null
     * until checkAppVersion parses a response.
     */
    private String appVersion;
    private String appUrl;

    /**
     * Request code that links the permission request in checkPermission to its result in doNext.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        final ImageView welcomeImg = (ImageView) ViewHolderUtils.find(this, R.id.iv_welcome);
        // Alpha stays at 1.0, so the image does not visibly change and the animation only acts as
        // a timer. With 500 ms and one repeat it plays twice, so onAnimationEnd fires after about
        // 1000 ms.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatCount(1);
        welcomeImg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The version check, and everything after it, starts only when the splash timing
                // ends.
                checkAppVersion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fetches the server's version record for os=1 and branches on it after parsing the body with
     * Gson into Version.
     */
    private void checkAppVersion() {
        OkHttpUtils.get()
                .url(UrlConstant.urlAppVersion())
                .addParams("os", "1")
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // Continues only when the base callback accepts the response; otherwise
                        // neither the dialog nor any navigation happens from here.
                        if (super.onResponse(response, id)) {
                            Version version = new Gson().fromJson(response, Version.class);
                            appVersion = version.getVersion().getAppVersion();
                            appUrl = version.getVersion().getAppUrl();
                            // Plain string comparison with the installed versionName, so any
                            // difference triggers the update dialog, not only an older local
                            // version; e.g. local "1.2" and server "1.2.0" count as different.
                            if (!getVersion().equals(appVersion)) {
                                openDownlodeAppDialog(appUrl);
                            } else {
                                redirectTo();
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the confirm button is its
     * only exit and the user cannot skip the update. The download later reads the appUrl field set
     * by checkAppVersion.
     */
    private void openDownlodeAppDialog(String appUrl) {
        final ExDialog dialog = new ExDialog(this);
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_dialog_newversion, null);
        View confirmBtn = view.findViewById(R.id.new_version_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming downloads and installs the new version.
                checkPermission();
                // Dismissed after checkPermission returns; if a permission prompt appears, the
                // download waits for doNext.
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(false);// 点击屏幕以外不可取消
        dialog.setCanceledOnTouchOutside(false);// 点击屏幕以外不可取消
        dialog.show();
    }

    /**
     * Downloads at once when write access to external storage is already granted; otherwise asks
     * for it, and the download continues from onRequestPermissionsResult.
     */
    private void checkPermission() {
        int permisson = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permisson != PackageManager.PERMISSION_GRANTED) {
            /** 缺少权限 */
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            /** 直接进行下载任务 */
            downlodeApp(appUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Only the first grant result is read, matching the single permission requested. If the user
     * denies it nothing further happens, and since the update dialog is already gone the screen
     * stays on the welcome image.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /** 回调成功，执行相关操作 */
                downlodeApp(appUrl);
            }
        }
    }

    /**
     * Fetches the server prefix plus the relative url into app-release.apk at the root of external
     * storage, while a horizontal progress dialog tracks it.
     */
    private void downlodeApp(String url) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        pd.setMessage("正在下载更新");
        pd.show();
        OkHttpUtils//
                .get()//
                .url(UrlConstant.getPrefix() + url)//
                .build()//
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "app-release.apk")//
                {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction of 1, scaled to the dialog's 0 to 100 range; e.g.
                        // 0.375 gives 37.
                        pd.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError==" + e.getMessage());
                        // On failure the progress dialog closes and a toast reports it, leaving
                        // the user on the welcome screen.
                        pd.dismiss();
                        ToastUtils.showShort(getString(R.string.toast_server_connect_failed));
                    }
                    @Override
                    public boolean onResponse(File file, int id) {
                        // The file is installed only if it passes the signature check; otherwise
                        // it is deleted so a rejected package does not stay on storage.
                        if (isSignedLikeInstalledApp(file)) {
                            installAPK(file);
                        } else {
                            file.delete();
                            ToastUtils.showShort(getString(R.string.toast_server_connect_failed));
                        }
                        pd.dismiss();
                        return false;
                    }
                });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and has a set
     * of signing certificates equal to the installed app's. Comparing HashSets ignores order and
     * duplicates: installed {A} against archive {A, B} fails, while {A, B} against {B, A} passes.
     * A missing file, an unreadable archive, an empty signature list or a failed lookup all give
     * false.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (installed == null || installed.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the APK to the system installer, then ends the process with System.exit(0) right after
     * startActivity.
     */
    private void installAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // Above API 23, a content URI from FileProvider is used with a read grant, and its
        // authority must match the provider in the manifest. Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(ctx, "com.fh.dodo.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Installed versionName, compared against the server version; empty if the package lookup
     * throws.
     */
    public String getVersion() {
        String localVersion = "";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Installed versionCode as a decimal string, or empty if the lookup throws.
     */
    public String getVersionCode() {
        String versionCode = "";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Applies the UI language before leaving the splash screen, then routes by the saved memberId:
     * if present, through IM login to MainActivity; if absent, to LoginActivity.
     */
    private void redirectTo() {
        String memberId = SPUtils.getInstance().getString("memberId");
        // The device's own language: getLocale below replaces the JVM default, so a second start in
        // the same process would no longer see it in Locale.getDefault().
        String defLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        // Both Chinese constants report the language "zh", so any Chinese device maps to "cht" and
        // every other language to "en"; e.g. "zh" gives "cht" and "fr" gives "en". A saved
        // "language" preference overrides this default.
        if (!(defLanguage.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                || defLanguage.equals(Locale.TRADITIONAL_CHINESE.getLanguage()))) {
            defLanguage = "en";
        } else {
            defLanguage = "cht";
        }
        String language = SPUtils.getInstance().getString("language", defLanguage);
        // Applied before the next activity starts, so its resources load in the chosen locale.
        refreshLanguage(language);
        if (EmptyUtils.isNotEmpty(memberId)) {
            /** 登录易聊平台 */
            imLogin(memberId);
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    /**
     * MainActivity opens only when ExceptionUtils.filterException accepts the callback's result;
     * otherwise this screen stays.
     */
    private void imLogin(String memberId) {
        /**
         .以某个 Member Id 作为 clientId 来登录 LeanCloud 即时通讯服务
         .这个 clientId 是应用程序自己维护的
         .使用这个 clientId 作为参数，以保证获取到的 AVIMClient 对象是一致的
         */
        LCChatKit.getInstance().open(memberId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                if (ExceptionUtils.filterException(e)) {
                    // 跳转到主界面
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        });
    }

    /**
     * Pushes the locale from getUpdateLocalConfig into this activity's Resources, together with
     * the current display metrics.
     */
    public void refreshLanguage(String language) {
        Resources resources = getResources();//获得res资源对象
        Configuration config = getUpdateLocalConfig(language);
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        resources.updateConfiguration(config, dm);
    }

    /**
     * Sets the locale on the Configuration returned by getResources and returns that same object,
     * not a new one.
     */
    public Configuration getUpdateLocalConfig(String language) {
        Configuration newConfig = getResources().getConfiguration();
        Locale newLocale = getLocale(language);
        newConfig.locale = newLocale;
        return newConfig;
    }

    /**
     * Locale built from the language code alone, with no country; the code is "cht", "en" or the
     * saved preference passed down by redirectTo.
     */
    public Locale getLocale(String language) {
        Locale myLocale = new Locale(language);//"en"为英语，"zh"为中文
        // Also replaces the JVM default locale, so later Locale.getDefault() calls return it;
        // redirectTo's default-language check reads the system configuration instead.
        Locale.setDefault(myLocale);
        return myLocale;
    }
}
