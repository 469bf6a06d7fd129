package cn.net.eldatia.liantigou.economist.units.home.model;

/** One block of a subject's home page (u.home.main.blocks), in the order shown. */
public class BlockType {
    public String type;
    public Options options = new Options();

    public static class Options {
        /** "roll": one scrolling row; else a grid. */
        public String overflow;
    }
}
