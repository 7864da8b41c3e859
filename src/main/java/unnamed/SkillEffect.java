package unnamed;

/**
 * State holder of the battle skills. As the skill-4 panel: `paused` while the intro replaces the
 * scene, `visible` while the swords fall. As a falling sword: `done` while it falls or stands,
 * `ready` while its debris `pieces` fly, at (`originX`, `originY`) with fall speed `count`,
 * `filled` once it has hit, `lives` frames pinned on the ground. As a skill-2 stone: `done` while
 * shown, thrown from (`baseX`, `baseY`) up by `lift` at speed `count`, `rising` on the way up,
 * `frame` its picture cell.
 */
final class SkillEffect {
    /**
     * One holder plays one role at a time, and the same field means different things per role, so
     * read each field only as that role defines it.
     */
    boolean paused;
    boolean visible;
    boolean done;
    boolean ready;
    boolean filled;
    boolean rising;
    int originX;
    int originY;
    int count;
    int lives;
    int baseX;
    int baseY;
    int lift;
    int frame;
    TimedPoint[] pieces;
}
