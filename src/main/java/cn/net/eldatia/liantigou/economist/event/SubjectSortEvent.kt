/*
 * Subject sort change carrier with one mutable Boolean flag only.
 */
package cn.net.eldatia.liantigou.economist.event

class SubjectSortEvent(var changed : Boolean)
