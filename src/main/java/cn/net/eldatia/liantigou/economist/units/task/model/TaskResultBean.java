/*
 * Holds one clock-in row; is_praise 1 means liked, and reverselike flips the like together with
 * its count.
 */
package cn.net.eldatia.liantigou.economist.units.task.model;

import java.util.List;

/** One clock-in as task/task_result_record gives it. */
public class TaskResultBean {
    public String id;
    public String nickname;
    public String avatar;
    public String date;
    public String content;
    public List<String> img;
    public String video;
    public String voice;
    public int praise_num;
    public int is_praise;

    public boolean isPraise() {
        return is_praise == 1;
    }

    public void reverselike() {
        // The count uses the old state before the flag flips: liked with 5 becomes 4 and unliked.
        // Any value other than 1 counts as unliked, so is_praise 2 with 5 becomes 6 and 1.
        praise_num += isPraise() ? -1 : 1;
        is_praise = isPraise() ? 0 : 1;
    }
}
