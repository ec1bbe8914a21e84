/*
 * Holds a best-first table of up to ten names and scores, stored as record 1 of the "hiscores"
 * record store as a count followed by UTF name and int score pairs. The constructor loads it,
 * addScore ranks an entry and rewrites the whole record, and printScores fills display strings,
 * blank past count.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HiScores
{
 public static final String STORE = "hiscores";
 public static final int ROWS = 10;

 // The local table, best first; rows from count on are empty
 public String[] names = new String[ROWS];
 public int[] scores = new int[ROWS];
 public int count;

 public HiScores() {
  try {
   RecordStore rs = RecordStore.openRecordStore(STORE,false);
   DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
   rs.closeRecordStore();
   count = in.readInt();
   for (int i=0;i<count;i++) {
    names[i] = in.readUTF();
    scores[i] = in.readInt();
   }
  }
  catch (Exception e) {
   // This also resets a count that was set before a read failed partway.
   count = 0; // No table stored yet
  }
 }

 public void printScores(String[] names, String[] scores) {
  for (int i=0;i<ROWS;i++) {
   names[i] = i < count ? this.names[i] : "";
   scores[i] = i < count ? String.valueOf(this.scores[i]) : "";
  }
 }

 public void addScore(int score, String name) {
  // Strict less-than puts a new score below equal ones; for example, 65 into a table of 120 down
  // to 30 stops at row 6.
  int i = count;
  // Finds the rank, moving lower rows down; below the 10th row it is dropped.
  while (i > 0 && scores[i-1] < score) {
   if (i < ROWS) {
    names[i] = names[i-1];
    scores[i] = scores[i-1];
   }
   i--;
  }
  // Reached only when the table is full and the score beats no row.
  if (i >= ROWS) return;
  names[i] = name;
  scores[i] = score;
  if (count < ROWS) count++;
  try {
   ByteArrayOutputStream bo = new ByteArrayOutputStream();
   DataOutputStream out = new DataOutputStream(bo);
   out.writeInt(count);
   for (i=0;i<count;i++) {
    out.writeUTF(names[i]);
    out.writeInt(scores[i]);
   }
   byte[] data = bo.toByteArray();
   RecordStore rs = RecordStore.openRecordStore(STORE,true);
   // Record 1 exists only after the first save.
   if (rs.getNumRecords() == 0) rs.addRecord(data,0,data.length);
   else rs.setRecord(1,data,0,data.length);
   rs.closeRecordStore();
  }
  catch (Exception e) {}
 }
}
