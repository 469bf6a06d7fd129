/*
 * Lets the "task" unit travel in a Parcel. Writing and reading both go straight to BaseUnit, so
 * the parcel holds only what BaseUnit writes.
 */
package cn.net.eldatia.liantigou.economist.units.task;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.task.page.TaskActivity;

/**
 * Unit with key "task" (check-in tasks) that opens TaskActivity; it holds no state of its own.
 */
public class Task extends BaseUnit implements Parcelable {

    /**
     * Android rebuilds a Parcelable through this CREATOR, which calls the Parcel constructor
     * below.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    public Task() {
        unitKey = "task";
    }

    /**
     * Unlike the no-argument constructor, this one sets no unitKey itself.
     */
    protected Task(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return TaskActivity.class;
    }
}
