/*
 * Holds one blog item's fields as public values and offers a null-aware string comparison.
 */
package com.RalsaRio.main;

public final class BlogDetails {

    public String id;
    public String link;
    public String title;
    public String description;
    public String author;
    public String date;
    public String thumbnail;
    public Boolean liked;
    public Integer likeCount;
    public Boolean flagged;
    public Integer commentCount;

    /**
     * Two nulls count as equal and a single null as different; otherwise String.equals decides, so
     * "a" and "A" differ.
     */
    public static Boolean sameText(String s, String s1) {
        if (s == null && s1 == null) {
            return true;
        }
        if (s == null && s1 != null) {
            return false;
        }
        if (s != null && s1 == null) {
            return false;
        } else {
            return s.equals(s1);
        }
    }

}
