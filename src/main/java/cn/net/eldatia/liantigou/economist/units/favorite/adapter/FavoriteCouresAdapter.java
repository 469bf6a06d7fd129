package cn.net.eldatia.liantigou.economist.units.favorite.adapter;

/** The favorite rows' actions (shared by the favorite adapters). */
public class FavoriteCouresAdapter {
    public interface OnOperationListener {
        void onClick(int position);

        void onClickStart(int position);

        void onRemove(int position);
    }
}
