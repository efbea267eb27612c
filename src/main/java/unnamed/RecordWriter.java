package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Record storage writer.
 */
public final class RecordWriter
{

	RecordStore store=null;

	ByteArrayOutputStream bytes;
	public DataOutputStream output;

	static String databaseName;

	public RecordWriter(String name)
	{
		// databaseName is static, so each new writer changes the store that readRecord and
		// saveSlot use.
		databaseName=name;
		try
		{
			// The store is created here and closed again; readRecord and saveSlot reopen it by
			// name.
			store=RecordStore.openRecordStore(databaseName,true);
			store.closeRecordStore();
		}
		catch(Exception e) {}
		// All writes go to memory; bytes are persisted only when SaveManager copies them into the
		// record store.
		bytes=new ByteArrayOutputStream();
		output=new DataOutputStream(bytes);
	}

	//wrappers around DataOutputStream.writeX(x) that swallow IOExceptions
	public final void writeInt(int x)
	{
		try{output.writeInt(x);return;}
		catch(IOException e) {return;}
	}

	public final void writeShort(int val)
	{
		try{output.writeShort(val);return;}
		catch(IOException ec) {return;}
	}

	public final void writeBoolean(boolean val)
	{
		try{output.writeBoolean(val);return;}
		catch(IOException ec) {return;}
	}

	public final void writeUTF(String str)
	{
		try{output.writeUTF(str);}
		catch(IOException ec) {}
	}

	public final byte[] readRecord()
	{
		byte[] data=null;
		try
		{
			store=RecordStore.openRecordStore(databaseName,true);
			// Record IDs in a record store start at 1, and only that one record is used; the store
			// is closed whether or not it holds that record.
			try{data=store.getRecord(1);}
			finally{store.closeRecordStore();}
		}
		catch(Exception ex) {}
		return data;
	}

}
