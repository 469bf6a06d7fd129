package com.eldatia.rtk3.app.event

/**
 * Exercise event, posted sticky when an exercise page closes, so the pages showing progress
 * refresh.
 */
class ExercisesEvent(var changed : Boolean)
