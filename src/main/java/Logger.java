import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Shared access to one open RMS record store at a time. Opening and closing report no error; the
 * record operations report a store failure as an IOException.
 */
public final class Logger {
  private static Logger instance;

  public RecordStore store;

  public static Logger getInstance() {
    if (instance != null) {
      return instance;
    } else {
      instance = new Logger();
      return instance;
    }
  }

  /**
   * Opens the named store, creating it if missing. On failure the store is null.
   */
  public final void open(String name) {
    try {
      store = RecordStore.openRecordStore(name, true);
    }
    catch (RecordStoreException e) {
      store = null;
    }
  }

  /**
   * Closing a store that is not open is ignored.
   */
  public final void close() {
    try {
      store.closeRecordStore();
    }
    catch (Exception e) {
    }
  }

  public final byte[] getRecord(int id) throws IOException {
    try {
      return store.getRecord(id);
    }
    catch (RecordStoreException e) {
      throw new IOException(e.toString());
    }
  }

  public final void addRecord(byte[] data) throws IOException {
    try {
      store.addRecord(data, 0, data.length);
    }
    catch (RecordStoreException e) {
      throw new IOException(e.toString());
    }
  }

  public final void setRecord(byte[] data, int id) throws IOException {
    try {
      store.setRecord(id, data, 0, data.length);
    }
    catch (RecordStoreException e) {
      throw new IOException(e.toString());
    }
  }

  public final int getNextRecordId() throws IOException {
    try {
      return store.getNextRecordID();
    }
    catch (RecordStoreException e) {
      throw new IOException(e.toString());
    }
  }

  public final int getRecordCount() throws IOException {
    try {
      return store.getNumRecords();
    }
    catch (RecordStoreException e) {
      throw new IOException(e.toString());
    }
  }
}
