/*
 * One row of a doll ranking: a user with an id, a rank, catch counts and a PK flag. Rows order
 * themselves by rank through compareTo.
 */
package com.cyvaza.wawaji.core.bo;

public class DollRankEntity implements Comparable<DollRankEntity> {
    private UserInfoEntity userInfo;
    private int uId;
    private int sortNum;
    private int num;
    private int crawlNum;
    private int pkCrawlNum;
    private int isPk;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public int getUId() {
        return uId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public int getNum() {
        return num;
    }

    public int getCrawlNum() {
        return crawlNum;
    }

    public int getPkCrawlNum() {
        return pkCrawlNum;
    }

    public int getIsPk() {
        return isPk;
    }

    /** 按排名 sortNum 升序 */
    @Override
    public int compareTo(DollRankEntity other) {
        // A three-way compare, not subtraction, so large values cannot overflow. For example,
        // sortNum 2 against 5 gives -1, so rank 2 sorts first. Equal ranks give 0, so a stable
        // sort keeps their existing order.
        return sortNum < other.sortNum ? -1 : (sortNum == other.sortNum ? 0 : 1);
    }
}
