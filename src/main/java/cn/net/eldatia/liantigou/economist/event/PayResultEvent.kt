/*
 * Holds a single mutable changed flag for pay results; no other state.
 */
package cn.net.eldatia.liantigou.economist.event

class PayResultEvent(var changed: Boolean)
