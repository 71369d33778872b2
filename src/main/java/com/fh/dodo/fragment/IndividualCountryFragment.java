/*
 * Lets the member pick a country from a list built from the device's available locales.
 * getLocaleList sorts the locales by the uppercased PinYinUtils form of their country code, keeps
 * one per code, drops entries that do not start with a letter, and fills the adapter. The side
 * IndexView scrolls the list to a chosen letter. Tapping an entry posts its code as M_COUNTRY;
 * only on success is the code handed to callback under "bCountry" and the back stack popped.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.dating.IExCallback;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.CountryAdapter;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.PinYinUtils;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.IndexView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndividualCountryFragment extends AppBaseFragment {
  private RecyclerView       mRecyclerView;
  private BaseQuickAdapter   adapter;
  private IndexView          indexView;
  /**
   * Receives the chosen country. It is set by the constructor or, when still null, taken from the
   * host activity.
   */
  private IExCallback        callback;

  /**
   * The framework recreates the fragment through this constructor; the callback is then the host
   * activity, as IndividualActivity passes itself.
   */
  public IndividualCountryFragment() {
  }

  public IndividualCountryFragment(IExCallback callback) {
    super();
    this.callback = callback;
  }

  @Override
  protected void initData() {
    // With the no-argument constructor, the host activity must implement IExCallback, or this cast
    // throws.
    if (callback == null) {
      callback = (IExCallback) getActivity();
    }
  }

  @Override
  protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    initToolbar();
    mRecyclerView = ViewHolderUtils.find(mLayout, R.id.myfriend_recyclerView);
    indexView = (IndexView) ViewHolderUtils.find(mLayout, R.id.indexView);
    initAdapter();
    indexView.setOnIndexChangeLister(new IndexView.OnIndexChangeLister() {
      @Override
      public void onIndexChange(String s) {
        updateListView(s);
      }
    });
    getLocaleList();
  }

  @Override
  protected int setViewId() {
    return R.layout.fragment_individual_country;
  }

  private void initToolbar() {
    toolbar = ViewHolderUtils.find(mLayout, R.id.toolbar);
    // 设置标题
    TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getString(R.string.country));
    // 兼容ToolBar与Menu
    appCompatActivity.setSupportActionBar(toolbar);
    appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    // 设置返回按钮
    toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Going back leaves without sending anything or calling the callback.
        fragmentManager.popBackStack();
      }
    });
  }

  /**
   * Scrolls to the first entry whose first character, after PinYinUtils and upper-casing, equals
   * letter. "#" instead matches the first entry whose character falls outside A to Z. With no
   * match, the list does not move.
   */
  private void updateListView(String letter) {
    List<Locale> locales = adapter.getData();
    if (EmptyUtils.isNotEmpty(locales)) {
      for (int i = 0; i < locales.size(); i++) {
        String firstChar = PinYinUtils.getPinYin(locales.get(i).getCountry()).substring(0, 1).toUpperCase();
        if (letter.equals(firstChar)) {
          mRecyclerView.scrollToPosition(i);
          break;
        } else if ((firstChar.compareTo("A") < 0 || firstChar.compareTo("Z") > 0) && letter.equals("#")) {
          mRecyclerView.scrollToPosition(i);
          break;
        }
      }
    }
  }

  private void initAdapter() {
    // Starts empty; getLocaleList fills it through addData.
    adapter = new CountryAdapter(R.layout.item_country, new ArrayList<>());
    mRecyclerView.setLayoutManager(new LinearLayoutManager(appCompatActivity, LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        Locale locale = (Locale) adapter.getData().get(position);
        String country = locale.getCountry();
        changeCountry(country);
      }
    });
  }

  private void getLocaleList() {
    List<Locale> locales = new ArrayList<>();
    for (Locale locale : Locale.getAvailableLocales()) {
      // Locales with no country, such as language-only ones, are skipped.
      if (EmptyUtils.isNotEmpty(locale.getCountry())) {
        locales.add(locale);
      }
    }

    Collections.sort(locales, new Comparator<Locale>() {
      @Override
      public int compare(Locale lhs, Locale rhs) {
        String s1 = PinYinUtils.getPinYin(lhs.getCountry()).toUpperCase();
        String s2 = PinYinUtils.getPinYin(rhs.getCountry()).toUpperCase();
        return s1.compareTo(s2);
      }
    });
    List<Locale> list = new ArrayList<>();
    String country = "";
    // Equal codes give equal sort keys, so after sorting they sit together, and this loop keeps
    // the first of each run. Example: several locales with code "US" leave a single entry.
    for (Locale locale : locales) {
      if (!locale.getCountry().equals(country)) {
        country = locale.getCountry();
        list.add(locale);
      }
    }

    boolean isSpecial = false;
    // Walks from the start, removing each entry whose key does not begin with A to Z, and --i
    // rechecks the entry that shifted into slot i. After a removal, the next letter entry ends the
    // walk, so only the first run of non-letter entries is removed.
    for (int i = 0; i < list.size(); i++) {
      Locale locale = list.get(i);
      String name = PinYinUtils.getPinYin(locale.getCountry()).toUpperCase();
      char alpha = name.toCharArray()[0];
      if (alpha >= 'A' && alpha <= 'Z') {
        if (isSpecial) {
          break;
        }
      } else {
        list.remove(locale);
        isSpecial = true;
        --i;
      }
    }
    adapter.addData(list);
  }

  private void changeCountry(final String country) {
    OkHttpUtils.post().url(UrlConstant.urlUpdateMemberInfo()).addParams("token", App.token)
                                                             .addParams("sign", UrlConstant.getSign())
                                                             .addParams("MEMBER_ID", App.memberId)
                                                             .addParams("M_COUNTRY", country)
                                                             .build()
                                                             .execute(new ExCallback(getActivity()) {
      @Override
      public boolean onResponse(String response, int code) {
        if (super.onResponse(response, code)) {
          Bundle result = new Bundle();
          result.putString("bCountry", country);
          // Reached only on success. A failed request leaves the picker open.
          callback.onCallback(result);
          fragmentManager.popBackStack();
        }
        return true;
      }

    });
  }
}
