/*
 * Background thread that renders one sheet through the native driver into a content file and
 * streams that file to the printer socket, reporting through a Handler. Message 11 means the
 * driver failed the page, and 12 carries the percent sent in arg1. Message 10 signals a stop or
 * failure, with arg1 set to 1 on a write error. Otherwise the caller's nextProcedure code is sent
 * with proParam. The static PrtManage.isHeader flag makes a header file go out once before the
 * first chunk, after which the flag is cleared for all threads.
 */
package com.eg.anprint.PrtManage;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OutputDataThread extends Thread {
	
private String[] pageArray ;
private PrtManage.PrtJobInfo curPrtJob ;
private String TEMP_DIR ;
private PrtDrv printDriver ;
private AppSocket socket; 
private int   nextProcedure ;
private int   proParam  ;
private Handler mHandler ;
private     boolean isDestory = false;

public void SetDestoryFlag(boolean flag){
	this.isDestory = flag;
}
/**
 * narray holds the image file paths for this sheet. nextPro and param form the message sent when
 * the run ends without a stop or failure.
 */
public OutputDataThread(String[] narray , PrtManage.PrtJobInfo cJob , String tDir, PrtDrv dr ,AppSocket soc , int nextPro , int param, Handler han){
	pageArray = narray;
	curPrtJob = cJob;
	
	TEMP_DIR = tDir ;
	printDriver = dr ;
	socket = soc ;
	nextProcedure = nextPro ;
	proParam = param ;
	mHandler = han;
	isDestory = false;
}
private void Assert(boolean condition)
{
}
private void PRT_LOG(String tag, String msg)
{
		Log.d(tag, msg);
}
/**
 * Set on a socket write error or any caught exception; it makes the final message 10 carry arg1 1,
 * and it is reset once reported.
 */
private boolean isWriteDataFail = false;
@Override
public void run(){
	
	int pi_result = PrtDrv.OK;
	boolean isOutputPageFail = false;
	try{
	
	// File names are appended directly, so TEMP_DIR must end with a path separator.
	String s_content = TEMP_DIR + "content.prt";
    PRT_LOG("OutputPageData" , ",curPrtJob.pageSize = "+curPrtJob.pageSize);
    // Several images mean N-up. Only the bounds of the first image are decoded to choose the
    // orientation: a 1200 by 800 image gives landscape 1.
    if( pageArray.length != 1 ) {
        byte nup_landscape = 0;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( pageArray[0], option );

        if( option.outWidth > option.outHeight ) nup_landscape = 1 ;
        printDriver.DrvSetNupParameters( curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border,nup_landscape);
    }
    
    byte isReverse = 0;
    // Reverses page order for non-PNG jobs in automatic duplex with DUPLEX_UP when printPageNum is
    // even. For example, 4 pages gives 1 and 5 pages gives 0.
    if( (curPrtJob.printEmulator != PrtDrv.PNG) && (curPrtJob.duplexMode == PrtDrv.DUPLEX_AUTO)
            && (curPrtJob.duplexOrder == PrtDrv.DUPLEX_UP)
            && (curPrtJob.sequence.parent.printPageNum%2 == 0) )
    {
    	isReverse = 1;
    }
    
    // The append flag is 0 only for a first page whose isPrintFirstPage is false. A first page
    // with the flag set appends and clears the flag, so only one page uses that path.
    if( curPrtJob.isFirstPage ) {
        if( curPrtJob.isPrintFirstPage == false ) {
            pi_result = printDriver.DrvOutputPage( pageArray, pageArray.length, curPrtJob.copy, s_content, curPrtJob.pageSize, (byte)0, isReverse );
        } else {
            pi_result = printDriver.DrvOutputPage( pageArray, pageArray.length, curPrtJob.copy, s_content, curPrtJob.pageSize, (byte)1, isReverse );
            curPrtJob.isPrintFirstPage = false;
        }
    } else {
        pi_result = printDriver.DrvOutputPage( pageArray, pageArray.length, curPrtJob.copy, s_content, curPrtJob.pageSize, (byte)1, isReverse );
    }
    
    if( pi_result != PrtDrv.OK ) {
        if (pi_result == PrtDrv.UNKNOWN_ERROR) {
			// page output failed
			Message msg = new Message();
			msg.what = 11;
			mHandler.sendMessage(msg);
			// The return still runs the finally block, and this flag keeps it from sending a
			// second message.
			isOutputPageFail = true;
			return;
		}
		
		Assert(true);
    }
    
    File contentData = new File(s_content);
    if( !contentData.exists()){
    	Log.e("OutputPageData", "contentData = null error..");
    	Assert(true);
    }
    
    long fileLength = contentData.length();
	// An oversized file is only logged before the cast below.
	if(fileLength > Integer.MAX_VALUE)  Log.d("OutputContentPage","file is too large, file.length=="+fileLength);

    int totalLength = (int)fileLength;
	Log.d("OutputPageData","OutputPageData contentLength=="+totalLength);
    int copyCount = curPrtJob.copy;
    // Only PCL3GUI sends the content file once per copy; other emulations send it once.
    if( curPrtJob.printEmulator != PrtDrv.PCL3GUI ) {
    	copyCount = 1;
    }
    int writeData = 0;
    // Scaled so that progress spans every copy. With 100000 bytes and 3 copies the total is
    // 300000, and the first 20480-byte chunk reports 6.
    totalLength *= copyCount;
    byte[] buffer = new byte[20480];
    for(int currPrint=0; currPrint<copyCount; currPrint++)  {
    	 Log.d("OutputPageData", "copyCount=="+copyCount+", currPrint copy=="+(currPrint+1));
        if(isDestory) {
        	break; 
        }
        InputStream sIn = new FileInputStream(contentData);
        int len = 0;
        while((len = (int) sIn.read(buffer)) > 0 ) {
            if (isDestory) break;
            // The header write result is not checked; only content chunks can set the failure
            // flags.
            if (PrtManage.isHeader) {
                byte[] Header = PrtManage.getBytesFromFile(TEMP_DIR + "header.prt"); 
                socket.WriteData(Header, 0, Header.length); 
                PrtManage.isHeader = false;
            }
            
            int retValue = socket.WriteData(buffer, 0, len);
            // The continue reads the next chunk and then exits at the isDestory check, so no more
            // data or progress is sent.
            if( retValue == AppSocket.ERR_IOError ) {
            	 isDestory = true;;
            	 isWriteDataFail = true;
                 continue;
            } 
            writeData += len;
            // print progress in percent
            Message msg = new Message();
			msg.what = 12;
			msg.arg1 = (int) (((float)writeData/(float)totalLength)*100);
			// Floored at 1, so a sent chunk never reports 0 percent.
			if( msg.arg1 < 1 ) msg.arg1 = 1 ;
			mHandler.sendMessage(msg);
			Log.d("OutputPageData", "totalLength=="+totalLength+", writeData=="+writeData);
            // When a collate stream exists, each sent chunk is also written to it; errors there
            // are only printed and do not stop the job.
            if( curPrtJob.pcl3GuiCollateStream != null )
  {   
  try {
	  curPrtJob.pcl3GuiCollateStream.write(buffer, 0, len);
} catch (Exception e) {
	e.printStackTrace();
}
  }
        }
        sIn.close();
    }

}
catch (Exception e) {
	// Any exception, such as a missing content file in FileInputStream, is treated like a write
	// failure, so the finally block sends message 10 with arg1 1.
	e.printStackTrace();
	isDestory = true;
	isWriteDataFail = true;
}
finally{
	// a failed page has already been reported with its own message
	if (!isOutputPageFail) {
	// Exactly one closing message is sent: 10 for a stop or failure, otherwise nextProcedure with
	// proParam.
	if(isDestory){
	Message msg = new Message();
	msg.what = 10;
	if( isWriteDataFail == true ) {
		msg.arg1 = 1;
		isWriteDataFail = false ;
	}
	mHandler.sendMessage(msg);
}else{
Message msg = new Message();
msg.what = nextProcedure;
msg.arg1 = proParam ;
mHandler.sendMessage(msg);
}
	}
}
}
}
