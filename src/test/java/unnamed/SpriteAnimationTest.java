/*
 * Loads the shipped sprite definitions with a null image, so only frame timing and hit areas are
 * used. The first test checks that the player's combo animation reports a hit only on its strike
 * frame, and only on the monster on its facing side. The second test checks that holdLastFrame
 * freezes the frame and sets finishedCycle, and that later advances wrap the frame back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The battle's collision and frame rules, on the shipped .sprite files (no picture needed).
 */
public class SpriteAnimationTest {

    @Test
    public void comboStrikeHitsOnlyTheMonsterInFrontDuringTheAttackFrame() {
        SpriteAnimation player = new SpriteAnimation("/BattlePlayer/player.sprite", (Image) null);
        SpriteAnimation front = new SpriteAnimation("/enemy/0.sprite", (Image) null);
        SpriteAnimation behind = new SpriteAnimation("/enemy/0.sprite", (Image) null);
        player.setAnimation(4); // combo step 0, facing right
        // Both monsters stand 40 pixels from the player on the same row, one on each side, so only
        // the facing direction can tell them apart.
        player.setPosition(100, 300);
        front.setPosition(140, 300);
        behind.setPosition(60, 300);

        assertFalse(player.getIndex() - 1 == 1);
        // The front monster is already in range, so the missing hit before the strike frame comes
        // from the frame rule, not from distance.
        assertFalse(player.collidesWith(front, 0, 1, 1));
        player.advance();
        player.advance(); // 60 ms: the strike frame
        assertTrue(player.getIndex() - 1 == 1);
        assertTrue(player.collidesWith(front, 0, 1, 1));
        assertFalse(player.collidesWith(behind, 0, 1, 1));
    }

    @Test
    public void animationHoldsItsLastFrameOnlyWhileAsked() {
        SpriteAnimation sign = new SpriteAnimation("/cityplayer/sign.sprite", (Image) null);
        int last = sign.getFrameCount() - 1;
        sign.holdLastFrame = true;
        // A hundred advances run well past one cycle, which shows the hold keeps the last frame
        // instead of wrapping.
        for (int i = 0; i < 100; ++i) {
            sign.advance();
        }
        assertEquals(last, sign.getFrame());
        assertTrue(sign.finishedCycle);

        sign.holdLastFrame = false;
        int ms = sign.getDuration();
        // Once the hold is released, stepping by frameDelay for one whole duration carries the
        // frame from the last one back round to 0.
        for (long t = 0; t < ms; t += GameConfig.frameDelay) {
            sign.advance();
        }
        assertEquals(0, sign.getFrame());
        // Setting an animation clears finishedCycle.
        sign.setAnimation(0);
        assertFalse(sign.finishedCycle);
    }
}
