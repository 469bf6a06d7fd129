/*
 * Carries one mutable changed flag for cart updates; it has no behaviour.
 */
package cn.net.eldatia.liantigou.economist.event

class CartEvent (var changed : Boolean)
