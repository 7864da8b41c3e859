/*
 * Defines a static table of item rows, each keyed by a numeric id string, and tidies the player's
 * bag in PlayerStats.bagSlots, where index 0 of a slot holds an item id and index 1 holds its
 * count. findItem is the lookup used by outside callers and by mergeItems, which reads each slot's
 * type code from column 1 of the matching row. mergeItems makes three passes in a fixed order over
 * the shared bag array. The first merges stacks of the same consumable (types 1 to 3), the second
 * shifts occupied slots forward over empty ones, and the third moves consumables ahead of
 * everything else. Empty slots hold id 0, so row 0 must stay in the table for lookups on empty
 * slots to find type 0.
 */
package unnamed;

public final class ItemTable {
    /**
     * Each row starts with the id, a type code, a name, a description and an effect text. Type 1
     * to 3 rows then hold the HP and SP amounts from the effect text and two more numbers. Type 4
     * to 7 rows end with four bonus numbers that match the effect text: item 41 has "悟性+2 体魄+2"
     * and ends 0, 0, 2, 2. Some type 100 rows have only four entries, so only columns 0 to 3 exist
     * in every row.
     */
    public static String[][] items = new String[][]{
            {"0", "0", "金钱", "可以买东西哟~", "无", "0"},
            {"1", "1", "跌打酒", "上好的跌打酒，抹上以后肿痛全消.", "HP+50", "50", "0", "100", "10"},
            {"2", "1", "大还丹", "疗伤圣药，少林寺独家药方所制."
                    + "可疗治一切内、外伤及增加功力之效.正所谓:金来归性初,乃得称还丹.", "HP+100", "100", "0", "500", "50"},
            {"3", "1", "龙骨散", "神龙骨髓炼制，味辛性温，辛散温通，去风定痛，强筋健骨.", "HP+200", "200", "0", "1000", "100"},
            {"4", "1", "还魂丹", "据说是神仙那里求来的，此药可追魂摄魄，有起死回生的效果.", "HP+500", "500", "0", "1500",
                    "150"},
            {"5", "2", "灵蛇汁", "由数十种剧毒蛇炼成，可迅速补充失去的内力.", "SP+30", "0", "30", "500", "50"},
            {"6", "2", "精龙散", " 以龙的魂精制成的秘药，可使内力源源不断得迸发出来.", "SP+60", "0", "60", "1000", "100"},
            {"7", "2", "雪莲甘露", " 从峭壁上的雪莲中，提炼出的甘露.", "SP+100", "0", "100", "1500", "150"},
            {"8", "3", "玉花散", " 九种奇花搭配炼制，接骨通络无所不能.", "HP+100,SP+30", "100", "30", "1200", "120"},
            {"9", "3", "灵蛇胆", " 从啮食同类的百花蝮蛇身上取得，食一颗可敌百颗普通蛇胆之疗效.", "HP+200,SP+60", "200", "60", "1800", "180"},
            {"10", "3", "赤霄果", "千年难得一见的奇果，传说食用后可直接升仙.", "HP+500,SP+100", "500", "100", "3000", "300"},
            {"11", "5", "布袍", "上好的布料缝制的衣服", "力量+2 内力+2 体魄+3", "200", "20", "0", "0", "2", "2", "3", "0"},
            {"12", "5", "紫绶袍", "可避刀剑水火之灾的宝衣", "力量+5 内力+3 体魄+4", "1000", "100", "0", "0", "5", "3", "4", "0"},
            {"13", "5", "应龙战袍", "由千年前的神龙鳞片制成衣", "力量+10 内力+5 体魄+6", "2000", "200", "0", "0", "10", "5", "6", "0"},
            {"14", "4", "软皮护腕", "柔软的皮护腕", "力量+2 内力+1 体魄+1", "150", "15", "0", "0", "2", "1", "1", "0"},
            {"15", "4", "凝血护腕", "能将凝结内力并集中到掌中", "力量+3 内力+2 体魄+3", "500", "50", "0", "0", "3", "2", "3", "0"},
            {"16", "4", "两仪护腕", "将阴阳两极贯通融合", "力量+4 内力+3 体魄+4", "1000", "100", "0", "0", "4", "3", "4",
                    "0"},
            {"17", "6", "鹿皮靴", "鹿皮制成的靴子,温暖而舒适", "力量+3 内力+2 体魄+2", "200", "20", "0", "0", "3", "2", "2",
                    "0"},
            {"18", "6", "软丝靴", "上等的丝绸,一流的手工.", "力量+4 内力+2 体魄+3", "800", "80", "0", "0", "4", "2", "3", "0"},
            {"19", "6", "凌霜靴", "踏雪无痕的宝靴.", "力量+6 内力+4 体魄+5.", "1500", "150", "0", "0", "6", "4", "5", "0"},
            {"22", "4", "阎魔腕甲", "佩带它的豪侠,曾经打败过嗜血的妖魔.", "力量+5防御+5 体魄+5.", "1200", "120", "0", "0", "5",
                    "5", "5", "0"},
            {"23", "4", "仙法腕甲", "装备后,可释放仙法.", "力量+6防御+4 体魄+6.", "1400", "140", "0", "0", "6", "4",
                    "6", "0"},
            {"24", "4", "天火腕甲", "天火烧成的炙热腕甲.", "力量+8防御+5 体魄+7.", "2000", "200", "0", "0", "8", "5",
                    "7", "0"},
            {"25", "4", "天煞腕甲", "刀枪不入,水火不侵的宝甲.", "力量+12 防御+3 体魄+5.", "2200", "220", "0", "0", "12",
                    "3", "5", "0"},
            {"26", "4", "噬灵腕甲", "以吸食魂魄力量的腕甲,充满着诡异的气息.", "力量+10 防御+6 体魄+8.", "3000", "300", "0", "0",
                    "10", "6", "8", "0"},
            {"27", "4", "龙鳞腕甲", "用神龙鳞片制成的宝甲,乃旷世神物.", "力量+12 防御+8 体魄+10.", "5000", "500", "0", "0",
                    "12", "8", "10", "0"},
            {"28", "5", "幽冥袍", "冒着紫色气息的布袍.", "力量+12 防御+6 体魄+7", "1500", "150", "0", "0", "12",
                    "6", "7", "0"},
            {"29", "5", "金汤战甲", "纯金打造的战甲,非常昂贵.", "力量+8 防御+10 体魄+5", "2500", "250", "0", "0", "8",
                    "10", "5", "0"},
            {"30", "5", "威凌战袍", "非常帅气,也非常实用的战袍.", "力量+15 防御+7 体魄+8", "1800", "180", "0", "0", "15",
                    "7", "8", "0"},
            {"31", "5", "炎壳战甲", "战袍上精致的纹路,充满了霸气.", "力量+18 防御+8 体魄+6", "2000", "200", "0", "0", "18",
                    "8", "6", "0"},
            {"32", "5", "龙心火甲", "蕴藏了龙的力量,苍劲而又浑厚.", "力量+20 防御+10 体魄+9", "2500", "250", "0", "0",
                    "20", "10", "9", "0"},
            {"33", "5", "鬼虎血袍", "鬼虎化身,拥有不可思议的力量.", "力量+25 防御+12 体魄+10", "7500", "750", "0", "0",
                    "25", "12", "10", "0"},
            {"34", "6", "踏云靴", "能将云踩在脚下的神靴.", "力量+7 防御+3 体魄+4.", "1600", "160", "0", "0", "7",
                    "3", "4", "0"},
            {"35", "6", "黑巢靴", "黑色的靴子里蕴藏着神秘的力量.", "力量+8 防御+5  体魄+5.", "2000", "200", "0", "0", "8",
                    "5", "5", "0"},
            {"36", "6", "狮心战靴", "熊心加豹子胆等于狮心战靴,勇者无敌.", "力量+12 防御+3  体魄+4.", "2100", "210", "0", "0",
                    "12", "3", "4", "0"},
            {"37", "6", "炼狱魔靴", "在炼狱中铸造的靴子,具有神奇的魔力.", "力量+10 防御+7  体魄+2.", "2500", "250", "0", "0",
                    "10", "7", "2", "0"},
            {"38", "6", "紫金战靴", "用稀有的紫金制成的,虽然有些重,但却十分坚固.", "力量+15 防御+6  体魄+6.", "3500", "350", "0", "0",
                    "15", "6", "6", "0"},
            {"39", "6", "奇门法靴", "龙甲神章的记载之一,天下无双的宝靴.", "力量+18 防御+8  体魄+8.", "5500", "550", "0", "0",
                    "18", "8", "8", "0"},
            {"40", "7", "护心镜", "虽然看起来像一面锣,但却是保护要害最常用的装备.", "防御+5", "2000", "200", "0", "0", "0",
                    "5", "0", "0"},
            {"41", "7", "幻血宝玉", "水滴型的红玉,传说是蚩尤的血凝结而成.", "悟性+2 体魄+2", "8000", "800", "0", "0", "0", "0",
                    "2", "2"},
            {"42", "7", "血湖泊", "从晶莹的琥珀里,可以清晰得看到一滴黑色的血.", "力量+5 体魄+5", "4000", "400", "0", "0",
                    "5", "0", "5", "0"},
            {"43", "7", "洪荒琉璃", "这个琉璃中仿佛蕴涵着无穷的力量.", "力量+10 体魄+8 悟性+5", "16000", "1600", "0", "0",
                    "10", "0", "8", "5"},

            {"100", "100", "贼人", "南树林的贼人."},
            {"101", "100", "珍珠项链", "真正淡水珍珠.", "昂贵项链,大户人家才有的物件?", "0", "0", "0", "0", "0", "0", "0", "0"},
            {"102", "100", "伪劣人参", "大补之物,吃多了会上火.", "冬令进补,居家旅游必备物品.", "0", "0", "0", "0", "0", "0", "0", "0"},
            {"103", "100", "熊皮", "巨大的野熊皮.", "温暖而有舒适,如果你仔细清洗,一定能消除上面的怪味.", "0", "0", "0", "0", "0", "0", "0", "0"},
            {"104", "100", "强盗令牌", "强盗们的身份证,你说什么?强盗不需要身份证?需要吗?不需要吗?", "满是错别字的令牌.", "0", "0", "0", "0", "0", "0", "0",
                    "0"},
            {"105", "100", "碎布片", "媚儿父亲的衣服上掉落的."},
            {"106", "100", "女妖", "女妖."},
            {"107", "100", "红狼皮", "红狼身上掉落."},
            {"108", "100", "水怪", "水怪."},
            {"109", "100", "采花大盗", "采花大盗."},
            {"110", "100", "郑爷的鸡", "郑爷的鸡."},
            {"111", "100", "可怕的巨人", "可怕的巨人."}


    };

    /**
     * Scans the rows in order and parses each row's id string on every call, so each lookup is a
     * pass over the table. The matching row is returned as the table's own array, so writing to it
     * changes the table.
     */
    public static String[] findItem(int id) {
        for (int i = 0; i < items.length; i++) {
            if (id == Integer.parseInt(items[i][0])) {

                return items[i];
            }
        }
        // Reached when no row has the id. Ids 20 and 21, for example, have no row.
        return null;
    }

    /**
     * Works in place on PlayerStats.bagSlots. The passes depend on their order: merging can leave
     * empty slots, and compaction must clear those out before the consumable pass runs.
     */
    public static void mergeItems() {//整理背包
        //合并背包内相同的道具
        for (int i = 0; i < PlayerStats.bagSlots.length; i++) {
            // Checking every later slot lets one stack absorb several others. With 30, 40 and 50
            // of one potion in slots 0 to 2, slot 0 takes 40 (making 70), and slot 1 is cleared.
            // It then takes 50 (making 120), is capped at 99, and slot 2 keeps 21.
            for (int ti = i + 1; ti < PlayerStats.bagSlots.length; ti++) {
                if (PlayerStats.bagSlots[ti][0] == PlayerStats.bagSlots[i][0]) {
                    // Only types 1 to 3 merge, so equipment with the same id keeps separate slots.
                    // Pairs of empty slots also fall through, because id 0 looks up row 0, whose
                    // type is 0.
                    if (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[ti][0])[1]) >= 1 && Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[ti][0])[1]) <= 3) {
                        PlayerStats.bagSlots[i][1] = PlayerStats.bagSlots[i][1] + PlayerStats.bagSlots[ti][1];
                        PlayerStats.bagSlots[ti][1] = 0;
                        // The merged count is capped at 99 and the surplus stays in the later
                        // slot, so 60 + 50 leaves 99 and 11.
                        if (PlayerStats.bagSlots[i][1] > 99) {
                            PlayerStats.bagSlots[ti][1] = PlayerStats.bagSlots[i][1] - 99;
                            PlayerStats.bagSlots[i][1] = 99;
                        }
                        // The id is cleared only when nothing overflowed, so a slot drained by the
                        // merge becomes a free slot with id 0 and count 0.
                        if (PlayerStats.bagSlots[ti][1] == 0) {
                            PlayerStats.bagSlots[ti][0] = 0;
                        }
                    }

                }

            }
        }
        //排列背包道具
        for (int i = 0; i < PlayerStats.bagSlots.length; i++) {
            // Each empty slot pulls in the first occupied slot after it, which keeps items in
            // their order. The slot it leaves becomes empty and is filled in turn later, so one
            // pass packs [A, empty, empty, B, C] into [A, B, C, empty, empty].
            if (PlayerStats.bagSlots[i][0] == 0) {
                for (int ti = i + 1; ti < PlayerStats.bagSlots.length; ti++) {
                    if (PlayerStats.bagSlots[ti][0] != 0) {
                        PlayerStats.bagSlots[i][0] = PlayerStats.bagSlots[ti][0];
                        PlayerStats.bagSlots[i][1] = PlayerStats.bagSlots[ti][1];
                        PlayerStats.bagSlots[ti][0] = 0;
                        PlayerStats.bagSlots[ti][1] = 0;
                        break;
                    }
                }
            }

        }
        //把药品换到装备前面
        for (int i = 0; i < PlayerStats.bagSlots.length; i++) {
            // Type codes above 3 cover equipment and the type 100 rows alike. Empty slots read
            // type 0 and are never moved, which works only because compaction has already pushed
            // them to the end.
            if (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[i][0])[1]) > 3) {
                for (int ti = i + 1; ti < PlayerStats.bagSlots.length; ti++) {
                    if (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[ti][0])[1]) >= 1 && Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[ti][0])[1]) <= 3) {
                        // XOR swap of both id and count. It relies on ti never being equal to i,
                        // since XOR-swapping a slot with itself would zero it. For ids 12 and 3:
                        // 12^3 is 15, then 15^3 puts 12 in slot ti, then 15^12 puts 3 in slot i.
                        PlayerStats.bagSlots[i][0] = PlayerStats.bagSlots[i][0] ^ PlayerStats.bagSlots[ti][0];
                        PlayerStats.bagSlots[ti][0] = PlayerStats.bagSlots[i][0] ^ PlayerStats.bagSlots[ti][0];
                        PlayerStats.bagSlots[i][0] = PlayerStats.bagSlots[i][0] ^ PlayerStats.bagSlots[ti][0];
                        PlayerStats.bagSlots[i][1] = PlayerStats.bagSlots[i][1] ^ PlayerStats.bagSlots[ti][1];
                        PlayerStats.bagSlots[ti][1] = PlayerStats.bagSlots[i][1] ^ PlayerStats.bagSlots[ti][1];
                        PlayerStats.bagSlots[i][1] = PlayerStats.bagSlots[i][1] ^ PlayerStats.bagSlots[ti][1];
                        // Stopping at the first consumable makes this a partition, not a stable
                        // sort. With equipment A and B and potion P, [A, B, P] becomes [P, B, A].
                        break;
                    }
                }

            }

        }
    }

}
