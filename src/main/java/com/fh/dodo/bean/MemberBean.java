/*
 * Member reply: member for one profile, memberList or list for a list under either key,
 * currentPage and totalPage for paging; fields a reply leaves out stay null or 0.
 */
package com.fh.dodo.bean;

import java.util.List;

public class MemberBean extends BaseBean{

    private Member member;
    private List<Member> memberList;
    private List<Member> list;
    private int currentPage;
    private int totalPage;

    public Member getMember() {
        return member;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    public List<Member> getList() {
        return list;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
