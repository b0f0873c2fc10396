/*
 * Converts contactless application-list settings to and from bytes: three 6-byte action-code
 * arrays, three single bytes, one big-endian int, then the nested pre-processing record's own
 * bytes. The bytes carry no tags or lengths, so both methods must keep the same field order.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CLSS_APPLIST {
 	public byte[] 		TACDenial = new byte[6];   /*     [in] Terminal Action Code--Denial;*/
 	public byte[]		TACOnline = new byte[6];   /*     [in] Terminal Action Code--Online;*/
 	public byte[]		TACDefault = new byte[6];  /*     [in] Terminal Action Code--Default;*/	
 	public byte 		ucCVMCap;
 	public byte	 		ucNoCVMCap;
 	public byte			ucRdClssTxnLmtFlg_McNoDeviceCvm;
 	public int			 ulRdClssTxnLmt_McNoDeviceCvm;
 	public CLSS_PRE_PROC_INFO	stPreProcInfo = new CLSS_PRE_PROC_INFO();
 	
 	public byte[] serialToBuffer()
 	{
 		ByteBuffer ss  = ByteBuffer.allocate(1024);
 		ss.order(ByteOrder.BIG_ENDIAN);
		((Buffer) ss).clear();
		ss.put(TACDenial);
		ss.put(TACOnline);
		ss.put(TACDefault);
		ss.put(ucCVMCap);
		ss.put(ucNoCVMCap);
		ss.put(ucRdClssTxnLmtFlg_McNoDeviceCvm);
		ss.putInt(ulRdClssTxnLmt_McNoDeviceCvm);
		ss.put(stPreProcInfo.serialToBuffer());
		((Buffer) ss).flip();
		// After flip the limit equals the bytes written (25 fixed bytes plus the nested record),
		// so only those are copied out of the 1024-byte buffer.
		byte[] ret=new byte[ss.limit()];
		ss.get(ret);
		return ret;
 	}
 	
 	public void serialFromBuffer(byte[] bb)
 	{
 		ByteBuffer ss=ByteBuffer.wrap(bb);
 		ss.order(ByteOrder.BIG_ENDIAN);
 		ss.get(TACDenial);
 		ss.get(TACOnline);
 		ss.get(TACDefault);
 		ucCVMCap=ss.get();
 		ucNoCVMCap=ss.get();
 		ucRdClssTxnLmtFlg_McNoDeviceCvm=ss.get();
 		ulRdClssTxnLmt_McNoDeviceCvm=ss.getInt();
 		// The size of the nested record's current serialized form sets how many bytes are read for
 		// it.
 		byte[] tmp=stPreProcInfo.serialToBuffer();
 		ss.get(tmp);
 		stPreProcInfo.serialFromBuffer(tmp);
 	}
}
