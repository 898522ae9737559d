/*
 * Serializable user statistics: a ticket count, normal and PK catch counts, and a set of ranking
 * numbers covering all time, day and week, each in normal and PK form.
 */
package com.cyvaza.wawaji.core.bo;

import java.io.Serializable;

public class UserInfoStatEntity implements Serializable {
    private int ticketNum;
    private int crawlSuccessNum;
    private int pkCrawlSuccessNum;
    /**
     * Fields follow a pattern: a sort*Num and a sortCrawl* field for each of day, week and all
     * time, each pair repeated with a Pk prefix for PK games.
     */
    private int sortNum;
    private int sortPkNum;
    private int sortDayNum;
    private int sortCrawlDay;
    private int sortWeekNum;
    private int sortCrawlWeek;
    private int sortCrawlNum;
    /**
     * The PK fields mirror the normal ones, so pick fields from one group; mixing a PK field with
     * a normal one gives a mismatched stat.
     */
    private int sortPkDayNum;
    private int sortPkCrawlDay;
    private int sortPkWeekNum;
    private int sortPkCrawlWeek;
    private int sortPkCrawlNum;

    public int getTicketNum() {
        return ticketNum;
    }

    public int getCrawlSuccessNum() {
        return crawlSuccessNum;
    }

    public int getPkCrawlSuccessNum() {
        return pkCrawlSuccessNum;
    }

    public int getSortNum() {
        return sortNum;
    }

    public int getSortPkNum() {
        return sortPkNum;
    }

    public int getSortDayNum() {
        return sortDayNum;
    }

    public int getSortCrawlDay() {
        return sortCrawlDay;
    }

    public int getSortWeekNum() {
        return sortWeekNum;
    }

    public int getSortCrawlWeek() {
        return sortCrawlWeek;
    }

    public int getSortCrawlNum() {
        return sortCrawlNum;
    }

    public int getSortPkDayNum() {
        return sortPkDayNum;
    }

    public int getSortPkCrawlDay() {
        return sortPkCrawlDay;
    }

    public int getSortPkWeekNum() {
        return sortPkWeekNum;
    }

    public int getSortPkCrawlWeek() {
        return sortPkCrawlWeek;
    }

    public int getSortPkCrawlNum() {
        return sortPkCrawlNum;
    }
}
