/*
 * Recharge notification holding one mutable changed flag and nothing else.
 */
package cn.net.eldatia.liantigou.economist.event

class RechargeEvent(var changed: Boolean)
