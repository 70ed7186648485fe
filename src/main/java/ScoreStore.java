/*
 * Copies the five ranking places between two arrays and the device record store, as one record of
 * int-and-UTF pairs in place order. load reads that record over the arrays' defaults, and save
 * writes the arrays back, adding the record the first time and overwriting it after that. Any
 * failure in either method is swallowed. A load that fails partway leaves the places read so far
 * and the defaults after them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The ranking table kept across runs in record store "score": record 1 holds each place's score
 * and name in turn. An empty store leaves the table at score 0 and an empty name.
 */
public final class ScoreStore {
    /**
     * Sized from Ranking, so both tables have the same number of places and save writes exactly
     * that many pairs.
     */
    public int[] values = new int[Ranking.scores.length];
    public String[] names = {"", "", "", "", ""};

    public final void load() {
        try {
            // false means a missing store throws, and the catch turns that into keeping the
            // defaults.
            final RecordStore recordStore = RecordStore.openRecordStore("score", false);
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
            for (int i = 0; i < this.values.length; ++i) {
                this.values[i] = dataInputStream.readInt();
                this.names[i] = dataInputStream.readUTF();
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {}
    }

    public final void save() {
        try {
            final RecordStore recordStore = RecordStore.openRecordStore("score", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < this.values.length; ++i) {
                dataOutputStream.writeInt(this.values[i]);
                dataOutputStream.writeUTF(this.names[i]);
            }
            final byte[] bytes = byteArrayOutputStream.toByteArray();
            // A fresh store gets its record through addRecord, and the first record added to a
            // store has id 1, which is the id load reads.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(bytes, 0, bytes.length);
            }
            else {
                recordStore.setRecord(1, bytes, 0, bytes.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception exception) {}
    }
}
