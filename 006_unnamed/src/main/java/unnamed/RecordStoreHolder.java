package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The application's persistent variables in one record store: record 1 the reset flag (one byte,
 * 0 = no reset needed), record 2 the client id the server issued, records 3 and 4 the session
 * statistics (written by SessionStats). Callers open the store, pass it in and close it.
 */
public final class RecordStoreHolder {
    private static final String NAME = "MOVIEVARSTORE";

    public static RecordStoreHolder instance;

    public String clientId = "";

    private RecordStoreHolder(RecordStore store) throws Exception {
        instance = this;
        if (store.getNumRecords() >= 4) {
            byte[] data = store.getRecord(2);
            if (data != null) {
                clientId = new String(data);
            }
        } else {
            while (store.getNumRecords() < 4) {
                store.addRecord(null, 0, 0);
            }
        }
    }

    /** The shared instance, built from the open store on the first call. */
    public static synchronized RecordStoreHolder prepare(RecordStore store) {
        try {
            if (instance == null) {
                new RecordStoreHolder(store);
            }
        } catch (Exception e) {
        }
        return instance;
    }

    public static RecordStore openStore() {
        try {
            return RecordStore.openRecordStore(NAME, true);
        } catch (Exception e) {
            return null;
        }
    }

    public static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** Keeps a new, different client id and writes it to record 2. */
    public final synchronized void setId(String id) {
        if (id != null && !id.equals(clientId)) {
            clientId = id;
            RecordStore store = openStore();
            try {
                while (store.getNumRecords() < 2) {
                    store.addRecord(null, 0, 0);
                }
                store.setRecord(2, id.getBytes(), 0, id.getBytes().length);
            } catch (Exception e) {
            }
            closeStore(store);
        }
    }

    /** True unless record 1 holds a 0. */
    public final boolean needsReset(RecordStore store) {
        try {
            if (store.getNumRecords() > 0) {
                byte[] flag = store.getRecord(1);
                return flag == null || flag.length == 0 || flag[0] != 0;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /** Writes the reset flag to record 1. */
    public final void update(boolean reset, RecordStore store) {
        byte[] flag = new byte[] { (byte) (reset ? 1 : 0) };
        try {
            if (store.getNumRecords() >= 1) {
                store.setRecord(1, flag, 0, 1);
            } else {
                store.addRecord(flag, 0, 1);
            }
        } catch (Exception e) {
        }
    }

    /** Closes and deletes the store, so that the next open starts empty. */
    public static void deleteStore(RecordStore store) {
        closeStore(store);
        try {
            RecordStore.deleteRecordStore(NAME);
        } catch (Exception e) {
        }
    }
}
