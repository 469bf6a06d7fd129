/*
 * Subject group change carrier with one mutable Boolean flag only.
 */
package cn.net.eldatia.liantigou.economist.event

class SubjectGroupEvent(var changed : Boolean)
