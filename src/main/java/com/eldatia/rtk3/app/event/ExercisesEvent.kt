package com.eldatia.rtk3.app.event

/** Posted (sticky) when an exercise page closes, so the pages behind it refresh their progress. */
class ExercisesEvent(val refresh: Boolean)
