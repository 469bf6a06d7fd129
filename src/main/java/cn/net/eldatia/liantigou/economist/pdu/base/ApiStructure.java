package cn.net.eldatia.liantigou.economist.pdu.base;

/** A page's view model: load() reads what the page shows from the data pool. */
public abstract class ApiStructure {
    public void load() {
    }
}
