/*
 * Keeps a few application variables in a named record store, where record 1 is a reset flag and
 * record 2 holds a string value. A single shared instance is built from an open store: it loads
 * record 2, or pads the store to four records. Callers open the store, pass it to the instance
 * methods and close it themselves; setValue opens and closes its own. A failure while reading a
 * record, or while writing any record other than the flag, sets the flag to 1. needsReset then
 * reports this on the next start so that the store can be deleted.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Simple record store holding the application's persistent variables.
 * It assumes the following record structure:
 * -----------------------------------
 * Record 1: Reset Flag - single byte: 0 == no reset needed
 * Record 2: String Value 1
 * Record 3: String Value 2
 * Record 4: String Value 3
 * -----------------------------------
 * QUICK TIPS:
 * Use the "needsReset" method to detect if the record store has to be
 * reset.  writeFlag(true,store) is written when an error is encountered
 * so that the store is reset on the next startup.
 */

public final class VarStore {
	
  /**
   * Assigned inside the constructor before any record access, so getInstance returns it even when
   * construction later throws.
   */
  public static VarStore instance;

  public String value = "";
  
  /**
   * Once an instance exists the store argument is ignored; any error during construction is
   * swallowed here.
   */
  public static synchronized VarStore getInstance(RecordStore store) {
    try {
      if(instance == null) {
        instance = new VarStore(store);
      }
    } catch(Throwable e) {};
    return instance;
  }
  
  private VarStore(RecordStore store) throws Exception {
    instance = this;
    try {
    	// With four or more records, value comes from record 2; otherwise value stays empty and
    	// the store is padded with empty records up to four.
    	if (store.getNumRecords()>= 4) {
    		byte[] data = null;
    		if ((data = store.getRecord(2))!= null) 
    			value = new String(data);
    	} else {
    		//initialize default values
    		value = "";
    		while (store.getNumRecords() < 4) {
    			store.addRecord(null, 0, 0);
    		}
    	}
    } catch (RecordStoreNotOpenException e) {
          e.printStackTrace();
          // Record-store errors are rethrown as IOException, which getInstance catches.
          throw new IOException(e.getMessage());
    } catch (InvalidRecordIDException e) {
          e.printStackTrace();
          throw new IOException(e.getMessage());
    } catch (RecordStoreException e) {
          e.printStackTrace();
          throw new IOException(e.getMessage());
    }
  }

  public static RecordStore openStore() {
    try {
      // The store is created if it does not exist; null is returned on failure.
      return RecordStore.openRecordStore("MSPOTNFLVARSTORE", true);
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
    return null;
  }

  
  public static void closeStore(RecordStore store) {
    try {
      store.closeRecordStore();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  
  public final synchronized void setValue(String newval) {
	RecordStore store = null;
    // The store is written only when the new value is non-null and differs from the current one,
    // so unchanged values never open the store.
    if (newval != null && value.compareTo(newval) != 0) {
      value = newval;
      try {
    	store = this.openStore();
    	// Records 1 and 2 must exist before setRecord(2) can succeed.
    	while (store.getNumRecords() < 2) {
			store.addRecord(null, 0, 0);
		}  
  	  	store.setRecord(2,value.getBytes(), 0, value.getBytes().length);
      } catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      } catch (RecordStoreException e) {
    	  e.printStackTrace();
      }
      closeStore(store);
    }
  }
  
  
  
  
  /**
   * Writes a whole buffer to the given record.
   */
  private synchronized void writeRecord(int recordnumber, byte[] instruction, RecordStore store) {
    writeRecordRange(recordnumber, instruction, 0, instruction.length, store);
  }  
  
  private synchronized void writeRecordRange(int recordnumber, byte[] buffer, int offset, int numBytes, RecordStore store) {
    if (buffer == null) return;
    try {
      // An existing record is overwritten; a missing one is appended and takes the next free
      // record ID.
      if (store.getNumRecords() >= recordnumber){
        store.setRecord(recordnumber, buffer, offset, numBytes);
      }
      else{
        store.addRecord(buffer, offset, numBytes);
      }
    } catch (RecordStoreNotOpenException e) {
        closeStore(store);
        e.printStackTrace();
    } catch (RecordStoreException e) {
        e.printStackTrace();
        // A failed write of the flag record does not write the flag again, which avoids recursion
        // between writeFlag and this method.
        if(recordnumber!=1){
            writeFlag(true,store);
        }
    }
  }
  
  private byte[] readRecord(int recordnumber, RecordStore store) throws Exception {
    byte[] instruction = null;
    try {
      // A record number beyond the record count yields null.
      if (store.getNumRecords() >= recordnumber)
        instruction = store.getRecord(recordnumber);
      else
        instruction = null;
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (InvalidRecordIDException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
      writeFlag(true,store);
    }
    return instruction;
  }

  /**
   * Returns true unless the reset flag record holds a 0.
   */
  public final boolean needsReset(RecordStore store) throws Exception {
    byte[] aByte;
    boolean needsValidation = true;
    try {
        // An empty store, a missing record or an empty first record all count as needing a reset;
        // only a first byte of 0 clears it.
        if (store.getNumRecords() > 0 && (aByte = readRecord(1, store)) != null && aByte.length>0) {
            if (aByte[0]==0) needsValidation = false;
        }

    } catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
        needsValidation = true;
    } catch (RecordStoreException e){
        e.printStackTrace();
        needsValidation = true;
    }
    return needsValidation;
  }
  
  public final void writeFlag(boolean val,RecordStore store){
    byte[] aByte = new byte[1];
    if (val){
        aByte[0] = (byte) 1;
    }
    else{
        aByte[0] = (byte) 0;
    }
    writeRecord(1,aByte,store);
  }
  
  /**
   * The store is closed before it is deleted by name, because a record store cannot be deleted
   * while it is open; all errors are ignored.
   */
  public static void deleteStore(RecordStore store) {
      try{
          VarStore.closeStore(store);
          RecordStore.deleteRecordStore("MSPOTNFLVARSTORE");
      }catch(Exception rs){
      }
  }  
}
