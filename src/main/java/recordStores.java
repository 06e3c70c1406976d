/*
 * Keeps int values in an RMS record store named after the game, one 4-byte big-endian int per
 * record, opened or created on construction. Failures are swallowed: if opening fails, rs stays
 * null and the count, read and write methods return 0, Integer.MIN_VALUE or false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

class recordStores{

	// デフォルトのストアファイル名
	private static String name = midlet.gameName + "_rs";

	private RecordStore rs = null;

	// 1レコードの長さの指定
	private int recordLength = 4;

	public recordStores(){
		// デフォルトのストアにアクセス
		try{
			rs = null;
			rs = RecordStore.openRecordStore(name, true);
		}catch(RecordStoreFullException rsfe){
			rs = null;
		}catch(RecordStoreNotOpenException rsonoe){
			rs = null;
		}catch(RecordStoreException rse){
			rs = null;
		}
	}

	public int getNumRecords(){
		int ret = 0;
		if (rs != null){
			try{
				ret = rs.getNumRecords();
			}catch(RecordStoreNotOpenException rsonoe){
			}catch(RecordStoreException rse){
			}
		}
		return ret;
	}

	public int getRecord(int id){
		// Returned when the store is not open, the ID is invalid or the read fails.
		int r = Integer.MIN_VALUE;
		if (rs != null){
			try{
				byte[] buf = rs.getRecord(id);
				// Only the first recordLength bytes are read, which is enough for one int.
				ByteArrayInputStream ia = new ByteArrayInputStream(buf, 0, recordLength);
				DataInputStream da = new DataInputStream(ia);
				r = da.readInt();
			}catch(IOException ioe){
			}catch(RecordStoreException rse){
			}
		}
		return r;
	}

	public boolean setRecord(int id, int value){
		if (rs != null){
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream da = new DataOutputStream(bo);
			try{
				da.writeInt(value);
				// Overwrites an existing record. A missing ID falls through to addRecord, where
				// the store assigns its next ID, which may differ from id.
				rs.setRecord(id, bo.toByteArray(), 0, bo.toByteArray().length);
			}catch(IOException e){
				return false;
			}catch(InvalidRecordIDException irie){
				// 指定IDのレコードが存在しない場合は新規追加
				try{
					rs.addRecord(bo.toByteArray(), 0, bo.toByteArray().length);
				}catch(RecordStoreException rse2){
					return false;
				}
			}catch(RecordStoreException rse){
				// This handler must follow the InvalidRecordIDException handler, since that
				// exception is a subclass of RecordStoreException.
				return false;
			}
		}else{
			return false;
		}

		return true;
	}

	public boolean closeRecords(){
		try{
			rs.closeRecordStore();
			rs = null;
		}catch(RecordStoreException rse){
			return false;
		}
		return true;
	}

}
