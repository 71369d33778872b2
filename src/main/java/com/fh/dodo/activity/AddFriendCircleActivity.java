/*
 * Lets the member write a post of text and gallery pictures and send it. The adapter list holds
 * Uri.EMPTY at index 0 as the add tile, followed by the picked image Uris in pick order. A tap on
 * tile 0 launches the picker, onActivityResult appends the chosen Uri, and the delete icon removes
 * an entry. The post button runs postCircle, which copies each picked Uri into a cache file and
 * attaches it to a form with the session fields and the text. The screen closes once the callback
 * reports success.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.GridCircleAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发朋友圈: text plus pictures picked from the gallery, posted as one multipart request.
 */
public class AddFriendCircleActivity extends AppBaseActivity {

    /**
     * Links the gallery result in onActivityResult to the picker started from tile 0.
     */
    private static final int REQUEST_PICK = 1;

    private EditText etContext;
    private GridCircleAdapter adapter;

    @Override
    protected int setViewId() {
        return R.layout.activity_add_friend_circle;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        initToolbar();
        etContext = ViewHolderUtils.find(this, R.id.et_circle_context);
        RecyclerView recyclerView = ViewHolderUtils.find(this, R.id.rv_circle_pics);
        // Three thumbnails per row; the add tile takes the first cell.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Position 0 is the add button, so the list starts with a placeholder.
        List<Uri> uris = new ArrayList<>();
        uris.add(Uri.EMPTY);
        adapter = new GridCircleAdapter(R.layout.item_grid_circle, uris);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add tile opens the picker; taps on picture cells do nothing.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position > 0 check keeps the add tile from being deleted, so index 0 stays
                // Uri.EMPTY and the copy loop in postCircle can skip it.
                if (view.getId() == R.id.iv_delete && position > 0) {
                    // Removing through getData edits the adapter's own list in place;
                    // notifyDataSetChanged then redraws the shifted positions.
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        ViewHolderUtils.find(this, R.id.btn_circle_post).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.add_circle);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves the list unchanged.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data.getData() != null) {
            // Appended after the add tile, so the first pick lands at index 1.
            adapter.getData().add(data.getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_circle_post) {
            postCircle();
        }
    }

    private void postCircle() {
        // Sends the session token, the sign, the member id and the post text as form fields; the
        // text may be empty.
        PostFormBuilder builder = OkHttpUtils.post().url(UrlConstant.urlSaveFriendCircle())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_CONTEXT", etContext.getText().toString());
        // Each picked picture (after the add button) is copied into the cache to be sent as a file.
        List<Uri> uris = adapter.getData();
        // Starts at 1 to skip the placeholder. With three picks, indexes 1 to 3 become
        // circle_1.jpg to circle_3.jpg.
        for (int i = 1; i < uris.size(); i++) {
            // Names depend only on the index, so each post overwrites the cache files written by
            // the previous one.
            File file = new File(getCacheDir(), "circle_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                // Every picture goes under the same form field name "file". A picture whose copy
                // throws is never added, and the post still goes ahead without it.
                builder.addFile("file", file.getName(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        builder.build().execute(new ExCallback(this) {
            @Override
            public boolean onResponse(String response, int id) {
                // Only a success from ExCallback closes the screen; otherwise the draft stays on
                // screen.
                if (super.onResponse(response, id)) {
                    finish();
                }
                return true;
            }
        });
    }
}
