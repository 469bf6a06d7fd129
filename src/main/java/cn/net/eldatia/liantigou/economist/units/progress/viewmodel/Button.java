package cn.net.eldatia.liantigou.economist.units.progress.viewmodel;

/** A button of the progress page: its text and the command it runs. */
public class Button {
    public String text;
    public String cmd;
}
