// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): group details.
package com.tencent.imsdk;

/** Details of one group: its id and how many users of this process have joined it. */
public class TIMGroupDetailInfoResult {

    private final String groupId;
    private final long memberNum;

    TIMGroupDetailInfoResult(String groupId, long memberNum) {
        this.groupId = groupId;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
