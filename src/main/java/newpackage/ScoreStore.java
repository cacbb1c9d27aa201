package newpackage;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the high-score slots in the phone's record store, one record a slot: slot i is record
 * i + 1, held as the decimal text of the score. A slot never written reads 0.
 */
public final class ScoreStore {

    private static final String STORE_NAME = "scores";

    public void saveScores(int[] scores) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            for (int i = 0; i < scores.length; i++) {
                byte[] data = String.valueOf(scores[i]).getBytes();
                if (i < store.getNumRecords()) {
                    store.setRecord(i + 1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public int loadScore(int slot) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (slot >= store.getNumRecords()) {
                return 0;
            }
            return Integer.parseInt(new String(store.getRecord(slot + 1)));
        } finally {
            store.closeRecordStore();
        }
    }
}
