/*
 * Keeps strings in a named record store, one string per record, stored as bytes in the platform's
 * default encoding. open must run before the other calls and close releases the store; record ids
 * are the store's own.
 */
package beldefen;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveStore
{

    public SaveStore(String s)
    {
        storeName = s;
    }

    public int addRecord(String s)
        throws RecordStoreException
    {
        int i = 0;
        // A null or empty string is stored as a zero-length record, and readRecord turns that back
        // into "".
        if(s != null && s.length() != 0)
            i = store.addRecord(s.getBytes(), 0, s.getBytes().length);
        else
            i = store.addRecord(null, 0, 0);
        return i;
    }

    public void close()
        throws RecordStoreException
    {
        if(store != null)
        {
            store.closeRecordStore();
            store = null;
        }
    }

    public String readRecord(int i)
        throws RecordStoreException
    {
        byte record[] = store.getRecord(i);
        String s;
        if(record != null && record.length != 0)
            s = new String(record);
        else
            s = "";
        return s;
    }

    public boolean isEmpty()
        throws RecordStoreException
    {
        if(store.getNumRecords() == 0)
            return true;
        return false;
    }

    public void open()
        throws RecordStoreException
    {
        // Creates the store if it does not exist yet.
        store = RecordStore.openRecordStore(storeName, true);
    }

    public void writeRecord(int i, String s)
        throws RecordStoreException
    {
        // The record with this id must already exist; its bytes are replaced.
        store.setRecord(i, s.getBytes(), 0, s.getBytes().length);
    }

    public String storeName;
    private RecordStore store;
}
