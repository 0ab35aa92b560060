/*
 * Stand-in for the phone's record store (device storage, not part of the game): each store is a file in
 * the folder that the system property rms.dir names (rms in the working directory when unset), holding
 * its records one after another, each as its length and its bytes.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordStore {

  private final File file;

  private final List<byte[]> records = new ArrayList<>();

  private RecordStore(File file) throws IOException {
    this.file = file;
    if (file.exists()) {
      try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
        for (int count = in.readInt(); count > 0; count--) {
          byte[] record = new byte[in.readInt()];
          in.readFully(record);
          this.records.add(record);
        }
      }
    }
  }

  private static File fileOf(String name) {
    return new File(System.getProperty("rms.dir", "rms"), name + ".rms");
  }

  /**
   * Each call builds a new instance from the file, where MIDP returns the store already open. A
   * missing store gives a plain RecordStoreException here rather than MIDP's
   * RecordStoreNotFoundException.
   */
  public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
    File file = fileOf(name);
    if (!file.exists() && !createIfNecessary) {
      throw new RecordStoreException("no record store " + name);
    }
    try {
      RecordStore store = new RecordStore(file);
      store.write();
      return store;
    } catch (IOException e) {
      throw new RecordStoreException(e.toString());
    }
  }

  public static void deleteRecordStore(String name) throws RecordStoreException {
    if (!fileOf(name).delete()) {
      throw new RecordStoreException("no record store " + name);
    }
  }

  public int getNumRecords() {
    return this.records.size();
  }

  /** Record ids start at 1. */
  public byte[] getRecord(int id) throws RecordStoreException {
    return this.records.get(index(id)).clone();
  }

  public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
    this.records.add(copy(data, offset, length));
    write();
    return this.records.size();
  }

  public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
    this.records.set(index(id), copy(data, offset, length));
    write();
  }

  /**
   * In MIDP a closed store rejects further calls with RecordStoreNotOpenException; here closing
   * does nothing and the store stays usable.
   */
  public void closeRecordStore() {
  }

  private int index(int id) throws RecordStoreException {
    if (id < 1 || id > this.records.size()) {
      throw new RecordStoreException("no record " + id);
    }
    return id - 1;
  }

  private static byte[] copy(byte[] data, int offset, int length) {
    byte[] record = new byte[length];
    System.arraycopy(data, offset, record, 0, length);
    return record;
  }

  private void write() throws RecordStoreException {
    this.file.getParentFile().mkdirs();
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(this.file))) {
      out.writeInt(this.records.size());
      for (byte[] record : this.records) {
        out.writeInt(record.length);
        out.write(record);
      }
    } catch (IOException e) {
      throw new RecordStoreException(e.toString());
    }
  }
}
