package cn.net.eldatia.liantigou.economist.units.do_exercises.model;

import java.io.Serializable;

/** A question of an exercise. */
public class TQuestion implements Serializable {
}
