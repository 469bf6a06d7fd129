/*
 * Answers whether an epoch-millisecond time falls on today's calendar date, or strictly before or
 * after today, by formatting both it and the current time as "yyyy-MM-dd" and comparing year,
 * month and day as integers.
 */
package cn.net.eldatia.liantigou.economist.units.task.util

import cn.net.eldatia.liantigou.economist.utils.StringUtils

class Utils {

    companion object {

        /**
         * 给定时间是否是今天
         */
        fun isToday(milliseconds : Long):Boolean{
            //当前时间(今天）
            val now = StringUtils.conversionTime(System.currentTimeMillis(),"yyyy-MM-dd")
            val mYear = now.split("-")[0].toInt()
            val mMonth = now.split("-")[1].toInt()
            val mDay = now.split("-")[2].toInt()
            //目标时间
            val targetTime = StringUtils.conversionTime(milliseconds,"yyyy-MM-dd")
            val targetYear = targetTime.split("-")[0].toInt()
            val targetMonth= targetTime.split("-")[1].toInt()
            val targetDay= targetTime.split("-")[2].toInt()
            return targetYear==mYear && targetMonth == mMonth &&targetDay == mDay

        }

        /**
         * 给定时间是否在今天之前(今天不算)
         */
        fun isBefore(milliseconds : Long):Boolean{
            // Needs both an earlier instant and a different date, so a time earlier this morning
            // gives false while yesterday at 23:59 gives true.
            val toNow = System.currentTimeMillis() > milliseconds
            return toNow && !isToday(milliseconds)
        }

        /**
         * 给定时间是否在今天之后(今天不算)
         */
        fun isAfter(milliseconds : Long):Boolean{
            // Mirrors isBefore: a time later tonight is still today, so it gives false.
            val toNow = System.currentTimeMillis() < milliseconds
            return toNow && !isToday(milliseconds)
        }
    }

}
