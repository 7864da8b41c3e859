/*
 * Builds and runs a single-instance SMS billing prompt on a MIDP form: it works out how many
 * premium text messages cover a requested amount, shows the price text, and sends the messages on
 * a worker thread once the user confirms. Callers get the singleton from getInstance, then call
 * resetScreen, allowInput and updateDisplay in that order before showing form, because resetScreen
 * creates the form and infoItem that updateDisplay and run write to. Plan data comes from a
 * bundled resource or from a record store ending ".ko43". A "paid|unit" record ending ".ko42"
 * carries a partial payment across sessions so a later prompt can be reduced. run, commandAction
 * and returnToPrevious share paidAmount, unpaidAmount, sentCount and smsCount to track progress
 * after a failed send.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class SmsPaymentScreen implements Runnable, CommandListener
{
   private String title;
   private String[] buttonLabels;
   public MIDlet midlet;
   private Displayable returnScreen;
   String storeName;
   private String channelTag;
   Form form;
   private StringItem infoItem;
   SmsState smsState;
   /**
    * Slot 0 equal to "1" turns on alternating verification messages, whose destination and text
    * are slots 1 and 2.
    */
   private String[] extraInfo;
   private static SmsPaymentScreen instance;
   boolean finished;
   /**
    * Seven-slot plan as read by run and updateDisplay: 0 and 4 are flags choosing the message
    * prefix, 1 is the message text start, 2 is the destination number, 3 is the price per message,
    * 5 is the service phone shown to the user and 6 is the channel id from the CHID property.
    */
   private String[] config;
   private String rawConfig;
   private int smsCount;
   private String suffixTag;
   private String statusSuffix;
   private int payCount;
   int sentCount;
   private int unitCount;
   private int unpaidAmount;
   private int paidAmount;
   private int totalAmount;
   private Thread worker;
   boolean pendingDone;
   private boolean succeeded;
   private boolean canFinish;
   private Command backCommand;
   private Command confirmCommand;
   private Command retryCommand;
   private String[] resourceLines;
   private byte priceIndex;
   private String[] defaultNames;

   private SmsPaymentScreen(MIDlet midlet, String storeName)
   {
      this.title = "示例短信发送提示";
      this.buttonLabels = new String[] { "返回", "确认" };
      this.rawConfig = null;
      this.smsCount = 0;
      this.statusSuffix = "";
      this.resourceLines = null;
      this.storeName = storeName;
      this.midlet = midlet;
      this.config = new String[7];
      this.extraInfo = new String[3];
      this.smsState = new SmsState(this);
      this.smsState.selectedIndex = -1;
      this.resourceLines = this.loadResourceLines();
      this.defaultNames = this.loadDefaultNames();
   }

   public static SmsPaymentScreen getInstance(MIDlet midlet, String storeName)
   {
      if (instance == null) {
         instance = new SmsPaymentScreen(midlet, storeName);
      }

      return instance;
   }

   /**
    * Rebuilds the form and commands on every call and clears progress flags and the step counters;
    * resourceLines is dropped so the next loadPlan reads the resource again.
    */
   public final void resetScreen()
   {
      this.form = null;
      this.backCommand = null;
      this.confirmCommand = null;
      this.infoItem = null;
      this.retryCommand = null;
      this.retryCommand = new Command("重试", Command.OK, 1);
      this.form = new Form(this.title);
      this.infoItem = new StringItem("", "");
      this.backCommand = new Command(this.buttonLabels[0], Command.EXIT, 1);
      this.confirmCommand = new Command(this.buttonLabels[1], Command.OK, 1);
      this.form.addCommand(this.backCommand);
      this.form.addCommand(this.confirmCommand);
      this.form.append(this.infoItem);
      this.pendingDone = false;
      this.finished = false;
      this.succeeded = false;
      this.resourceLines = null;
      this.sentCount = 0;
      this.canFinish = false;
      this.smsState.step = 0;
      this.smsState.state = 0;
      this.form.setCommandListener(this);
   }

   /**
    * Stores the return screen, channel tag and total amount; the message string serves both as the
    * SMS suffix and as the reward text in the prompt, planId and statusId are ignored, and the
    * result is always true.
    */
   public final boolean allowInput(Displayable displayable, String number, String message, int amount, int planId, int statusId)
   {
      this.returnScreen = displayable;
      this.channelTag = number;
      this.suffixTag = message;
      this.statusSuffix = message;
      this.totalAmount = amount;
      return true;
   }

   /**
    * With a non-null info array of at least nine entries, saves it to record 1 of the ".ko43"
    * store; with null, reloads that record and takes the name from entry 5, falling back to a
    * weighted random plan if the read fails. It then applies any saved partial payment, computes
    * the message count and writes the prompt text.
    */
   final void updateDisplay(String[] info, String name)
   {
      if (info != null) {
         this.extraInfo[0] = info[6];
         this.extraInfo[1] = info[7];
         this.extraInfo[2] = info[8];
      }

      if (info == null) {
         try {
            RecordStore rs = RecordStore.openRecordStore(this.storeName + ".ko43", false);
            byte[] recordData1 = rs.getRecord(1);
            ByteArrayInputStream bis = new ByteArrayInputStream(recordData1);
            DataInputStream dis = new DataInputStream(bis);
            info = new String[6];
            info[0] = dis.readUTF();
            info[1] = dis.readUTF();
            info[2] = dis.readUTF();
            info[3] = dis.readUTF();
            info[4] = dis.readUTF();
            info[5] = dis.readUTF();
            this.extraInfo[0] = dis.readUTF();
            this.extraInfo[1] = dis.readUTF();
            this.extraInfo[2] = dis.readUTF();
            dis.close();
            bis.close();
            rs.closeRecordStore();
            name = info[5];
         } catch (Exception e) {
            info = null;
         }
      }
      else {
         try {
            RecordStore rs = RecordStore.openRecordStore(this.storeName + ".ko43", true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(info[0]);
            dos.writeUTF(info[1]);
            dos.writeUTF(info[2]);
            dos.writeUTF(info[3]);
            dos.writeUTF(info[4]);
            dos.writeUTF(info[5]);
            dos.writeUTF(this.extraInfo[0]);
            dos.writeUTF(this.extraInfo[1]);
            dos.writeUTF(this.extraInfo[2]);
            byte[] recordData1 = bos.toByteArray();
            if (rs.getNumRecords() != 0) {
               rs.setRecord(1, recordData1, 0, recordData1.length);
            }
            else {
               rs.addRecord(recordData1, 0, recordData1.length);
            }

            dos.close();
            bos.close();
            rs.closeRecordStore();
         } catch (Exception e) {
         }
      }

      int limit;
      if (info != null) {
         // Only the first seven entries fit in config; slot 5 and slot 6 are then overwritten
         // regardless of what info held.
         limit = info.length > this.config.length ? this.config.length : info.length;

         for(int index = 0; index < limit; ++index) {
            this.config[index] = info[index];
         }

         this.config[5] = "000-00000000";
         this.config[6] = this.midlet.getAppProperty("CHID");
         if (this.config[6] == null) {
            this.config[6] = "022000";
         }
      } else if (this.totalAmount % 2 == 0) {
         this.config = this.loadPlan(0);
      } else {
         this.config = this.loadPlan(2);
      }

      // Reads the saved "paid|unit" pair; if the store or record is missing, paidAmount and
      // unitCount keep their current values.
      try {
         RecordStore rs = RecordStore.openRecordStore(this.storeName + ".ko42", false);
         byte[] recordData = rs.getRecord(1);
         rs.closeRecordStore();
         byte[] recordData1 = recordData;
         this.rawConfig = new String(recordData1, 0, recordData1.length, "UTF-8");
         String[] result = splitString(this.rawConfig, "|");
         this.paidAmount = Integer.parseInt(result[0]);
         this.unitCount = Integer.parseInt(result[1]);
      } catch (Exception e) {
      }

      int i;
      // Reselects a random plan by the parity of the amount still owed, but only when the plan did
      // not come from a caller-supplied array.
      if (this.paidAmount != 0 && info == null) {
         i = this.totalAmount - this.paidAmount;
         if (i % 2 == 0 && !this.config[3].equals("2") && i > 0) {
            this.config = this.loadPlan(0);
         } else if (i % 2 != 0) {
            this.config = this.loadPlan(2);
         }
      }

      // Integer division by the price: total 10 at price 2 gives 5 messages; a non-numeric or zero
      // price leaves 0.
      try {
         this.smsCount = divide(this.totalAmount, this.config[3]);
      } catch (Exception e) {
         this.smsCount = 0;
      }

      String paidSummary = "";
      String freeText = "";
      String freeCount = "";
      // Example with total 10, saved 4 and price 2: remaining 6, payCount 3, cost 6, so the text
      // offers 3 messages for 6. With saved 12, remaining is -2: the text reports 2 left over,
      // payCount becomes 0 and unitCount becomes the total, 10.
      if (this.paidAmount != 0) {
         int remainingAmount = this.totalAmount - this.paidAmount;
         String remaining = "";
         if (remainingAmount <= 0) {
            // Earlier payments already cover the total: nothing to send, keep the surplus
            remaining = "，你还剩余" + Math.abs(remainingAmount) + "元。";
            remainingAmount = this.totalAmount;
            this.payCount = divide(0, this.config[3]);
            this.unitCount = Math.abs(remainingAmount);
         } else {
            this.payCount = divide(remainingAmount, this.config[3]);
         }

         int estimatedCost;
         if (this.extraInfo[0] != null && this.extraInfo[0].trim().equals("1")) {
            estimatedCost = this.payCount * Integer.parseInt(this.config[3]);
            freeCount = "，其中" + this.payCount + "条属于免费验证短信，";
            // Doubled after the text is built, because each paid message is followed by a
            // verification message.
            this.payCount <<= 1;
         } else {
            estimatedCost = this.payCount * Integer.parseInt(this.config[3]);
         }

         // A zero cost means no messages are needed, so the text shows the amount kept in
         // remainingAmount instead.
         if (estimatedCost != 0) {
            remainingAmount = estimatedCost;
         }

         paidSummary = "，您上次存余的支付记录为" + this.paidAmount + "元，" + "本次只需发送" + this.payCount + "条，" + "共计" + remainingAmount + "元" + freeCount + remaining;
      }

      if (this.extraInfo[0] != null && this.extraInfo[0].trim().equals("1")) {
         freeText = "其中" + this.smsCount + "条属于免费验证短信，";
         // The text quotes the undoubled count, then smsCount doubles: 5 paid messages become 10
         // sends.
         this.smsCount <<= 1;
      }

      String textBody;
      // The item name comes from the caller or the saved record, otherwise from defaultNames at
      // the priceIndex set by pickPlanEntry, or entry 0 when that index is out of range.
      if (name != null) {
         textBody = name;
      } else if (this.priceIndex >= this.defaultNames.length) {
         textBody = this.defaultNames[0];
      } else {
         textBody = this.defaultNames[this.priceIndex];
      }

      String displayedText = "短信点播" + textBody + "，获送" + this.statusSuffix + "。" + "信息费" + this.config[3] + "元/条" + "（此处共需发" + this.smsCount + "条，" + freeText + "合计" + this.totalAmount + "元" + paidSummary + "），不含通信费。点击“确认”开始享受服务，返回则不扣费。\n" + "客服：" + this.config[5] + "\n\n.";
      // With a saved payment, run sends only payCount messages rather than the full count.
      if (this.paidAmount != 0) {
         this.smsCount = this.payCount;
      }

      this.infoItem.setText(displayedText);
   }

   /**
    * Throws NumberFormatException for a non-numeric count and ArithmeticException for zero;
    * updateDisplay relies on the catch around its first call.
    */
   private static int divide(int total, String count)
   {
      int result = 0;
      result = total / Integer.parseInt(count);
      return result;
   }

   /**
    * Marks the prompt finished, copies the success flag into pendingDone, saves paidAmount and
    * unitCount to ".ko42" (creating the store if needed) so a later prompt can credit them, then
    * shows the screen given to allowInput.
    */
   final void returnToPrevious()
   {
      this.finished = true;
      this.pendingDone = this.succeeded;
      // After a failed run, unpaidAmount is nonzero and the saved payment is what the total still
      // lacks: total 10 with 6 unpaid saves 4.
      if (this.unpaidAmount != 0) {
         this.paidAmount = this.totalAmount - this.unpaidAmount;
      }

      String text = this.paidAmount + "|" + this.unitCount;
      byte[] data = text.getBytes();

      try {
         RecordStore rs = RecordStore.openRecordStore(this.storeName + ".ko42", true);
         if (rs.getNumRecords() != 0) {
            rs.setRecord(1, data, 0, data.length);
         }
         else {
            rs.addRecord(data, 0, data.length);
         }

         rs.closeRecordStore();
      } catch (Exception e) {
      }

      Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
   }

   /**
    * Commands are matched by label or by identity. Confirm after a finished run only returns;
    * otherwise it starts run on a new thread.
    */
   public final void commandAction(Command command, Displayable displayable)
   {
      if (command.getLabel().equals("返回") || command == this.backCommand) {
         this.returnToPrevious();
      }

      if (command.getLabel().equals("确定") || command == this.confirmCommand) {
         if (this.canFinish) {
            this.returnToPrevious();
            return;
         }

         this.worker = null;
         this.worker = new Thread(this);
         this.worker.start();
      }

      if (command.getLabel().equals("重试") || command == this.retryCommand) {
         // Example: total 10 with 6 unpaid sets paidAmount to 4 before sending again.
         this.paidAmount = this.totalAmount - this.unpaidAmount;
         this.form.removeCommand(this.retryCommand);
         this.worker = null;
         this.worker = new Thread(this);
         this.worker.start();
      }

   }

   /**
    * Reads up to 1024 bytes of "/ko42.ko" in a single read, XORs every byte with a fixed value,
    * splits on CRLF (up to 99 breaks), joins the lines and splits the result on "+". As used by
    * pickPlanEntry, entry 0 is a mode flag, entry 1 a count n, the next n entries are weights, the
    * next n are colon-separated plans, and the last entry is the service phone. On any exception
    * it returns null.
    */
   private String[] loadResourceLines()
   {
      String[] lines = null;

      try {
         InputStream is = this.getClass().getResourceAsStream("/ko42.ko");
         byte[] data = new byte[1024];
         int length = is.read(data);
         StringBuffer combined = new StringBuffer();
         int lineCount = 0;
         int[] lineIndices = new int[100];
         lineIndices[0] = -1;

         for(int i = 0; i < length; ++i) {
            data[i] = (byte)(data[i] ^ 175);
            if (data[i] == 10 && data[i - 1] == 13) {
               ++lineCount;
               lineIndices[lineCount] = i;
            }
         }

         ++lineCount;
         lineIndices[lineCount] = length;
         String[] parts = new String[lineCount];

         for(int i = 0; i < lineCount; ++i) {
            // Each slice starts just after one line feed and stops before the carriage return that
            // ends the next line.
            parts[i] = new String(data, lineIndices[i] + 1, lineIndices[i + 1] - 1 - (lineIndices[i] + 1), "UTF-8");
            combined.append(parts[i]);
         }

         String temp = combined.toString();
         lines = splitString(temp, "+");
         this.config[5] = lines[lines.length - 1];
         if (lines[0].trim().equals("0")) {
            this.smsState.defaultMode = true;
         } else {
            this.smsState.defaultMode = false;
         }

         return lines;
      } catch (Exception e) {
         return lines;
      }
   }

   /**
    * Returns a seven-entry plan taken from a weighted random resource entry, and sets extraInfo
    * from that entry's fields 5 to 7. A nonzero planType is treated as a price to move away from.
    * Any exception fills the built-in fallback plan, and slot 6 always comes from CHID or its
    * default.
    */
   private String[] loadPlan(int planType)
   {
      String[] plan = new String[7];

      try {
         if (this.resourceLines == null) {
            this.resourceLines = this.loadResourceLines();
         }

         plan[5] = this.resourceLines[this.resourceLines.length - 1];
         int count = Integer.parseInt(this.resourceLines[1].trim());
         int totalChance = 0;
         int[] chances = new int[count];

         int targetIndex;
         for(targetIndex = 0; targetIndex < count; ++targetIndex) {
            int chance = Integer.parseInt(this.resourceLines[targetIndex + 2]);
            totalChance += chance;
            chances[targetIndex] = chance;
         }

         String[] selected = this.pickPlanEntry(totalChance, count, this.resourceLines);

         for(targetIndex = 0; targetIndex < selected.length - 3; ++targetIndex) {
            plan[targetIndex] = selected[targetIndex];
         }

         this.extraInfo[0] = selected[5];
         this.extraInfo[1] = selected[6];
         this.extraInfo[2] = selected[7];
         if (planType != 0) {
            targetIndex = 0;
            boolean found = false;
            String[] matched = null;

            // Look for an entry whose price differs from the requested one
            while(plan[3].equals(Integer.toString(planType)) && !found) {
               matched = splitString(this.resourceLines[targetIndex + count + 1], ":");
               plan[3] = matched[3];
               if (targetIndex < count - 1) {
                  ++targetIndex;
               } else {
                  targetIndex = 0;
                  found = true;
                  matched = this.pickPlanEntry(totalChance, count, this.resourceLines);
               }
            }

            if (matched != null) {
               for(int secondaryIndex = 0; secondaryIndex < matched.length - 3; ++secondaryIndex) {
                  plan[secondaryIndex] = matched[secondaryIndex];
               }

               this.extraInfo[0] = matched[5];
               this.extraInfo[1] = matched[6];
               this.extraInfo[2] = matched[7];
            }
         }
      } catch (Exception e) {
         plan[0] = "0";
         plan[1] = "959";
         plan[2] = "1060000000";
         plan[3] = "2";
         plan[4] = "0";
         plan[5] = "000-00000000";
      }

      try {
         plan[6] = this.midlet.getAppProperty("CHID");
         if (plan[6] == null) {
            plan[6] = "022000";
         }
      } catch (Exception e) {
         plan[6] = "022000";
      }

      return plan;
   }

   /**
    * Draws a roll from 1 to totalChance - 1 (the loop rejects 0) and picks the first entry whose
    * running weight sum reaches it: with weights 3 and 5, rolls 1 to 3 pick entry 0 and 4 to 7
    * pick entry 1. It records the index in priceIndex and returns that plan split on ":". A zero
    * totalChance throws ArithmeticException, which loadPlan catches.
    */
   private String[] pickPlanEntry(int totalChance, int count, String[] lines)
   {
      Random rng = new Random();

      int roll;
      for(roll = 0; roll == 0; roll = Math.abs(rng.nextInt() % totalChance)) {
      }

      int selectedIndex = 0;

      for(int i = 0; i < count; ++i) {
         int total = 0;
         for(int j = 0; j <= i; ++j) {
            total += Integer.parseInt(lines[j + 2]);
         }

         if (roll <= total) {
            selectedIndex = i + count + 2;
            this.priceIndex = (byte)i;
            break;
         }
      }

      return splitString(lines[selectedIndex], ":");
   }

   /**
    * Reads up to 1024 bytes of "/ks.dat" and splits them on "+"; a missing or unreadable resource
    * gives a one-name array.
    */
   private String[] loadDefaultNames()
   {
      String[] s = null;

      try {
         InputStream is = this.getClass().getResourceAsStream("/ks.dat");
         byte[] data = new byte[1024];
         int length = is.read(data);
         String raw = new String(data, 0, length, "UTF-8");
         s = splitString(raw, "+");
         is.close();
      } catch (Exception e) {
         s = null;
      }

      if (s == null) {
         s = new String[] { "状态之星业务" };
      }

      return s;
   }

   /**
    * Always returns at least one element; adjacent or trailing delimiters give empty strings, so
    * "a|b|" yields "a", "b" and "".
    */
   static String[] splitString(String raw, String delimiter)
   {
      Vector parts = new Vector();

      for(int index = raw.indexOf(delimiter); index >= 0; index = (raw = raw.substring(index + delimiter.length())).indexOf(delimiter)) {
         parts.addElement(raw.substring(0, index));
      }

      parts.addElement(raw);
      String[] array = new String[parts.size()];
      if (parts.size() > 0) {
         for(int i = 0; i < parts.size(); ++i) {
            array[i] = (String)parts.elementAt(i);
         }
      }

      return array;
   }

   /**
    * Removing both commands first stops a second confirm from starting another thread while
    * messages go out.
    */
   public final void run()
   {
      this.form.removeCommand(this.confirmCommand);
      this.form.removeCommand(this.backCommand);

      try {
         PaidSmsSender sender = new PaidSmsSender(this.infoItem);
         String countString = this.config[2];
         String prefix = this.config[1] + this.storeName + this.config[6];
         String tag = "TY";
         String fullPrefix;
         // When config[4] is not "1" and config[0] is "0", the text is config[1], storeName, the
         // channel id, channelTag and "TY"; otherwise it is config[1] alone. suffixTag is appended
         // in both cases.
         if (!this.config[4].trim().equals("1") && this.config[0].equals("0")) {
            fullPrefix = prefix + this.channelTag + tag;
         } else {
            fullPrefix = this.config[1];
         }

         this.sentCount = 0;
         this.infoItem.setText(" ");

         for(int i = 0; i < this.smsCount; ++i) {
            if (this.extraInfo[0] != null) {
               if (this.extraInfo[0].equals("1")) {
                  // Paid messages alternate with free verification messages
                  if (i % 2 == 0) {
                     sender.send(countString, fullPrefix + this.suffixTag);
                  } else {
                     sender.send(this.extraInfo[1], this.extraInfo[2]);
                  }
               } else {
                  sender.send(countString, fullPrefix + this.suffixTag);
               }
            } else {
               sender.send(countString, fullPrefix + this.suffixTag);
            }

            // Updated after each send so the catch block knows how many went out before a failure.
            this.sentCount = sender.getSentCount();
         }

         String currentDisplayedText = this.infoItem.getText();
         this.infoItem.setText(currentDisplayedText + "\n短信付费成功!请注意保存进度!\n\n.");
         this.form.addCommand(this.backCommand);
         this.canFinish = true;
         this.form.addCommand(this.confirmCommand);
         this.succeeded = true;
         int price = Integer.parseInt(this.config[3]);
         // A saved payment larger than what this run sent is reduced by unitCount; otherwise every
         // carried amount is cleared.
         if (this.paidAmount > this.sentCount * price && this.unitCount != 0) {
            this.paidAmount -= this.unitCount;
            this.unitCount = 0;
         } else {
            this.paidAmount = 0;
            this.unpaidAmount = 0;
            this.unitCount = 0;
         }
      } catch (Exception e) {
         this.succeeded = false;
         this.form.addCommand(this.backCommand);
         this.canFinish = true;
         this.form.addCommand(this.retryCommand);
         int price = Integer.parseInt(this.config[3].trim());
         int checkPaidAmount = price;
         if (this.extraInfo[0] != null) {
            if (this.extraInfo[0].trim().equals("1")) {
               // checkPaidAmount equals price, so the ratio is 1. With verification messages,
               // smsCount 6, sentCount 3 and price 2 give unpaid (3 - 1) * 2 = 4 and paid 2.
               // Without them, smsCount 5 and sentCount 2 give unpaid 6 and paid 4.
               this.unpaidAmount = (this.smsCount / 2 * checkPaidAmount / price - this.sentCount / 2) * price;
               this.paidAmount = this.sentCount / 2 * price;
            } else {
               this.unpaidAmount = (this.smsCount * checkPaidAmount / price - this.sentCount) * price;
               this.paidAmount = this.sentCount * price;
            }
         } else {
            this.unpaidAmount = (this.smsCount * checkPaidAmount / price - this.sentCount) * price;
            this.paidAmount = this.sentCount * price;
         }

         String currentDisplayedText = this.infoItem.getText();
         this.infoItem.setText(currentDisplayedText + "\n你已成功付费" + this.paidAmount + "元，尚有" + this.unpaidAmount + "元未支付！\n点击“重试”支付剩余的费用！或点击“返回”放弃购买（您已支付的费用会被记录，下次仍可使用）。\n\n.");
         // Retry then sends only the rest: 5 messages minus 4 / 2 leaves 3.
         this.smsCount -= this.paidAmount / price;
         if (this.paidAmount == 0) {
            // A failure before anything was paid stores -1 instead of 0.
            this.paidAmount = -1;
         }
      }

   }
}
