package cn.net.eldatia.liantigou.economist.event

/**
 * 描述：切换主题模式
 */
class ThemeModelEvent {
}
