/*
 * Lets the user pick the app language from eight buttons and applies the choice right away.
 * initData works out the current language code, from the "language" extra or else the app's
 * locale, and finds its index in LanguageConstant.language; initView highlights the button at that
 * index. A click clears every highlight, stores the new code in setLanguage, updates the resource
 * configuration and default Locale, sends the code to the server, saves it locally under
 * "language" and starts MainActivity after calling App.appExit. Button order in the list must
 * match the order of LanguageConstant.language.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.LanguageConstant;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingActivity extends AppBaseActivity {


    /**
     * Index into both LanguageConstant.language and buttons; it stays 0 when the current code is
     * not in the array, so the first button is highlighted.
     */
    private int location;
    /**
     * Holds the current or just-chosen language code; onClick sets it before refreshLanguage,
     * editIndividual and the save step read it.
     */
    private String setLanguage;

    private Button english ;
    private Button spnish ;
    private Button chinese ;
    private Button german ;
    private Button chinese_tra ;
    private Button russian ;
    private Button korean ;
    private Button japanese ;

    private List<Button> buttons;


    @Override
    protected int setViewId() {
        return R.layout.activity_language_setting;
    }

    @Override
    public void initData() {
        // A non-empty extra wins; otherwise the language code of the application's current locale
        // is used.
        String language=getIntent().getStringExtra("language");
        if(EmptyUtils.isNotEmpty(language)){
            setLanguage=language;
        }else {
            setLanguage=getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        }

        Log.e("location",setLanguage);

        // Linear search that stops at the first equal code; for example, if the code is at index
        // 2, location becomes 2 and the third button is highlighted.
        for (int i=0;i<LanguageConstant.language.length;i++){
            if(setLanguage.equals( LanguageConstant.language[i])){
                location=i;
                break;
            }
        }
    }

    @Override
    public void initView() {
        initToolbar();
        english=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.english);
        spnish=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.spnish);
        chinese=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.chinese);
        german=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.german);
        chinese_tra=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.chinese_tra);
        russian=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.russian);
        korean=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.korean);
        japanese=(Button)ViewHolderUtils.find(LanguageSettingActivity.this, R.id.japanese);

        english.setOnClickListener(this);
        spnish.setOnClickListener(this);
        chinese.setOnClickListener(this);
        german.setOnClickListener(this);
        chinese_tra.setOnClickListener(this);
        russian.setOnClickListener(this);
        korean.setOnClickListener(this);
        japanese.setOnClickListener(this);

        addButton();

        Log.e("location",""+location);
        // Needs addButton to have run first, or buttons would still be null here.
        buttons.get(location).setSelected(true);
    }

    /**
     * The insertion order defines the index-to-button mapping used by location and
     * setButtonSelected, so it has to follow LanguageConstant.language.
     */
    private void addButton() {
        buttons = new ArrayList<>();
        buttons.add(english);
        buttons.add(spnish);
        buttons.add(chinese);
        buttons.add(german);
        buttons.add(chinese_tra);
        buttons.add(russian);
        buttons.add(korean);
        buttons.add(japanese);

    }

    @Override
    public void onClick(View v) {
        // Clears every highlight first so only the newly chosen button ends up selected.
        setButtonStyle();
        switch (v.getId()) {
            case R.id.english:
                getLanguage(LanguageConstant.language[0]);
                setButtonSelected(0,true);
                break;

            case R.id.spnish:
                getLanguage(LanguageConstant.language[1]);
                setButtonSelected(1,true);
                break;

            case R.id.chinese:
                getLanguage(LanguageConstant.language[2]);
                setButtonSelected(2,true);
                break;

            case R.id.german:
                getLanguage(LanguageConstant.language[3]);
                setButtonSelected(3,true);
                break;

            case R.id.chinese_tra:
                getLanguage(LanguageConstant.language[4]);
                setButtonSelected(4,true);
                break;

            case R.id.russian:
                getLanguage(LanguageConstant.language[5]);
                russian.setSelected(true);
                setButtonSelected(5,true);
                break;

            case R.id.korean:
                getLanguage(LanguageConstant.language[6]);
                korean.setSelected(true);
                setButtonSelected(6,true);
                break;

            case R.id.japanese:
                getLanguage(LanguageConstant.language[7]);
                setButtonSelected(7,true);
                break;
        }

        // Runs after the switch so it applies the code the clicked case just stored.
        refreshLanguage();

        // The server update is sent asynchronously and its reply is left to ExCallback; the app
        // restart below does not wait for it.
        editIndividual();

        //保存语言
        SPUtils.getInstance().put("language",setLanguage);

        //刷新当前界面，重启app
        go2Main();
    }

    private void setButtonSelected(int i,boolean selected) {
        buttons.get(i).setSelected(selected);
    }

    /**
     * 清除所有按钮的选择状态
     */
    private void setButtonStyle() {
        for (Button button : buttons) {
            button.setSelected(false);
        }
    }

    /**
     * Stores the given code in setLanguage and returns it; callers in onClick use only the side
     * effect.
     */
    private String  getLanguage(String language){
        setLanguage=language;
        return setLanguage;
    }

    public void refreshLanguage() {
        String language = setLanguage;
        Resources res = getResources();
        //如果当前语言与所选语言不一致，更新配置
        if (!res.getConfiguration().locale.getLanguage().equals(language)) {
            // The configuration is only rewritten when the locale's language code differs from the
            // chosen one, so choosing the current language changes nothing here.
            res.updateConfiguration(getUpdateLocalConfig(language), res.getDisplayMetrics());
        }
    }



    public Configuration getUpdateLocalConfig(String language) {
        // Takes the resources' current configuration and swaps only its locale for one built from
        // the language code.
        Configuration updateConfig = getResources().getConfiguration();
        Locale myLocale = getLocale(language);
        updateConfig.locale = myLocale;
        return updateConfig;
    }

    public Locale getLocale(String language) {
        Locale myLocale = new Locale(language);
        // Also changes the process-wide default Locale, which affects every later locale-dependent
        // formatting call, not just resources.
        Locale.setDefault(myLocale);
        return myLocale;
    }

    private void go2Main() {
        App.getInstance();
        // App.appExit is called before MainActivity is started, so the new activity opens after
        // it.
        App.appExit();
        startActivity(new Intent(LanguageSettingActivity.this, MainActivity.class));
    }

    private void editIndividual() {
        // Posts the token, sign, member id and new language code to the member-info update
        // endpoint.
        OkHttpUtils
                .post()
                .url(UrlConstant.urlUpdateMemberInfo())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("M_LANGUAGES", setLanguage)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        super.onResponse(response, id);
                        return true;
                    }
                });
    }


    private void initToolbar() {
        toolbar = (Toolbar) ViewHolderUtils.find(this, R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.language));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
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
}
