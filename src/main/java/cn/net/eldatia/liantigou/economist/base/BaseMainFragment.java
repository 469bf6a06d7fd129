package cn.net.eldatia.liantigou.economist.base;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitFragment;

/** A tab of the main container: a unit shown inside the container page. */
public abstract class BaseMainFragment extends BaseUnitFragment {
}
