/*
 * Describes the study unit to the unit framework: its key, an animation flag, Parcel support and
 * the choice of page. getMainPage parses the param JSON on every call, so the page follows
 * whatever type the caller put there.
 */
package cn.net.eldatia.liantigou.economist.units.study;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.study.page.LiveStudyActivity;
import cn.net.eldatia.liantigou.economist.units.study.page.VideoStudyActivity;
import cn.net.eldatia.liantigou.economist.units.study.page.VoiceStudyActivity;

/** A lesson: its page follows the param type (live, voice, else the recorded video). */
public class Study extends BaseUnit implements Parcelable {

    public Study() {
        this.unitKey = "study";
        this.anim = true;
    }

    protected Study(Parcel in) {
        // Restores the fields the base class writes to a Parcel; this class adds none of its own.
        super(in);
    }

    public static final Creator<Study> CREATOR = new Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel in) {
            return new Study(in);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        // A null param gives the default page without parsing. {"type":"live"} gives
        // LiveStudyActivity, while {"type":"vod"} or no type falls through to VideoStudyActivity.
        JSONObject p = param == null ? null : JSON.parseObject(param);
        String type = p == null ? null : p.getString("type");
        if ("live".equals(type)) return LiveStudyActivity.class;
        if ("voice".equals(type)) return VoiceStudyActivity.class;
        return VideoStudyActivity.class;
    }
}
