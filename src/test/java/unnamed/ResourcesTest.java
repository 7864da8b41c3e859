package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Every resource path the game loads is on the classpath. /ko42.ko and /ks.dat are left out: they
 * are not shipped, and the code falls back to its built-in values.
 */
public class ResourcesTest {
    // A plain path, or "prefix*suffix n" for prefix + i + suffix with i = 0..n-1 (as loadImages
    // builds them), or "prefix*suffix a-b" for i = a..b.
    private static final String[] PATHS = {
        "/agrj_gedjc.png", "/mid/*.mid 3", "/h.ko", "/top_01.png",
        "/GameBegin/fenmian.png", "/GameBegin/jx.png", "/GameBegin/kaishi.png", "/GameBegin/pugongyin/*.png 5",
        "/screen/jian.png", "/screen/daoba.png", "/screen/biaoti*.png 2", "/screen/wenli.png", "/screen/tile.png",
        "/other/charstate/zuoyou*.png 2", "/other/charstate/shangxia*.png 2", "/other/charstate/word*.png 2",
        "/other/charstate/arrow.png", "/other/charstate/qian.png", "/other/charstate/menu.png",
        "/other/charstate/buy.png", "/other/charstate/faguang*.png 2", "/other/charstate/heartsword*.png 4",
        "/other/lianjian/jian*.png 4", "/other/loadimg/*.png 2", "/other/loadimg/3.png",
        "/scense/tree/*.png 6", "/scense/cave/*.png 4", "/scense/wild/*.png 2", "/scense/snow/snow*.png 3",
        "/mappng/map*.png 5", "/mappng/playerarrow.png", "/map0.png",
        "/cityplayer/sign.sprite", "/cityplayer/sign.png", "/cityplayer/player.sprite", "/cityplayer/player.png",
        "/cityplayer/kuang.png", "/cityplayer/xiaojian*.png 2", "/cityplayer/juanzhou*.png 2",
        "/npc/NPC*.png 4", "/npc/NPC*.sprite 4", "/enemy/boss.png", "/enemy/boss.sprite",
        "/enemy/*.png 8", "/enemy/*.sprite 8", "/enemy/*.png 100-102", "/enemy/*.sprite 100-102",
        "/Battle/*.png 3", "/Battle/UI.png", "/Battle/hp.png", "/Battle/sp.png",
        "/BattlePlayer/player.sprite", "/BattlePlayer/player.png", "/BattlePlayer/skill0.sprite",
        "/BattlePlayer/skill0.png", "/BattlePlayer/longpo.sprite", "/BattlePlayer/longpo.png",
        "/BattlePlayer/lingjian.sprite", "/BattlePlayer/lingjian.png", "/BattlePlayer/baqizhan*.sprite 3",
        "/BattlePlayer/baqizhan*.png 3", "/BattlePlayer/jian3.png", "/BattlePlayer/jian4.png",
        "/BattlePlayer/shitou3.png", "/BattlePlayer/st*.png 4",
        "/other/skillicon/*.png 4", "/BattleItem/*.png 3", "/other/number/*.png 2", "/other/number/cir.png",
        "/other/number/combo.png", "/other/number/combonumber.png", "/other/atkeffect/*.png 3",
        "/other/atkeffect/cir*.png 3",
    };

    @Test
    public void everyLoadedPathIsOnTheClasspath() throws IOException {
        StringBuffer missing = new StringBuffer();
        for (int k = 0; k < PATHS.length; ++k) {
            int space = PATHS[k].indexOf(' ');
            if (space < 0) {
                check(PATHS[k], missing);
                continue;
            }
            String pattern = PATHS[k].substring(0, space);
            String range = PATHS[k].substring(space + 1);
            int dash = range.indexOf('-');
            int from = dash < 0 ? 0 : Integer.parseInt(range.substring(0, dash));
            int to = dash < 0 ? Integer.parseInt(range) - 1 : Integer.parseInt(range.substring(dash + 1));
            int star = pattern.indexOf('*');
            for (int i = from; i <= to; ++i) {
                check(pattern.substring(0, star) + i + pattern.substring(star + 1), missing);
            }
        }
        assertEquals("missing resources", "", missing.toString());
    }

    private static void check(String path, StringBuffer missing) throws IOException {
        InputStream in = GameConfig.class.getResourceAsStream(path);
        if (in == null) {
            missing.append(path).append(' ');
        } else {
            in.close();
        }
    }
}
