/*
 * Checks MemberActivity against the server: the profile fields it fills from a member's update,
 * following and friend requests from its icons, the screens its buttons open, the remark edit
 * round trip, and opening a chat while offline. Bob's data is set through `as` calls made with his
 * session. The page is then opened with his id and name as extras and polled until a field shows
 * the loaded profile. Outgoing screens are checked by the extras of the next started activity, and
 * a result from EditIndividualActivity has to be handed back by hand with receiveResult.
 */
package com.fh.dodo.job;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.ChatRoomActivity;
import com.fh.dodo.activity.EditIndividualActivity;
import com.fh.dodo.activity.FriendCircleActivity;
import com.fh.dodo.activity.GiftShopActivity;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.PictureShowActivity;

import org.junit.Test;

import cn.leancloud.chatkit.utils.LCIMConstants;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MemberTest extends AppTestBase {

    private MemberActivity open(String memberId, String name) {
        return start(MemberActivity.class, new Intent().putExtra("memberId", memberId).putExtra("memberName", name));
    }

    @Test
    public void memberPageShowsProfileFollowsAndAsksFriend() {
        String me = login("view@example.com", "Me");
        String bob = register("bob.view@example.com", "Bob");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The birth date is May 1 of the year thirty years back, and the page is expected to show
        // 30. Sex "1" shows the boy label, and country NL shows Netherlands, its flag and English.
        as("bob.view@example.com", "member/update", "M_SIGN", "Hi there", "M_SEX", "1", "M_JOB", "Cook",
                "M_BIR", (year - 30) + "-05-01", "M_HEIGHT", "180", "M_WEIGHT", "70", "M_HOBBY", "Chess", "M_COUNTRY", "NL");
        as("bob.view@example.com", "circle/save", "FC_CONTEXT", "First post");
        MemberActivity page = open(bob, "Bob");
        View root = page.getWindow().getDecorView();
        // Cook appears only once the profile has loaded, so it serves as the signal that the other
        // fields can be checked without polling.
        waitFor(() -> "Cook".equals(text(root, R.id.dating_occupation)));
        assertEquals("Bob", text(root, R.id.toolbar_title));
        assertEquals(bob, text(root, R.id.dating_id));
        // member_name carries the signature, not the name.
        assertEquals("Hi there", text(root, R.id.member_name));
        assertEquals(page.getString(R.string.gender_boy), text(root, R.id.dating_gender));
        assertEquals("30", text(root, R.id.dating_age));
        assertEquals("180cm", text(root, R.id.dating_height));
        assertEquals("70Kg", text(root, R.id.dating_weight));
        assertEquals("Netherlands", text(root, R.id.member_country));
        assertEquals(R.drawable.nl, shadowOf(((ImageView) root.findViewById(R.id.image_language)).getDrawable())
                .getCreatedFromResId());
        assertEquals("English", text(root, R.id.dating_yuyan));
        assertEquals("Chess", text(root, R.id.dating_hobby));
        // Bob's one post shows on his page, and with no remark set the remark field reads the
        // placeholder.
        assertEquals("First post", text(root, R.id.fc_context));
        assertEquals("无", text(root, R.id.dating_remark));

        // The heart follows Bob, raising Me's follow count to 1 and switching the icon to the
        // filled heart.
        click(root, R.id.iv_mem_like);
        waitFor(() -> ((Number) server.member("view@example.com").get("followCount")).intValue() == 1);
        waitFor(() -> shadowOf(((ImageView) root.findViewById(R.id.iv_mem_like)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_mem_like_yes);
        click(root, R.id.iv_mem_friend);
        waitForToast(page.getString(R.string.toast_add_member));
        // Bob now sees Me's request waiting for his answer.
        assertEquals("1", as("bob.view@example.com", "member/other", "TARGET_MEMBER_ID", me)
                .getAsJsonObject("member").get("state").getAsString());
    }

    @Test
    public void memberPageOpensGiftsPostsAlbumAndSavesRemark() {
        login("remark@example.com", "Me");
        String bob = register("bob.remark@example.com", "Bob");
        // One uploaded picture makes one album item.
        as("bob.remark@example.com", "member/uploadPic", "file", "picture");
        MemberActivity page = open(bob, "Bob");
        View root = page.getWindow().getDecorView();
        waitFor(() -> "无".equals(text(root, R.id.dating_remark)));
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.album_recyclerView)).getAdapter().getItemCount());
        // The gift shop gets the id as memberId, the posts screen as bString and the album as
        // memberId.
        click(root, R.id.btn_gitf);
        assertEquals(bob, next(page, GiftShopActivity.class).getIntent().getStringExtra("memberId"));
        click(root, R.id.ll_dynamic);
        assertEquals(bob, next(page, FriendCircleActivity.class).getIntent().getStringExtra("bString"));
        click(root, R.id.ll_album);
        assertEquals(bob, next(page, PictureShowActivity.class).getIntent().getStringExtra("memberId"));

        click(root, R.id.rl_remark);
        EditIndividualActivity edit = next(page, EditIndividualActivity.class);
        type(edit.getWindow().getDecorView(), R.id.ei_remark, "Neighbour");
        click(edit.getWindow().getDecorView(), R.id.action_right);
        // Robolectric does not deliver the result back on its own, so the started intent, the
        // result code and the result data are passed to the page by hand. The remark then shows at
        // once, and a fresh page shows it too, so it was saved on the server.
        assertEquals(EditIndividualActivity.REAMRK, shadowOf(edit).getResultCode());
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                EditIndividualActivity.REAMRK, shadowOf(edit).getResultIntent());
        assertEquals("Neighbour", text(root, R.id.dating_remark));
        View again = open(bob, "Bob").getWindow().getDecorView();
        waitFor(() -> "Neighbour".equals(text(again, R.id.dating_remark)));
    }

    @Test
    public void chatOpensBeforeTheProfileLoads() {
        login("early@example.com", "Me");
        String bob = register("bob.early@example.com", "Bob");
        // Offline, the profile request fails with a toast. Back online, the chat icon still opens
        // a chat with Bob's id as peer, though the page never loaded his profile.
        offline(true);
        MemberActivity page = open(bob, "Bob");
        View root = page.getWindow().getDecorView();
        waitForToast(page.getString(R.string.toast_server_connect_failed));
        offline(false);
        click(root, R.id.iv_mem_chat);
        assertEquals(bob, next(page, ChatRoomActivity.class).getIntent().getStringExtra(LCIMConstants.PEER_ID));
    }
}
