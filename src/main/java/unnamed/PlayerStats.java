/*
 * Holds the player's progress as static state shared with the rest of the game: a 20-slot bag of
 * {itemId, count} pairs, a 20-slot quest list, skill and inner levels, equipped item ids, base
 * stats, current HP and MP, level and experience. computeTotalStats turns the equipped items into
 * six bonus totals, which getMaxHp and getMaxMp combine with baseStats. It must therefore run
 * after equipIds or innerLevels change for the maxima to follow. levelUp consumes experience and
 * raises base stats, and resetAll puts everything back to a new-game state.
 */
package unnamed;

public final class PlayerStats {
   /**
    * Each row is {itemId, count}, and id 0 marks an empty slot. A new game starts with 5 of item 1
    * and 5 of item 5.
    */
   public static int[][] bagSlots = new int[][]{{1, 5}, {5, 5}, new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
   static boolean saveExists = false;
   static boolean[] skillUnlocked = new boolean[]{true, true, false, false};
   static int[] skillLevels = new int[]{1, 1, 1, 1};
   static int[] innerLevels = new int[]{1, 1, 1, 1};
   /**
    * The accepted quests' ids; -1 marks a free slot.
    */
   static int[] questIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
   static int skillPoints = 200;
   static int swordProgress = 0;
   static int currentStage = 0;
   public static String[] skillNames = new String[]{"伏龙破山", "白虹贯日", "巨阙裂地", "万剑穿云"};
   /**
    * One item id per equip slot, 0 meaning empty; computeTotalStats reads columns 7 to 12 of each
    * item's row.
    */
   public static int[] equipIds = new int[]{14, 11, 17, 0};
   public static int[] totalStats = new int[6];
   public static int[] shortcuts = new int[]{1, 5, 1, 2};
   /**
    * The automatic potion in battle: HP threshold in percent, HP item id, MP threshold in percent,
    * MP item id.
    */
   public static int[] autoUse = new int[]{10, 1, 30, 5};
   /**
    * baseStats[2] and baseStats[3] feed max HP and max MP; levelUp raises entries 0 to 2.
    */
   public static int[] baseStats = new int[]{3, 3, 2, 5};
   public static int money = 10;
   private static int currentHp = 0;
   private static int currentMp = 0;
   public static int level = 1;
   public static int experience = 0;
   /**
    * 40 at level 1, the same formula levelUp uses up to level 50.
    */
   public static int expNeeded = (level + 1) * (level + 1) * 10;
   public static int gold = 0;
   public static int activeSkill = 0;
   public static int skillUseCount = 0;

   public PlayerStats() {
      try {
         System.out.println("playerfake");
      } catch (Exception e) {
         GameCanvas.logException(e);
      }

   }

   /**
    * Rebuilds the quest reward table and restores inventory, skills, equipment and level. Gold and
    * activeSkill are not reset here. shortcuts resets to {1,2,1,2}, unlike the static initial
    * {1,5,1,2}.
    */
   public static void resetAll() {
      CityMapScreen.introShown = false;
      // Twelve rows of seven ints for QuestData.rewardTable. Row i holds i in column 0 and 100+i
      // in column 2, with columns 4 to 6 set per row and the rest 0, so row 6 is
      // {6,0,106,0,24,31,1}.
      int[][] table = new int[12][];
      int[] row = new int[7];
      row[2] = 100;
      row[4] = 10;
      row[6] = 10;
      table[0] = row;
      row = new int[7];
      row[0] = 1;
      row[2] = 101;
      row[4] = 1;
      row[6] = 500;
      table[1] = row;
      row = new int[7];
      row[0] = 2;
      row[2] = 102;
      row[4] = 8;
      row[6] = 200;
      table[2] = row;
      row = new int[7];
      row[0] = 3;
      row[2] = 103;
      row[4] = 5;
      row[6] = 250;
      table[3] = row;
      row = new int[7];
      row[0] = 4;
      row[2] = 104;
      row[4] = 10;
      row[6] = 300;
      table[4] = row;
      row = new int[7];
      row[0] = 5;
      row[2] = 105;
      row[4] = 1;
      row[6] = 1000;
      table[5] = row;
      row = new int[7];
      row[0] = 6;
      row[2] = 106;
      row[4] = 24;
      row[5] = 31;
      row[6] = 1;
      table[6] = row;
      row = new int[7];
      row[0] = 7;
      row[2] = 107;
      row[4] = 10;
      row[5] = 23;
      row[6] = 1;
      table[7] = row;
      row = new int[7];
      row[0] = 8;
      row[2] = 108;
      row[4] = 15;
      row[5] = 36;
      row[6] = 1;
      table[8] = row;
      row = new int[7];
      row[0] = 9;
      row[2] = 109;
      row[4] = 1;
      row[5] = 41;
      row[6] = 1;
      table[9] = row;
      row = new int[7];
      row[0] = 10;
      row[2] = 110;
      row[4] = 1;
      row[5] = 43;
      row[6] = 1;
      table[10] = row;
      row = new int[7];
      row[0] = 11;
      row[2] = 111;
      row[4] = 1;
      row[6] = 10000;
      table[11] = row;
      QuestData.rewardTable = table;
      // Fresh arrays are assigned rather than cleared in place, so code still holding a reference
      // to an old array keeps its old values.
      bagSlots = new int[][]{{1, 5}, {5, 5}, new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
      skillUnlocked = new boolean[]{true, true, false, false};
      skillLevels = new int[]{1, 1, 1, 1};
      innerLevels = new int[]{1, 1, 1, 1};
      questIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
      skillPoints = 200;
      swordProgress = 0;
      currentStage = 0;
      equipIds = new int[]{14, 11, 17, 0};
      shortcuts = new int[]{1, 2, 1, 2};
      autoUse = new int[]{10, 1, 30, 5};
      baseStats = new int[]{3, 3, 2, 5};
      money = 10;
      currentHp = 0;
      currentMp = 0;
      level = 1;
      experience = 0;
      expNeeded = (level + 1) * (level + 1) * 10;
      // Restoring GameCanvas.levelStats also resets the arguments used for the next CityMapScreen.
      ImageLoader.colorTable = new int[][]{{198, 233, 249}, {24, 48, 90}, {57, 85, 173}, {24, 48, 90}};
      GameCanvas.levelStats = new int[]{0, 18, 10, 0};
   }

   /**
    * Sums equipment bonuses into the six totals. Each non-empty equip slot also adds the
    * innerLevels terms, so with 3 items equipped and innerLevels[0]=1, totalStats[2] gains
    * 3*10=30 beyond the items' own values. Movement key flags are cleared as a side effect.
    */
   public static int[] computeTotalStats() {
      if (totalStats == null) {
         totalStats = new int[6];
      }

      Fighter.leftPressed = false;
      Fighter.rightPressed = false;
      Fighter.jumping = false;
      Fighter.defendPressed = false;

      int index;
      for(index = 0; index < totalStats.length; ++index) {
         totalStats[index] = 0;
      }

      // Each column from 7 to 12 goes through Integer.parseInt, so these item columns must hold
      // decimal integers.
      for(index = 0; index < equipIds.length; ++index) {
         if (equipIds[index] != 0) {
            totalStats[0] += Integer.parseInt(ItemTable.findItem(equipIds[index])[7]);
            totalStats[1] += Integer.parseInt(ItemTable.findItem(equipIds[index])[8]);
            totalStats[2] += Integer.parseInt(ItemTable.findItem(equipIds[index])[9]) + innerLevels[0] * 10;
            totalStats[3] += Integer.parseInt(ItemTable.findItem(equipIds[index])[10]) + innerLevels[1] * 5;
            totalStats[4] += Integer.parseInt(ItemTable.findItem(equipIds[index])[11]) + innerLevels[2] * 10;
            totalStats[5] += Integer.parseInt(ItemTable.findItem(equipIds[index])[12]) + innerLevels[3] * 5;
         }
      }

      return totalStats;
   }

   /**
    * Recomputes expNeeded for the current level; while experience covers it, it levels up and
    * recurses, so one call can gain several levels. Up to level 50 the cost is (level+1)^2*10;
    * above that the factor grows by one per level, so level 51 needs 52*52*21=56784. From level 1
    * with 100 experience, the cost of 40 leaves 60 at level 2, whose cost of 90 stops the
    * recursion, and true is returned. At level 100, experience is held at expNeeded instead.
    */
   public static boolean levelUp() {
      if (level <= 50) {
         expNeeded = (level + 1) * (level + 1) * 10;
      } else {
         expNeeded = (level + 1) * (level + 1) * (20 + level - 50);
      }

      if (experience >= expNeeded) {
         if (level < 100) {
            experience -= expNeeded;
            ++level;
            // Gains depend on the new level: +2/+1/+5 up to 30, +4/+1/+10 up to 60, and +6/+2/+15
            // beyond.
            if (level <= 30) {
               baseStats[0] += 2;
               ++baseStats[1];
               baseStats[2] += 5;
            } else if (level > 30 && level <= 60) {
               baseStats[0] += 4;
               ++baseStats[1];
               baseStats[2] += 10;
            } else {
               baseStats[0] += 6;
               baseStats[1] += 2;
               baseStats[2] += 15;
            }

            // HP and MP refill to maxima computed from the current totalStats.
            currentHp = getMaxHp();
            currentMp = getMaxMp();
            levelUp();
         } else {
            experience = expNeeded;
         }

         return true;
      } else {
         return false;
      }
   }

   public static int getCurrentHp() {
      return currentHp;
   }

   public static int getCurrentMp() {
      return currentMp;
   }

   /**
    * Clamps the result to 0..getMaxHp(), so a negative amount acts as damage.
    */
   public static void addHp(int amount) {
      currentHp += amount;
      if (currentHp > getMaxHp()) {
         currentHp = getMaxHp();
      }

      if (currentHp < 0) {
         currentHp = 0;
      }

   }

   /**
    * Clamps to 0..getMaxMp() in the same way as addHp.
    */
   public static void addMp(int amount) {
      currentMp += amount;
      if (currentMp > getMaxMp()) {
         currentMp = getMaxMp();
      }

      if (currentMp < 0) {
         currentMp = 0;
      }

   }

   /**
    * With the new-game baseStats[2]=2 and no equipment bonus, max HP is 20. Each point of
    * totalStats[4] counts ten times, while totalStats[0] is added once.
    */
   public static int getMaxHp() {
      return (baseStats[2] + totalStats[4]) * 10 + totalStats[0];
   }

   public static int getMaxMp() {
      return (baseStats[3] + totalStats[5]) * 10 + totalStats[1];
   }

   public static int countOwnedItems() {
      int count = 0;

      for(int slot = 0; slot < bagSlots.length; ++slot) {
         if (bagSlots[slot][0] != 0) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Returns the count in the first slot holding the id, while getTotalItemCount sums every such
    * slot. They differ only when an id sits in several slots, which addItem produces for
    * non-stacking types.
    */
   public static int getItemCount(int itemId) {
      for(int slot = 0; slot < bagSlots.length; ++slot) {
         if (bagSlots[slot][0] == itemId) {
            return bagSlots[slot][1];
         }
      }

      return 0;
   }

   public static int getTotalItemCount(int itemId) {
      int total = 0;

      for(int slot = 0; slot < bagSlots.length; ++slot) {
         if (bagSlots[slot][0] != 0 && bagSlots[slot][0] == itemId) {
            total += bagSlots[slot][1];
         }
      }

      return total;
   }

   /**
    * The loop stops at the first empty slot, so true comes back only when every slot up to the
    * last is used.
    */
   public static boolean isInventoryFull() {
      for(int slot = 0; slot < bagSlots.length && bagSlots[slot][0] != 0; ++slot) {
         if (slot == bagSlots.length - 1) {
            return true;
         }
      }

      return false;
   }

   public static String getItemName(int itemId) {
      return itemId != 0 ? ItemTable.findItem(itemId)[2] : "无";
   }

   public static String getSkillName(int index) {
      return skillNames[index];
   }

   /**
    * Returns whether the item was stored. A stacking item adds one to the first slot holding its
    * id; at 99 the count stays 99 and false is returned. Without such a slot, the first empty slot
    * gets the id with count 1, or false is returned when all slots are used. Other types always
    * take a new empty slot. ItemTable.items is indexed by itemId directly here.
    */
   public static boolean addItem(int itemId) {
      int usedSlots = 0;

      int slot;
      // item types up to 3 stack in one slot, others take a slot each
      if (Integer.parseInt(ItemTable.items[itemId][1]) <= 3) {
         for(slot = 0; slot < bagSlots.length; ++slot) {
            if (bagSlots[slot][0] == itemId) {
               ++bagSlots[slot][1];
               if (bagSlots[slot][1] > 99) {
                  bagSlots[slot][1] = 99;
                  return false;
               }

               return true;
            }

            // The free-slot search runs only once the scan reaches the last slot without finding a
            // match.
            if (slot == bagSlots.length - 1) {
               for(int other = 0; other < bagSlots.length; ++other) {
                  if (bagSlots[other][0] != 0) {
                     ++usedSlots;
                  }
               }

               if (usedSlots == bagSlots.length) {
                  return false;
               }

               for(int other = 0; other < bagSlots.length; ++other) {
                  if (bagSlots[other][0] == 0) {
                     bagSlots[other][0] = itemId;
                     bagSlots[other][1] = 1;
                     return true;
                  }
               }
            }
         }

         return false;
      } else {
         for(slot = 0; slot < bagSlots.length; ++slot) {
            if (bagSlots[slot][0] != 0) {
               ++usedSlots;
            }
         }

         if (usedSlots == bagSlots.length) {
            return false;
         } else {
            for(slot = 0; slot < bagSlots.length; ++slot) {
               if (bagSlots[slot][0] == 0) {
                  bagSlots[slot][0] = itemId;
                  bagSlots[slot][1] = 1;
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Adds amount (the callers pass -1 for one unit used) to the first matching slot, the one
    * getItemCount reads. The count is held at 99 at most, and a slot whose count reaches 0 is
    * emptied and the bag repacked.
    */
   public static void removeItem(int itemId, int amount) {
      for(int slot = 0; slot < bagSlots.length; ++slot) {
         if (bagSlots[slot][0] == itemId) {
            bagSlots[slot][1] += amount;
            if (bagSlots[slot][1] > 99) {
               bagSlots[slot][1] = 99;
            }

            if (bagSlots[slot][1] <= 0) {
               bagSlots[slot][0] = 0;
               bagSlots[slot][1] = 0;
               ItemTable.mergeItems();
            }
            return;
         }
      }

   }

   /**
    * With all slots taken, the id is dropped without notice.
    */
   public static void addQuest(int questId) {
      for(int slot = 0; slot < questIds.length; ++slot) {
         if (questIds[slot] == -1) {
            questIds[slot] = questId;
            return;
         }
      }

   }

   /**
    * Moves later quests forward so that used slots stay contiguous from index 0.
    */
   public static void compactQuests() {
      // For example, {-1,5,-1,7,...} becomes {5,7,-1,...} in one pass: slot 0 pulls 5 from slot 1,
      // then slot 1 pulls 7 from slot 3.
      for(int slot = 0; slot < questIds.length; ++slot) {
         if (questIds[slot] == -1) {
            for(int next = slot + 1; next < questIds.length; ++next) {
               if (questIds[next] != -1) {
                  questIds[slot] = questIds[next];
                  questIds[next] = -1;
                  break;
               }
            }
         }
      }

   }

   /**
    * Clears only the first slot matching questId, then compacts; an absent id leaves the list
    * merely compacted.
    */
   public static void removeQuest(int questId) {
      int slot = 0;

      for(int length = questIds.length; slot < length; ++slot) {
         if (questIds[slot] == questId) {
            questIds[slot] = -1;
            break;
         }
      }

      compactQuests();
   }
}
