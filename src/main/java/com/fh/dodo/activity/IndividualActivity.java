/*
 * Shows and edits the signed-in member's own profile. initView binds the views and click handlers,
 * and initData fetches the profile from the server. processData then fills the screen and keeps
 * the parsed Member in a field that the edit flows later change. Each editable row opens
 * EditIndividualActivity for a result; onActivityResult writes the returned value into both the
 * label and the Member, then editIndividual posts the whole Member back. The avatar flow runs from
 * a popup through a permission request, the camera or gallery, a crop screen and a multipart
 * upload, with request codes linking each step through onActivityResult.
 */
package com.fh.dodo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.dating.IExCallback;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.PictureAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.Member;
import com.fh.dodo.bean.MemberBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.CountryConstant;
import com.fh.dodo.constant.LanguageConstant;
import com.fh.dodo.constant.NationalFlagConstant;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.fragment.IndividualCountryFragment;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.joker.annotation.PermissionsCustomRationale;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Calendar;

/**
 * Implements IExCallback so that IndividualCountryFragment can hand the chosen country back
 * through onCallback.
 */
public class IndividualActivity extends AppBaseActivity implements IExCallback{

    private static final String TAG="IndividualActivity";

    private TextView title;

    /**
     * Inflated separately from the content view and used only as the anchor when showing the photo
     * popup.
     */
    private View parentView;
    /**
     * ll_popup is the inner panel of the photo popup that gets the slide-in animation; ll_dynamic
     * opens the friend-circle screen.
     */
    private LinearLayout ll_popup,ll_dynamic;
    private PopupWindow pop;

    private TextView nickname;
    private ImageView mPic,image_language;
    private TextView member_name,dating_id,member_emial ,member_country;
    private TextView dating_gender,dating_occupation,dating_age,dating_height,dating_weight;
    private TextView dating_yuyan,dating_hobby,dating_gift,member_follow,member_friend;
    private TextView gender;
    private RelativeLayout rl_sex,rl_remark;
    /**
     * Device language code read in initData. It is the fallback for the language label and for
     * M_LANGUAGES when the member has no language.
     */
    private String localLan;
    /**
     * Display name taken from the profile and passed to the album screen; it stays null if the
     * album is opened before the profile has loaded.
     */
    private String name;
    private TextView fc_context;
    private CardView fc_pic;
    private ImageView img_album_mpic;

    /**相册部分数据**/
    private RecyclerView recyclerView;
    /**
     * Created in processData only when the member has pictures.
     */
    private BaseQuickAdapter adapter;

    /**拍照上传**/
    private static final int REQUEST_CAPTURE = 100;
    /**
     * Used both as the gallery activity request code and as the storage permission request code in
     * openPicture.
     */
    private static final int REQUEST_PICK = 101;
    /**
     * Request code for ClipImageActivity. The same number, 102, is also used as the camera
     * permission code in openCamera and matched in onRequestPermissionsResult; the two never meet,
     * because they arrive through different callbacks.
     */
    private static final int REQUEST_CROP_PHOTO = 102;

    /**
     * Camera output file chosen in gotoCamera and read back in the REQUEST_CAPTURE branch, because
     * the camera returns no data for a file it was told to write.
     */
    private File tempFile;

    /**
     * Request codes for EditIndividualActivity. In onActivityResult each one is paired with that
     * activity's own result-code constant rather than RESULT_OK. The values 3 to 9 stay clear of
     * the photo codes 100 to 102.
     */
    private static final int INDIVIDUAL_AGE = 3;
    private static final int INDIVIDUAL_HEIGHT = 4;
    private static final int INDIVIDUAL_WEIGHT = 5;
    private static final int INDIVIDUAL_JOB = 6;
    private static final int INDIVIDUAL_HOBBY = 7;
    private static final int INDIVIDUAL_SIGN = 8;
    private static final int INDIVIDUAL_SEX = 9;

    /**
     * Profile parsed in processData; it is null until the fetch succeeds. The edit branches of
     * onActivityResult and editIndividual call into it directly, so they rely on it having loaded.
     */
    private Member member;

    @Override
    protected int setViewId() {
        return R.layout.activity_individual;
    }

    @Override
    public void initView() {
        // Runs first because it also binds recyclerView and title, which processData writes to
        // later.
        initToolbar();
        parentView = getLayoutInflater().inflate(R.layout.activity_individual, null);

        ll_dynamic = ViewHolderUtils.find(this,R.id.ll_dynamic);
        fc_context = ViewHolderUtils.find(this,R.id.fc_context);
        fc_pic = ViewHolderUtils.find(this,R.id.fc_pic);
        // The album thumbnail is looked up inside the feed-preview card rather than from the whole
        // layout.
        img_album_mpic =fc_pic.findViewById(R.id.img_album_mpic);

        member_follow = findViewById(R.id.member_follow);
        member_friend = ViewHolderUtils.find(this,R.id.member_friend);
        member_emial = ViewHolderUtils.find(this,R.id.member_emial);
        nickname = ViewHolderUtils.find(this,R.id.dating_name);
        mPic = ViewHolderUtils.find(this,R.id.iv_mem_top);
        member_name = ViewHolderUtils.find(this,R.id.member_name);
        dating_id = ViewHolderUtils.find(this,R.id.dating_id);

        dating_gender = ViewHolderUtils.find(this,R.id.dating_gender);
        dating_occupation = ViewHolderUtils.find(this,R.id.dating_occupation);
        dating_age = ViewHolderUtils.find(this,R.id.dating_age);
        dating_height = ViewHolderUtils.find(this,R.id.dating_height);
        dating_weight = ViewHolderUtils.find(this,R.id.dating_weight);

        member_country = ViewHolderUtils.find(this,R.id.member_country);
        image_language = ViewHolderUtils.find(this,R.id.image_language);
        dating_yuyan= ViewHolderUtils.find(this,R.id.dating_yuyan);
        dating_hobby = ViewHolderUtils.find(this,R.id.dating_hobby);
        dating_gift = ViewHolderUtils.find(this,R.id.dating_gift);

        rl_sex= ViewHolderUtils.find(this,R.id.rl_sex);
        gender = ViewHolderUtils.find(this,R.id.gender);

        rl_remark = ViewHolderUtils.find(this,R.id.rl_remark);
        // Hides the remark row and shows the fields that apply to the member's own profile.
        rl_remark.setVisibility(View.GONE);
        ViewHolderUtils.find(this,R.id.nickname).setVisibility(View.VISIBLE);

        ViewHolderUtils.find(this,R.id.occupation).setVisibility(View.VISIBLE);
        ViewHolderUtils.find(this,R.id.age).setVisibility(View.VISIBLE);
        ViewHolderUtils.find(this,R.id.height).setVisibility(View.VISIBLE);
        ViewHolderUtils.find(this,R.id.weight).setVisibility(View.VISIBLE);
        ViewHolderUtils.find(this,R.id.hobby).setVisibility(View.VISIBLE);
        ViewHolderUtils.find(this,R.id.yuyan).setVisibility(View.VISIBLE);
        ViewHolderUtils.find(this,R.id.rl_gift).setVisibility(View.VISIBLE);

        // The popup is built once here and reused on every avatar tap.
        initCameraAndPhonePopupWindow();
        initEvent();
    }

    /**
     * Sends every registered click to onClick. The sex row is not registered here; processData
     * adds its listener only while the member has no sex set.
     */
    private void initEvent(){
        mPic.setOnClickListener(this);
        ll_dynamic.setOnClickListener(this);
        member_follow.setOnClickListener(this);
        member_friend.setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.ll_album).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_personalized).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_occupation).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_age).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_height).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_weight).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_country).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_yuyan).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_hobby).setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.rl_gift).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_mem_top://显示拍照/相册选择弹窗
                Animation show = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
                ll_popup.startAnimation(show);
                // The popup is shown at the bottom of parentView while the slide-in animation
                // plays on its inner panel.
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_album://打开相册
                openAlbum();
                break;
            case R.id.ll_dynamic:
                FriendCircleActivity.start(this, App.memberId);
                break;
            case R.id.member_follow://我喜欢的人
                startActivity(new Intent(IndividualActivity.this, MemberLikeActivity.class));
                break;
            case R.id.member_friend:
                startActivity(new Intent(IndividualActivity.this, MyFriendActivity.class));
                break;
            case R.id.rl_sex:
                editSex();
                break;
            case R.id.rl_personalized:
                editPersonalized();
                break;
            case R.id.rl_occupation:
                editOccupation();
                break;
            case R.id.rl_age:
                editAge();
                break;
            case R.id.rl_height:
                editHeight();
                break;
            case R.id.rl_weight:
                editWeight();
                break;
            case R.id.rl_country:
                // The fragment reports the chosen country back through onCallback.
                currentFragment = new IndividualCountryFragment(this);
                goFragment(R.id.individual_container, currentFragment);
                break;
            case R.id.rl_yuyan:
                Intent intent=new Intent(IndividualActivity.this,LanguageSettingActivity.class);
                // The language screen receives the raw language code, not the displayed name. Before
                // the profile has loaded it gets none and starts from the device language.
                if(EmptyUtils.isNotEmpty(member)){
                    intent.putExtra("language",member.getmLanguages());
                }
                startActivity(intent);
                break;
            case R.id.rl_hobby:
                editHobby();
                break;
            case R.id.rl_gift:
                // Falls through to default, which only breaks.
                startActivity(new Intent(IndividualActivity.this,GiftDetailActivity.class));
            default:
                break;
        }
    }

    /**
     * Always passes the fixed placeholder "无". This row is clickable only while sex is unset, so
     * there is no current value to send.
     */
    private void editSex() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        intent.putExtra("sex", "无");
        startActivityForResult(intent, INDIVIDUAL_SEX);
    }

    private void editPersonalized() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        // The signature is shown in member_name, so the current signature is read from that label.
        intent.putExtra("sign", member_name.getText().toString());
        startActivityForResult(intent, INDIVIDUAL_SIGN);
    }

    private void editHobby() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        // Sends the label text, which is "无" when the member has no hobby.
        intent.putExtra("hobby", dating_hobby.getText().toString());
        startActivityForResult(intent, INDIVIDUAL_HOBBY);
    }

    private void editOccupation() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        intent.putExtra("job", dating_occupation.getText().toString());
        startActivityForResult(intent, INDIVIDUAL_JOB);
    }

    private void openAlbum() {
        // name is null until processData has run.
        PictureShowActivity.start(this, App.memberId, name);
    }

    private void editWeight() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        // Prefers the raw number stored in the Member. Otherwise it sends whatever the label
        // currently shows.
        if(EmptyUtils.isNotEmpty(member) && EmptyUtils.isNotEmpty(member.getmWeight())){
            intent.putExtra("weight", member.getmWeight());
        }else {
            intent.putExtra("weight", dating_weight.getText().toString());
        }

        startActivityForResult(intent, INDIVIDUAL_WEIGHT);
    }

    private void editHeight() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        // Same rule as editWeight: the raw Member value first, then the label text.
        if(EmptyUtils.isNotEmpty(member) && EmptyUtils.isNotEmpty(member.getmHeight())){
            intent.putExtra("height", member.getmHeight());
        }else {
            intent.putExtra("height", dating_height.getText().toString());
        }

        startActivityForResult(intent, INDIVIDUAL_HEIGHT);
    }

    private void editAge() {
        Intent intent = new Intent(IndividualActivity.this, EditIndividualActivity.class);
        if(EmptyUtils.isNotEmpty(member) && EmptyUtils.isNotEmpty(member.getmBir())){
            intent.putExtra("birth", member.getmBir());
        }else {
            // Without a stored birth date it suggests a date 18 years before the current year,
            // with a fixed month and day of 09-17.
            intent.putExtra("birth", (Calendar.getInstance().get(Calendar.YEAR)-18) + "-09-17");
        }
        startActivityForResult(intent, INDIVIDUAL_AGE);
    }

    private void initCameraAndPhonePopupWindow() {

        pop = new PopupWindow(IndividualActivity.this);

        View view = getLayoutInflater().inflate(R.layout.popup_camera_or_phones, null);
        ll_popup = view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = view.findViewById(R.id.parent);
        TextView camera = view.findViewById(R.id.popup_camera);
        TextView phones = view.findViewById(R.id.popup_photos);
        Button cancel = view.findViewById(R.id.camera_or_phone_cancle);

        // Tapping the dimmed parent area behaves like cancel. Every handler dismisses the popup
        // and then clears the panel animation.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the permission request before the popup closes. Any dialog this raises
                // appears over the activity.
                openCamera();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        phones.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPicture();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    private void openPicture() {
        // Asks for both storage permissions under REQUEST_PICK. The listener opens the gallery on
        // grant, and onRequestPermissionsResult also handles REQUEST_PICK when every result is
        // granted.
        PermissionUtils.requestPermissions(this, REQUEST_PICK, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                },
                new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        gotoPhoto();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                    }
                });
    }

    /**
     * 检查目录是否存在，不存在则创建
     */
    private static String checkDirPath(String dirPath) {
        // A null or empty path returns "" without touching the disk. Otherwise any missing
        // directories are created and the same path is returned; the result of mkdirs is not
        // checked.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 打开相机
     */
    private void gotoCamera() {
        Log.d(TAG, "*****************打开相机********************");
        // Builds an "image" folder under the public Pictures directory, creating it if needed.
        File file = new File(checkDirPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "/image/"));
        // The file name comes from the current time in milliseconds, so each capture gets a new
        // file.
        tempFile = new File(file, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //7.0以上要加
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.fh.dodo" +
                        ".fileprovider", tempFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 打开相册
     */
    private void gotoPhoto() {
        Log.d(TAG, "*****************打开图库********************");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser result comes back under REQUEST_PICK with the picked image's Uri in the data
        // intent.
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each profile branch returns early on an empty value, so neither the view nor the server
        // is touched when the edit screen sends nothing back.
        switch(requestCode){
            case INDIVIDUAL_AGE:
                if(resultCode == EditIndividualActivity.AGE){
                    String age = data.getStringExtra("age");
                    if(EmptyUtils.isEmpty(age)){
                        return;
                    }
                    // Only the part before the first "-" is used, so the age is the current year
                    // minus the birth year, ignoring month and day. A member whose birthday falls
                    // later in the year shows one year older, and a non-numeric year part makes
                    // parseInt throw.
                    String[] strings = age.split("-");
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    dating_age.setText(String.valueOf((currentYear - Integer.parseInt(strings[0]))));;
                    member.setmBir(age);
                    editIndividual();
                }
                break;
            case INDIVIDUAL_HEIGHT:
                if(resultCode == EditIndividualActivity.HEIGHT){
                    String height = data.getStringExtra("height");
                    if(EmptyUtils.isEmpty(height)){
                        return;
                    }
                    // The label gets the unit suffix while the Member keeps the bare number sent
                    // to the server.
                    dating_height.setText(height+"cm");
                    member.setmHeight(height);
                    editIndividual();
                }                break;
            case INDIVIDUAL_WEIGHT:
                if(resultCode == EditIndividualActivity.WEIGHT){
                    String weight = data.getStringExtra("weight");
                    if(EmptyUtils.isEmpty(weight)){
                        return;
                    }
                    // The Member keeps the bare number; only the label carries the unit.
                    dating_weight.setText(weight+"Kg");
                    member.setmWeight(weight);
                    editIndividual();
                }                break;
            case INDIVIDUAL_JOB:
                if(resultCode == EditIndividualActivity.JOB){
                    String job = data.getStringExtra("job");
                    if(EmptyUtils.isEmpty(job)){
                        return;
                    }
                    dating_occupation.setText(job);
                    member.setmJob(job);
                    editIndividual();
                }                break;
            case INDIVIDUAL_HOBBY:
                if(resultCode == EditIndividualActivity.HOBBY){
                    String hobby = data.getStringExtra("hobby");
                    if(EmptyUtils.isEmpty(hobby)){
                        return;
                    }
                    dating_hobby.setText(hobby);
                    member.setmHobby(hobby);
                    editIndividual();
                }                break;
            case INDIVIDUAL_SIGN:
                if(resultCode == EditIndividualActivity.SIGN){
                    String sign = data.getStringExtra("sign");
                    if(EmptyUtils.isEmpty(sign)){
                        return;
                    }
                    member_name.setText(sign);
                    member.setmSign(sign);
                    editIndividual();
                }
                break;
            case INDIVIDUAL_SEX:
                if(resultCode == EditIndividualActivity.SEX){
                    String sex = data.getStringExtra("sex");
                    if(EmptyUtils.isEmpty(sex)){
                        return;
                    }
                    // Once sex is chosen the row stops responding to taps, so it can be set only
                    // once from this screen.
                    rl_sex.setClickable(false);
                    // The returned text is compared with the localized labels, with "1" for boy
                    // and "0" for girl. Any other text leaves the Member's sex unchanged but still
                    // hides the hint, caches and saves.
                    if(sex.equals(getString(R.string.gender_boy))){
                        member.setmSex("1");
                        dating_gender.setText(R.string.gender_boy);
                    }else if(sex.equals(getString(R.string.gender_girl))){
                        member.setmSex("0");
                        dating_gender.setText(R.string.gender_girl);
                    }
                    gender.setVisibility(View.GONE);
                    // Caches the sex code locally under "memberSex" for other screens.
                    SPUtils.getInstance().put("memberSex", member.getmSex());
                    editIndividual();
                }
                break;
            case REQUEST_CAPTURE:
                //调用相机后返回
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "**********camera uri*******" + Uri.fromFile(tempFile).toString());
                    Log.d(TAG, "**********camera path*******" + getRealFilePathFromUri(this, Uri.fromFile(tempFile)));
                    // The image is read from tempFile, because the camera was given that file as
                    // its output.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // A cancelled or empty pick gives a null Uri, which gotoClipActivity ignores.
                    gotoClipActivity(data.getData());
                }
                break;

            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    // ClipImageActivity returns the cropped image as a Uri in the data intent.
                    final Uri resultUri = data.getData();
                    if (resultUri == null) {
                        return;
                    }
                    // Resolved to a filesystem path, because the upload sends a File.
                    String path = getRealFilePathFromUri(getApplicationContext(), resultUri);
                    uploadmPic(path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转图片裁剪页
     */
    public void gotoClipActivity(Uri uri) {

        // Ignores a null Uri, for example a gallery result with no data.
        if (uri == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * 通过uri获取文件的绝对路径
     */
    public static String getRealFilePathFromUri(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore
                    .Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void initData() {
        // Language code of the device locale, for example "en".
        localLan = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        getListData();
    }

    private void getListData() {
      // Fetches the member's own profile, signed with the app token and sign.
      OkHttpUtils.get().url(UrlConstant.urlMemberMy())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("sign", UrlConstant.getSign())
                .addParams("token", App.token)
                .build().execute(new ExCallback(this){
            @Override
            public boolean onResponse(String response, int id) {
                // Parses only when the base ExCallback accepts the response; the override returns
                // true either way.
                if(super.onResponse(response, id)){
                    Log.e("response", response);
                    processData(response);
                }
                return true;
            }
        });
    }

    private void processData(String response) {
        Gson gson = new Gson();
        MemberBean memberBean = gson.fromJson(response, MemberBean.class);
        // Replaces the member field, which all later edits read and change.
        member = memberBean.getMember();

        if(EmptyUtils.isNotEmpty(member)) {
            name = member.getmName();
            title.setText(name);
            if(EmptyUtils.isNotEmpty(member.getFollowCount())){
                member_follow.setText(String.valueOf(member.getFollowCount()));
            }
            if(EmptyUtils.isNotEmpty(member.getFriendCount())){
                member_friend.setText(String.valueOf(member.getFriendCount()));
            }
            // For the feed preview, the text is hidden when empty, and the picture card is shown
            // only when there is a picture URL.
            if(EmptyUtils.isNotEmpty(member.getPicUrl()) || EmptyUtils.isNotEmpty(member.getFcContext())){
                if(EmptyUtils.isNotEmpty(member.getFcContext())){
                    fc_context.setText(member.getFcContext()); //朋友圈上新的说说
                }else {
                    fc_context.setVisibility(View.GONE);
                }
                if(EmptyUtils.isNotEmpty(member.getPicUrl())) {
                    fc_pic.setVisibility(View.VISIBLE);
                    // Server image paths are relative and get the common URL prefix.
                    Glide.with(this).load(UrlConstant.getPrefix()+member.getPicUrl())
                            .placeholder(R.drawable.image)
                            .dontAnimate().into(img_album_mpic); // 上新的图片
                }
            }
            if (EmptyUtils.isNotEmpty(member.getMemberId())) {
                dating_id.setText(member.getMemberId());
            }
            Glide.with(this)
                    .load(UrlConstant.getPrefix()+member.getmPic())
                    .placeholder(R.drawable.image)
                    .dontAnimate()
                    .into(mPic);
            if (EmptyUtils.isNotEmpty(member.getmName())) {
                nickname.setText(member.getmName());
            }
            if(!EmptyUtils.isEmpty(member.getmEmail())){
                member_emial.setText(member.getmEmail());
            }
            if(!EmptyUtils.isEmpty(member.getmSign())){
                member_name.setText(member.getmSign());
            }

            // "1" shows boy and any other non-empty value shows girl. An empty value shows the
            // gender hint instead.
            if (EmptyUtils.isNotEmpty(member.getmSex())) {
                if(member.getmSex().equals("1")) {
                    dating_gender.setText(R.string.gender_boy);
                }else{
                    dating_gender.setText(R.string.gender_girl);
                }
            }else {
                gender.setVisibility(View.VISIBLE);
            }

            if(!EmptyUtils.isEmpty(member.getmJob())){
                dating_occupation.setText(member.getmJob());
            }
            if(!EmptyUtils.isEmpty(member.getmBir())){
                // Same year-only calculation as the age edit result.
                int birthYear=Integer.parseInt(member.getmBir().split("-")[0]);
                int nianling=Calendar.getInstance().get(Calendar.YEAR)-birthYear;
                dating_age.setText(nianling + "");
            }
            if(!EmptyUtils.isEmpty(member.getmHeight())){
                dating_height.setText(member.getmHeight()+"cm");
            }
            if(!EmptyUtils.isEmpty(member.getmWeight())){
                dating_weight.setText(member.getmWeight()+"kg");
            }

            if(EmptyUtils.isNotEmpty(member.getmCountry())){
                // The country code maps to both a flag image and a country name.
                image_language.setImageResource(NationalFlagConstant.res(member.getmCountry()));
                member_country.setText(CountryConstant.res(member.getmCountry()));
            }

            if(!EmptyUtils.isEmpty(member.getmLanguages())){
                String str = null;
                // Looks for an exact match of the member's code in LanguageConstant.language. An
                // unknown or empty code shows the device language's label, while the Member's own
                // value is left as it is.
                for(int i = 0; i < LanguageConstant.language.length; i ++){
                    if(member.getmLanguages().equals(LanguageConstant.language[i])){
                        str = LanguageConstant.language[i];
                        break;
                    }
                }
                if(EmptyUtils.isNotEmpty(str)){
                    dating_yuyan.setText(LanguageConstant.getLanguage(str));
                }else {
                    dating_yuyan.setText(LanguageConstant.getLanguage(localLan));
                }
            }else {
                dating_yuyan.setText(LanguageConstant.getLanguage(localLan));
            }
            if(!EmptyUtils.isEmpty(member.getmHobby())){
                dating_hobby.setText(member.getmHobby());
            }else {
                // "无" is shown when the member has no hobby.
                dating_hobby.setText("无");
            }

            /** 设置相册视图**/
            if(!EmptyUtils.isEmpty(member.getPicList())){
                adapter = new PictureAdapter(R.layout.item_image, member.getPicList(),1);

                // The column count equals the number of pictures, so they all fit in one row; four
                // pictures give four columns.
                recyclerView.setLayoutManager(new GridLayoutManager(this,member.getPicList().size()));
                recyclerView.setAdapter(adapter);
                // A tap on any picture opens the full album rather than the single image.
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        openAlbum();
                    }
                });
            }
            // The gift hint is hidden once the member has received at least one gift.
            if(member.getGiftCount() > 0) {
                dating_gift.setVisibility(View.GONE);
            }
            if(EmptyUtils.isEmpty(member.getmSex())) {
                // The sex row becomes clickable only while sex is unset.
                rl_sex.setOnClickListener(this);
            }
        }
    }

    private void initToolbar() {
        // Also binds the album list and the title, which processData fills after the fetch.
        recyclerView = ViewHolderUtils.find(this, R.id.album_recyclerView);
        toolbar = ViewHolderUtils.find(this, R.id.toolbar);
        title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The back icon is set only when the support action bar exists, but finishing on tap is
        // wired in either case.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCallback(Bundle bundle) {
        // Updates only the flag and the country name; the Member's country is not changed and
        // nothing is saved here.
        String str = bundle.getString("bCountry");
        image_language.setImageResource(NationalFlagConstant.res(str));
        member_country.setText(CountryConstant.res(str));
    }

    @Override
    public void onCallbackIntent(Bundle bundle) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to Permissions4M first, which calls back through the generated proxy
        // for codes 100, 200 and 300. The checks below cover the codes 101 and 102 used by
        // PermissionUtils.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera or gallery opens only when every requested permission was granted.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        switch (requestCode){
            case REQUEST_PICK:
                gotoPhoto();
                break;
            // 102 is the camera permission code passed in openCamera.
            case 102:
                gotoCamera();
                break;
            default:
                break;
        }
    }


    /**
     * Called through the proxy's intent callback for code 100. Confirming launches the intent
     * supplied with it, and cancelling just closes the dialog.
     */
    @PermissionsNonRationale(CAMERA_CODE)
    public void non(int requestCode, final Intent intent)
    {
        if (requestCode == CAMERA_CODE) {
            new AlertDialog.Builder(this).setMessage("读取相机权限申请：\n我们需要您开启读取相机权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(intent);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void openCamera(){
        // 相机权限请求码为102，结果在onRequestPermissionsResult中处理
        PermissionUtils.requestPermissions(this, 102, new String[]{
                        Manifest.permission.CAMERA,
                },
                new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        gotoCamera();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                    }
                });
    }

    /**
     * Permissions4M chain codes: camera 100, then write storage 200, then read storage 300, which
     * finally opens the camera. CAMERA_CODE has the same value as REQUEST_CAPTURE, but one is a
     * permission code and the other an activity code.
     */
    private static final int CAMERA_CODE = 100;
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 200;
    private static final int READ_EXTERNAL_STORAGE_CODE = 300;


    /**
     * The first link of the chain, reached when the camera permission is granted.
     */
    @PermissionsGranted({CAMERA_CODE})
    public void cameraGranted() {
        // The chain continues only if write storage is granted.
        Permissions4M.get(this).requestOnRationale().requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).requestCodes(WRITE_EXTERNAL_STORAGE_CODE).request();
    }

    @PermissionsDenied({CAMERA_CODE})
    public void cameraDenied() {
        ToastUtils.showShort("相机权限授权失败");
    }

    @PermissionsCustomRationale({CAMERA_CODE})
    public void cameraCustomRationale() {
        // The activity's own rationale dialog for code 100. Confirming asks for the camera
        // permission again under the same code, and the dialog has no cancel button.
        new AlertDialog.Builder(this).setMessage("相机权限申请：\n我们需要您开启相机信息权限").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Permissions4M.get(IndividualActivity.this).requestOnRationale().requestPermissions(Manifest.permission.CAMERA).requestCodes(CAMERA_CODE).request();
                    }
                }).show();
    }

    /**
     * Second link: write storage granted, so read storage is requested next.
     */
    @PermissionsGranted({WRITE_EXTERNAL_STORAGE_CODE})
    public void writeGranted() {
        Permissions4M.get(this).requestOnRationale().requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(READ_EXTERNAL_STORAGE_CODE).request();
    }

    @PermissionsDenied({WRITE_EXTERNAL_STORAGE_CODE})
    public void writeDenied() {
        ToastUtils.showShort("相机权限授权失败");
    }

    /**
     * Last link: with camera, write and read all granted, the camera opens.
     */
    @PermissionsGranted({READ_EXTERNAL_STORAGE_CODE})
    public void readGranted() {
        gotoCamera();
    }

    @PermissionsDenied({READ_EXTERNAL_STORAGE_CODE})
    public void readDenied() {
        ToastUtils.showShort("相机权限授权失败");
    }

    private void uploadmPic(String imgPath){
        File imgae = new File(imgPath);
        // The upload name is the text after the last "/"; "/storage/x/123.jpg" gives "123.jpg".
        String imgName = imgPath.substring(imgPath.lastIndexOf("/")+1);
        Log.e("fileName",imgName);

      OkHttpUtils.post()
                .url(UrlConstant.urluploadPic() + "?token=" + App.token + "&sign=" + UrlConstant.getSign() + "&MEMBER_ID=" + App.memberId)
                .addFile("file", imgName,imgae)
                .build().execute(new ExCallback(this){
            @Override
            public boolean onResponse(String response, int id) {
                if(super.onResponse(response, id)){
                    Gson gson = new Gson();
                    // This response is parsed directly as a Member, not wrapped in MemberBean. The
                    // local variable shadows the field, so the field's picture is not updated
                    // here.
                    Member member = gson.fromJson(response, Member.class);
                    if(EmptyUtils.isNotEmpty(member)){
                        // Uses the application context, so the load is not tied to the activity
                        // lifecycle. The new picture goes to both the avatar and the album
                        // preview.
                        Glide.with(getApplicationContext())
                                .load(UrlConstant.getPrefix()+ member.getmPic())
                                .placeholder(R.drawable.image)
                                .dontAnimate()
                                .into(mPic);
                        Glide.with(getApplicationContext())
                                .load(UrlConstant.getPrefix()+ member.getmPic())
                                .placeholder(R.drawable.image)
                                .dontAnimate()
                                .into(img_album_mpic);
                        // Caches the new picture path under "mPic" for other screens.
                        SPUtils.getInstance().put("mPic", member.getmPic());
                    }
                }
                return true;
            }
        });
    }

    /**
     * Posts the whole Member on every single edit, sending "" for empty fields and the device
     * language when the member has none. It needs member to be non-null, and the response is only
     * passed to the base callback.
     */
    private void editIndividual(){
        OkHttpUtils.post().url(UrlConstant.urlUpdateMemberInfo())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", member.getMemberId())
                .addParams("M_NAME", member.getmName())
                .addParams("M_SIGN", EmptyUtils.isEmpty(member.getmSign()) ? "" : member.getmSign())
                .addParams("M_SEX", EmptyUtils.isEmpty(member.getmSex()) ? "" : member.getmSex())
                .addParams("M_JOB", EmptyUtils.isEmpty(member.getmJob()) ? "" : member.getmJob())
                .addParams("M_BIR", EmptyUtils.isEmpty(member.getmBir()) ? "" : member.getmBir())
                .addParams("M_HEIGHT", EmptyUtils.isEmpty(member.getmHeight()) ? "" : member.getmHeight())
                .addParams("M_WEIGHT", EmptyUtils.isEmpty(member.getmWeight()) ? "" : member.getmWeight())
                .addParams("M_COUNTRY", EmptyUtils.isEmpty(member.getmCountry()) ? "" : member.getmCountry())
                .addParams("M_LANGUAGES", EmptyUtils.isEmpty(member.getmLanguages()) ? localLan : member.getmLanguages())
                .addParams("M_HOBBY", !EmptyUtils.isEmpty(member.getmHobby()) ?  member.getmHobby(): "").build().execute(new ExCallback(this){
            @Override
            public boolean onResponse(String response, int id) {
                super.onResponse(response, id);
                return true;
            }
        });
    }
}
