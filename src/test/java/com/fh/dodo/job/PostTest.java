/*
 * Covers the post feeds: the square and circle pages of the discover tab and a member's
 * FriendCircleActivity, with likes, comments, translation, paging and adding a post. Posts are set
 * up through `as` calls with each member's session. Screens are checked by collecting every view
 * with a given id, since each post spreads over several recycler rows. Results are confirmed on
 * the server by reading posts back through circle/byId.
 */
package com.fh.dodo.job;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.AddFriendCircleActivity;
import com.fh.dodo.activity.FriendCircleActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.PictureDetailsActivity;
import com.fh.dodo.fragment.DiscoverCircleFragment;
import com.fh.dodo.fragment.DiscoverSquareFragment;
import com.fh.dodo.fragment.TabDiscoverFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostTest extends AppTestBase {

    private static final String ANN = "ann.post@example.com", BOB = "bob.post@example.com";

    /** Every view with the id under root, nested lists included, in order. */
    private static List<View> all(View root, int id) {
        // The walk is pre-order, the root before its children and children in index order, so
        // views come out in display order.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : all(root, id)) {
            // Every view with the id is assumed to be a TextView.
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** Bob posts "Hi from Bob" with a picture, then Ann logs in; returns Bob's id. */
    private String bobPostsAndAnnLogsIn() {
        String bob = register(BOB, "Bob");
        // Passing "file" attaches a picture to the post.
        as(BOB, "circle/save", "FC_CONTEXT", "Hi from Bob", "file", "picture");
        login(ANN, "Ann");
        return bob;
    }

    private JsonObject bobsPost(String bob) {
        // Read with Bob's session; the first entry is his newest post.
        return as(BOB, "circle/byId", "TARGET_ID", bob).getAsJsonArray("fcs").get(0).getAsJsonObject();
    }

    private FriendCircleActivity posts(String memberId) {
        FriendCircleActivity fc = start(FriendCircleActivity.class, new Intent().putExtra("bString", memberId));
        // A like button appears only once the posts are drawn.
        waitFor(() -> !all(fc.getWindow().getDecorView(), R.id.btn_item_like).isEmpty());
        return fc;
    }

    /** The view of a feed page in the discover tab, once it is there. */
    private View discover(MainActivity main, Class<? extends Fragment> type) {
        View[] page = new View[1];
        // The feed pages are child fragments of TabDiscoverFragment, and the assignment inside
        // anyMatch keeps the matching fragment's view.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().filter(t -> t instanceof TabDiscoverFragment)
                .flatMap(t -> t.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> type.isInstance(f) && (page[0] = f.getView()) != null));
        return page[0];
    }

    private View square() {
        // Each call starts a fresh MainActivity, so the feed is loaded anew from the server.
        MainActivity main = start(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_tab_item_2);
        return discover(main, DiscoverSquareFragment.class);
    }

    @Test
    public void feedsShowPosts() {
        String bob = register(BOB, "Bob");
        as(BOB, "circle/save", "FC_CONTEXT", "Hi from Bob", "file", "picture");
        as(BOB, "member/update", "M_SEX", "0");
        register("cy.post@example.com", "Cy");
        as("cy.post@example.com", "member/update", "M_SEX", "1");
        as("cy.post@example.com", "circle/save", "FC_CONTEXT", "Cy here");
        register(ANN, "Ann");
        as(ANN, "circle/save", "FC_CONTEXT", "Ann here");
        login(ANN, "Ann");
        MainActivity main = start(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_tab_item_2);
        View square = discover(main, DiscoverSquareFragment.class), circle = discover(main, DiscoverCircleFragment.class);
        // The square holds the other sex's posts (Ann counts as "1", the default).
        waitFor(() -> texts(square, R.id.tv_item_content).equals(Arrays.asList("Hi from Bob")));
        waitFor(() -> texts(circle, R.id.tv_item_content).equals(Arrays.asList("Ann here")));
        View bobs = posts(bob).getWindow().getDecorView();
        assertEquals(Arrays.asList("Hi from Bob"), texts(bobs, R.id.tv_item_content));
        assertEquals(Arrays.asList("Bob"), texts(bobs, R.id.tv_item_name));
        // Bob's one picture shows as one picture view.
        assertEquals(1, all(bobs, R.id.iv_item_pics).size());
    }

    @Test
    public void likeThenUnlike() {
        String bob = bobPostsAndAnnLogsIn();
        View square = square();
        waitFor(() -> all(square, R.id.btn_item_like).size() == 1);
        // Ann's like adds one liker avatar under the post and switches the button to the selected
        // icon, and the server holds one like.
        assertTrue(all(square, R.id.btn_item_like).get(0).performClick());
        waitFor(() -> all(square, R.id.iv_item_like).size() == 1);
        assertEquals(R.drawable.btn_like_sel, likeIcon(square));
        assertEquals(1, bobsPost(bob).getAsJsonArray("likeIds").size());
        // Bob likes it too; on the reloaded feed Ann's unlike leaves Bob's avatar, which opens his page.
        as(BOB, "circle/like", "FC_ID", bobsPost(bob).get("friendCircleId").getAsString());
        View again = square();
        waitFor(() -> all(again, R.id.iv_item_like).size() == 2);
        // Ann's tap now removes her like. One avatar (Bob's) stays, the icon returns to normal and
        // the server keeps Bob's like.
        assertTrue(all(again, R.id.btn_item_like).get(0).performClick());
        waitFor(() -> all(again, R.id.iv_item_like).size() == 1);
        assertEquals(R.drawable.btn_like_nor, likeIcon(again));
        assertEquals(1, bobsPost(bob).getAsJsonArray("likeIds").size());
        assertTrue(all(again, R.id.iv_item_like).get(0).performClick());
        // The member page is started through the application, so the started activity is read from
        // the application's shadow.
        assertEquals(bob, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("memberId"));
    }

    private static int likeIcon(View feed) {
        return shadowOf(((ImageView) all(feed, R.id.btn_item_like).get(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedLoadsTheNextPageAtItsEnd() {
        register(ANN, "Ann");
        // Eleven posts make one page of ten plus one more.
        for (int i = 1; i <= 11; i++) {
            as(ANN, "circle/save", "FC_CONTEXT", "Post " + i);
        }
        String ann = login(ANN, "Ann");
        MainActivity main = start(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.btn_tab_item_2);
        RecyclerView feed = discover(main, DiscoverCircleFragment.class).findViewById(R.id.rl_discover);
        // Four rows a post: the text, its buttons and the empty likes and comments.
        waitFor(() -> feed.getAdapter().getItemCount() == 40);
        idle(1000);
        // Forty rows are ten posts. Scrolling to the end loads the eleventh post, whose four rows
        // make 44.
        feed.scrollBy(0, 100000);
        waitFor(() -> feed.getAdapter().getItemCount() == 44);
        // In a member's posts a page that failed to load is asked for again at the next scroll.
        FriendCircleActivity mine = posts(ann);
        RecyclerView list = mine.findViewById(R.id.rl_discover);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        idle(1000);
        offline(true);
        list.scrollBy(0, 100000);
        waitForToast(mine.getString(R.string.toast_server_connect_failed));
        offline(false);
        // Back online, a small scroll up followed by a scroll to the end asks for the failed page
        // again and reaches 44.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 44);
    }

    @Test
    public void commentIsSentWhenNotBlank() {
        String bob = bobPostsAndAnnLogsIn();
        FriendCircleActivity fc = posts(bob);
        View v = fc.getWindow().getDecorView();
        assertTrue(all(v, R.id.btn_item_comment).get(0).performClick());
        assertEquals(View.VISIBLE, fc.findViewById(R.id.comment_body_ll).getVisibility());
        // Blank text closes the comment box without sending anything.
        type(v, R.id.comment_body_et, "   ");
        click(v, R.id.comment_body_iv);
        assertEquals(View.GONE, fc.findViewById(R.id.comment_body_ll).getVisibility());
        assertTrue(all(v, R.id.btn_item_comment).get(0).performClick());
        type(v, R.id.comment_body_et, " Nice one ");
        // The text is trimmed before sending. It shows as "Nice one" under Ann's name with a
        // fullwidth colon, and the server holds that one trimmed comment by Ann.
        click(v, R.id.comment_body_iv);
        waitFor(() -> texts(v, R.id.tv_item_comment_content).equals(Arrays.asList("Nice one")));
        assertEquals(Arrays.asList("Ann："), texts(v, R.id.tv_item_comment_name));
        JsonArray held = bobsPost(bob).getAsJsonArray("comments");
        assertEquals("1 Nice one Ann", held.size() + " " + held.get(0).getAsJsonObject().get("context").getAsString()
                + " " + held.get(0).getAsJsonObject().get("mName").getAsString());
    }

    @Test
    public void translationIsShownUnderTheText() {
        String bob = bobPostsAndAnnLogsIn();
        // This second post has no text. Being newer it comes first, and its translate button stays
        // hidden.
        as(BOB, "circle/save");
        FriendCircleActivity fc = posts(bob);
        View v = fc.getWindow().getDecorView();
        waitFor(() -> all(v, R.id.btn_item_translate).size() == 2);
        assertEquals(View.GONE, all(v, R.id.btn_item_translate).get(0).getVisibility());
        assertTrue(all(v, R.id.btn_item_translate).get(1).performClick());
        waitFor(() -> all(v, R.id.tv_item_content_translate).get(1).getVisibility() == View.VISIBLE);
        // The line shown under the post is the prefix followed by the text as the translation
        // returned it.
        assertEquals("译文：[en] Hi from Bob", texts(v, R.id.tv_item_content_translate).get(1));
    }

    @Test
    public void pictureAndAuthorOpenTheirScreens() {
        String bob = bobPostsAndAnnLogsIn();
        FriendCircleActivity fc = posts(bob);
        View v = fc.getWindow().getDecorView();
        // Tapping the picture opens the detail screen with the URL the server holds, and tapping
        // the avatar opens Bob's page.
        assertTrue(all(v, R.id.iv_item_pics).get(0).performClick());
        PictureDetailsActivity picture = next(fc, PictureDetailsActivity.class);
        assertEquals(bobsPost(bob).getAsJsonArray("pics").get(0).getAsJsonObject().get("picUrl").getAsString(),
                picture.getIntent().getStringExtra("picUrl"));
        assertTrue(all(v, R.id.iv_item_head).get(0).performClick());
        assertEquals(bob, next(fc, MemberActivity.class).getIntent().getStringExtra("memberId"));
    }

    @Test
    public void addedPostIsHeldAndShown() throws Exception {
        register(BOB, "Bob");
        String ann = login(ANN, "Ann");
        FriendCircleActivity mine = start(FriendCircleActivity.class, new Intent().putExtra("bString", ann));
        click(mine.getWindow().getDecorView(), R.id.fab);
        AddFriendCircleActivity add = next(mine, AddFriendCircleActivity.class);
        View v = add.getWindow().getDecorView();
        type(v, R.id.et_circle_context, "My first post");
        RecyclerView pics = add.findViewById(R.id.rv_circle_pics);
        // Row 0 of the picture list is the add slot, and tapping it starts a picker for a result.
        assertTrue(row(pics, 0).performClick());
        File picture = new File(add.getCacheDir(), "pick.jpg");
        // A 40 by 30 JPEG written to the cache is returned as the picked image, by handing the
        // picker's intent back with RESULT_OK and the file's URI.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Reaching row 1 expects the picked picture to have added a row.
        row(pics, 1);
        click(v, R.id.btn_circle_post);
        // The activity finishes once the post is saved.
        waitFor(add::isFinishing);
        JsonObject held = as(BOB, "circle/byId", "TARGET_ID", ann).getAsJsonArray("fcs").get(0).getAsJsonObject();
        assertEquals("My first post 1", held.get("fcContext").getAsString() + " " + held.getAsJsonArray("pics").size());
        String pic = held.getAsJsonArray("pics").get(0).getAsJsonObject().get("picUrl").getAsString();
        // Reading the stored picture back from the server's URL shows it kept its width of 40.
        assertEquals(40, ImageIO.read(new URL(server.prefix() + pic)).getWidth());
        View shown = posts(ann).getWindow().getDecorView();
        assertEquals(Arrays.asList("My first post"), texts(shown, R.id.tv_item_content));
        assertEquals(1, all(shown, R.id.iv_item_pics).size());
    }
}
