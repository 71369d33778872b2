/*
 * Shows another member's profile. initData reads the target id and name from the launching intent
 * and asks the server for that member. On success, initViewData fills the header, badges, buttons,
 * recent post, album strip and detail rows, and hides each row whose value is empty. Buttons start
 * follow, unfollow or friend requests, or open the chat, VIP, gift, post, album and remark
 * screens. The follow handlers flip the loaded member's follow flag so the like button alternates.
 * An edited remark comes back through onActivityResult, is shown at once and is then posted to the
 * server.
 */
package com.fh.dodo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.PictureAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.BaseBean;
import com.fh.dodo.bean.Member;
import com.fh.dodo.bean.MemberBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.CountryConstant;
import com.fh.dodo.constant.LanguageConstant;
import com.fh.dodo.constant.NationalFlagConstant;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Calendar;

/**
 * Profile screen for another member. The member field stays null until getMemberInfo gets back a
 * non-empty member. The like click handler and the follow and friend requests read it
 * directly, so they assume the profile has loaded.
 */
public class MemberActivity extends AppBaseActivity {
    /**
     * Shows one of two badges chosen by the member's isVip value, or is hidden.
     */
    ImageView vipIcon;
    /**
     * memberId is the profile shown and comes from the intent. memberName starts as the intent
     * value and is replaced by the server's name once the profile loads, so later chat launches
     * use the server name.
     */
    private String memberId, memberName;
    private TextView dating_gender, dating_age, dating_height, dating_weight, dating_hobby, dating_occupation, dating_id;
    private TextView member_name, dating_yuyan, member_country, fc_context, dating_remark;
    private ImageView iv, image_language, img_album_mpic;
    private RecyclerView recyclerView;
    /**
     * Rebuilt each time initViewData runs with a non-empty picture list.
     */
    private BaseQuickAdapter adapter;
    private CardView fc_pic;
    private RelativeLayout rl_sex, rl_age, rl_height, rl_weight, rl_country, rl_yuyan, rl_hobby, rl_remark, rl_personalized, rl_occupation;
    private LinearLayout ll_dynamic, ll_album;

    private ImageButton btnLike, btnFriend;
    private Member member;
    /**
     * Last remark returned by the edit screen; editIndividual sends this field rather than a
     * parameter.
     */
    private String remark;
    /**
     * The two extras are all that initData reads; memberName is only a provisional title until the
     * server reply arrives.
     */
    public static void start(Activity context, String memberId, String memberName) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("memberName", memberName);
        context.startActivity(intent);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_member;
    }

    @Override
    public void initData() {
        memberId = getIntent().getStringExtra("memberId");
        memberName = getIntent().getStringExtra("memberName");
        // The request is asynchronous, so when this returns member is still null and the views
        // keep their layout defaults.
        getMemberInfo();

    }

    @Override
    public void initView() {
        initToolbar();
        iv = (ImageView) ViewHolderUtils.find(this, R.id.iv_mem_top);
        btnLike = (ImageButton) ViewHolderUtils.find(this, R.id.iv_mem_like);
        vipIcon = (ImageView) ViewHolderUtils.find(this, R.id.vip_icon_detail);
        // These views all route clicks to this activity's onClick, which dispatches on the view
        // id.
        btnLike.setOnClickListener(this);
        btnFriend = (ImageButton) ViewHolderUtils.find(this, R.id.iv_mem_friend);
        btnFriend.setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.iv_mem_chat).setOnClickListener(this);
        //皇冠和礼物按钮添加监听
        ViewHolderUtils.find(this, R.id.btn_crown).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.btn_gitf).setOnClickListener(this);

        //好友动态模块
        ll_dynamic = (LinearLayout) ViewHolderUtils.find(this, R.id.ll_dynamic);
        ll_dynamic.setOnClickListener(this);
        //好友动态的文字内容
        fc_context = (TextView) ViewHolderUtils.find(this, R.id.fc_context);

        //动态模块显示的图片
        fc_pic = (CardView) ViewHolderUtils.find(this, R.id.fc_pic);
        img_album_mpic = (ImageView) fc_pic.findViewById(R.id.img_album_mpic);

        //相册模块
        ll_album = (LinearLayout) ViewHolderUtils.find(this, R.id.ll_album);
        ll_album.setOnClickListener(this);
        recyclerView = (RecyclerView) ViewHolderUtils.find(this, R.id.album_recyclerView);

        //个性签名
        rl_personalized = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_personalized);
        member_name = (TextView) ViewHolderUtils.find(this, R.id.member_name);
        dating_id = (TextView) ViewHolderUtils.find(this, R.id.dating_id);

        // The email and nickname rows are always hidden on this screen.
        ViewHolderUtils.find(this, R.id.emial).setVisibility(View.GONE);
        ViewHolderUtils.find(this, R.id.nickname).setVisibility(View.GONE);

        rl_sex = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_sex);
        dating_gender = (TextView) ViewHolderUtils.find(this, R.id.dating_gender);

        rl_occupation = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_occupation);
        dating_occupation = (TextView) ViewHolderUtils.find(this, R.id.dating_occupation);

        rl_age = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_age);
        dating_age = (TextView) ViewHolderUtils.find(this, R.id.dating_age);

        rl_height = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_height);
        dating_height = (TextView) ViewHolderUtils.find(this, R.id.dating_height);

        rl_weight = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_weight);
        dating_weight = (TextView) ViewHolderUtils.find(this, R.id.dating_weight);

        rl_country = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_country);
        member_country = (TextView) ViewHolderUtils.find(this, R.id.member_country);
        image_language = (ImageView) ViewHolderUtils.find(this, R.id.image_language);

        rl_yuyan = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_yuyan);
        dating_yuyan = (TextView) ViewHolderUtils.find(this, R.id.dating_yuyan);

        rl_hobby = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_hobby);
        dating_hobby = (TextView) ViewHolderUtils.find(this, R.id.dating_hobby);

        //备注
        rl_remark = (RelativeLayout) ViewHolderUtils.find(this, R.id.rl_remark);
        dating_remark = (TextView) ViewHolderUtils.find(this, R.id.dating_remark);

        // Tapping the remark row opens the remark editor; see onClick.
        ViewHolderUtils.find(this, R.id.rl_remark).setOnClickListener(this);
    }

    private TextView title;

    /**
     * The title shows memberName as it is when this runs; initViewData later overwrites it. The
     * built-in action bar title is turned off so only the custom toolbar_title text appears, and
     * the back arrow just finishes the activity.
     */
    private void initToolbar() {
        toolbar = (Toolbar) ViewHolderUtils.find(this, R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(memberName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that build an explicit Intent.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_mem_like:
                // "0" means not yet followed, so the click follows; any other value unfollows.
                // Both requests set isFollow on success, so repeated clicks alternate between
                // them.
                if ("0".equals(member.getIsFollow())) {
                    attention();
                } else {
                    attentionCancle();
                }
                break;
            case R.id.iv_mem_friend:
                // The button is only shown when isFriend is "0"; see initViewData.
                goApplyFriend();
                break;
            case R.id.iv_mem_chat:
                // The avatar URL is the server prefix joined with mPic, the same form used for the
                // header image; before the profile has loaded there is none.
                ChatRoomActivity.start(this, memberId, memberName,
                        EmptyUtils.isNotEmpty(member) ? UrlConstant.getPrefix() + member.getmPic() : null);
                break;
            case R.id.btn_crown:
                VIPActivity.start(this, memberId);
                break;
            // The gift shop receives the target memberId as an extra, the same key used to start
            // this screen.
            case R.id.btn_gitf:
                intent = new Intent(MemberActivity.this, GiftShopActivity.class);
                intent.putExtra("memberId", memberId);
                startActivity(intent);
                break;
            case R.id.ll_dynamic:
                FriendCircleActivity.start(this, memberId);
                break;
            case R.id.ll_album:
                openAlbum();
                break;
            case R.id.rl_remark:
                intent = new Intent(getApplicationContext(), EditIndividualActivity.class);
                // The current text is passed to the editor, including the placeholder shown when
                // there is no remark. The answer returns under INDIVIDUAL_REMARK.
                intent.putExtra("remark" , dating_remark.getText().toString());
                startActivityForResult(intent, INDIVIDUAL_REMARK);
                break;
            default:
        }
    }

    /**
     * Both the album row and every tap on an album thumbnail come here.
     */
    private void openAlbum() {
        PictureShowActivity.start(this, memberId, memberName);
    }

    /**
     * Sends the viewer's App.memberId and the target memberId, together with token and sign. The
     * reply is parsed only when the base callback accepts it. A null or empty member leaves the
     * screen unfilled and the buttons without data.
     */
    private void getMemberInfo() {
        //获取来自服务器的数据
        OkHttpUtils.get().url(UrlConstant.urlMemberOther())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_MEMBER_ID", memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            MemberBean bean = new Gson().fromJson(response, MemberBean.class);
                            // Stored before the emptiness check, so an empty member still replaces
                            // the field.
                            member = bean.getMember();
                            if (EmptyUtils.isNotEmpty(member))
                                initViewData();
                        }
                        return true;
                    }
                });
    }


    //初始化各个模块的数据
    private void initViewData() {
            // The server's name replaces the intent's name for both the title and later chat
            // launches.
            memberName = member.getmName();
            title.setText(memberName);
            // Header image URL is the server prefix plus mPic, fit-centred, with a placeholder
            // while it loads.
            Glide.with(this)
                    .load(UrlConstant.getPrefix() + member.getmPic())
                    .fitCenter()
                    .placeholder(R.drawable.image)
                    .into(iv);

            // The icon choice mirrors onClick's branch: "0" shows the not-liked icon, and any
            // other value shows the liked one.
            btnLike.setVisibility(View.VISIBLE);
            if ("0".equals(member.getIsFollow()))
                btnLike.setImageResource(R.drawable.ic_mem_like_no);
            else
                btnLike.setImageResource(R.drawable.ic_mem_like_yes);

            // "1" shows the gj badge, "2" shows the vip badge, and any other value, including
            // null, hides the badge.
            if ("1".equals(member.getIsVip())){
                vipIcon.setImageResource(R.drawable.gj);
                vipIcon.setVisibility(View.VISIBLE);
            }
            else if ("2".equals(member.getIsVip())){
                vipIcon.setImageResource(R.drawable.vip);
                vipIcon.setVisibility(View.VISIBLE);
            }
            else vipIcon.setVisibility(View.GONE);

            // The friend-request button appears only for "0"; a successful request does not hide
            // it.
            if ("0".equals(member.getIsFriend()))
                btnFriend.setVisibility(View.VISIBLE);
            else
                btnFriend.setVisibility(View.GONE);

            // The post section is hidden only when both text and picture are empty. If only one is
            // present, the other part is hidden. For example, text with no picture shows the text
            // and makes the image invisible.
            if (!(EmptyUtils.isNotEmpty(member.getFcContext()) || EmptyUtils.isNotEmpty(member.getPicUrl()))) {
                   ll_dynamic.setVisibility(View.GONE);
            }else {
                if (EmptyUtils.isNotEmpty(member.getFcContext())) {
                    fc_context.setText(member.getFcContext());
                }else {
                    fc_context.setVisibility(View.GONE);
                }
                if(EmptyUtils.isNotEmpty(member.getPicUrl())){
                    fc_pic.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(UrlConstant.getPrefix()+member.getPicUrl())
                            .placeholder(R.drawable.image)
                            .dontAnimate()
                            .into(img_album_mpic);
                }else{
                    // INVISIBLE keeps the picture's space in the layout, unlike GONE.
                    img_album_mpic.setVisibility(View.INVISIBLE);
                }

            }

            if (EmptyUtils.isNotEmpty(member.getPicList())) {
                adapter = new PictureAdapter(R.layout.item_image, member.getPicList(), 1);
                // The span count equals the number of pictures, so all of them sit in one row; for
                // example, 4 pictures give 4 columns. Any tap opens the whole album, not the
                // tapped picture.
                recyclerView.setLayoutManager(new GridLayoutManager(this, member.getPicList().size()));
                recyclerView.setAdapter(adapter);
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openAlbum();
                    }
                });
            } else {
                //相册模块不存在就隐藏
                ll_album.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmSign())) {
                // The signature text is written into member_name.
                member_name.setText(member.getmSign());
            } else {
                rl_personalized.setVisibility(View.GONE);
            }


            // When the id is empty, dating_id keeps its layout text.
            if (EmptyUtils.isNotEmpty(member.getMemberId()))
                dating_id.setText(member.getMemberId());


            if (EmptyUtils.isNotEmpty(member.getmSex())) {
                // "1" picks the boy string, and every other non-empty value picks the girl string.
                if (member.getmSex().equals("1"))
                    dating_gender.setText(getString(R.string.gender_boy));
                else
                    dating_gender.setText(getString(R.string.gender_girl));

            } else {
                rl_sex.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmJob())) {
                dating_occupation.setText(member.getmJob());
            } else {
                rl_occupation.setVisibility(View.GONE);
            }
            // Age comes from years only: the text before the first '-' is the birth year,
            // subtracted from the current calendar year. A value starting "1990-" gives the
            // current year minus 1990 whether or not the birthday has passed. A non-numeric first
            // part makes parseInt throw NumberFormatException.
            if (EmptyUtils.isNotEmpty(member.getmBir())) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int birth = Integer.parseInt(member.getmBir().split("-")[0]);
                int age = year - birth;
                dating_age.setText(String.valueOf(age));
            } else {
                rl_age.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmHeight())) {
                // Units are appended to the raw server values; "175" becomes "175cm", and a weight
                // of "60" becomes "60Kg".
                dating_height.setText(member.getmHeight() + "cm");
            } else {
                rl_height.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmWeight())) {
                dating_weight.setText(member.getmWeight() + "Kg");
            } else {
                rl_weight.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmCountry())) {
                // The same country value selects both the display name and the flag drawable from
                // the constant tables.
                member_country.setText(CountryConstant.res(member.getmCountry()));
                image_language.setImageResource(NationalFlagConstant.res(member.getmCountry()));
            } else {
                rl_country.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmLanguages())) {
                dating_yuyan.setText(LanguageConstant.getLanguage(member.getmLanguages()));
            } else {
                rl_yuyan.setVisibility(View.GONE);
            }
            if (EmptyUtils.isNotEmpty(member.getmHobby())) {
                dating_hobby.setText(member.getmHobby());
            } else {
                rl_hobby.setVisibility(View.GONE);
            }
            // With no remark, a fixed placeholder is shown; onClick later passes that text to the
            // editor.
            if(!EmptyUtils.isEmpty(member.getRemark())) {
                dating_remark.setText(member.getRemark());
            } else {
                dating_remark.setText("无");
            }
    }

    //关注
    private void attention() {
        // Asks the server to make the viewer follow member.getMemberId(). On success it sets the
        // local flag to "1" and shows the liked icon, so the next click cancels.
        OkHttpUtils.get().url(UrlConstant.urlFollowSave())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FOLLOW_MEM_ID", member.getMemberId())
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                            member.setIsFollow("1");
                            btnLike.setImageResource(R.drawable.ic_mem_like_yes);
                        }
                        return true;
                    }
                });
    }
    //取消关注
    private void attentionCancle() {
        // Mirror of attention: on success the flag becomes "0" and the not-liked icon returns, so
        // the next click follows again.
        OkHttpUtils.get().url(UrlConstant.urlFollowCancle())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FOLLOW_MEM_ID", member.getMemberId())
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                            member.setIsFollow("0");
                            btnLike.setImageResource(R.drawable.ic_mem_like_no);
                        }
                        return true;
                    }
                });
    }

    private void goApplyFriend() {
        // TARGET_ID is the viewed member and MEMBER_ID is the viewer. Success only shows a toast
        // and changes no view or flag.
        OkHttpUtils.get().url(UrlConstant.urlApplyFriend())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", member.getMemberId())
                .addParams("MEMBER_ID", App.memberId)//用户的ID
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                            ToastUtils.showShort(R.string.toast_add_member);
                        }
                        return true;
                    }
                });
    }

    /**
     * Request code shared by onClick and onActivityResult. The result counts only if its code also
     * equals EditIndividualActivity.REAMRK.
     */
    private static final int INDIVIDUAL_REMARK = 16;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INDIVIDUAL_REMARK && resultCode == EditIndividualActivity.REAMRK){
            // Reads the extra from data directly, so a matching result is expected to carry an
            // Intent.
            remark = data.getStringExtra("remark");
            // An empty remark leaves both the screen and the server unchanged.
            if(EmptyUtils.isEmpty(remark))// 备注为空
                return;

            // The screen and member (once loaded) are updated before the save. The remark field
            // must be set before the call because editIndividual reads it. The new text stays on
            // screen whatever the server replies.
            dating_remark.setText(remark);
            if (EmptyUtils.isNotEmpty(member))
                member.setRemark(remark);
            //请求保存到服务器
            editIndividual();
        }
    }
    //请求保存备注到服务器
    private void editIndividual() {
        // Posts the remark for the intent's memberId, so it works even before the profile has
        // loaded. The reply goes only through ExCallback's own handling, and the text already on
        // screen is never reverted.
        OkHttpUtils.post().url(UrlConstant.urlSaveMemberRemark())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_ID", memberId)
                .addParams("REMARK", remark)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        super.onResponse(response, id);
                        return true;
                    }
                });
    }

}
